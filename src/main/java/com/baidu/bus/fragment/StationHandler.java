/*
 * Renders nearby-station results into StationFragment's package-private views. It handles messages
 * sent through the handler that the fragment gives to NearStationController, so every view change
 * runs on the Looper of the thread that constructed the fragment. Both list paths rebuild
 * stationContainer from scratch. They show at most 20 rows with a divider between consecutive
 * rows, and store each row's name, id or uid, and coordinates as view tags for that row's click
 * listener. Message 11 reads PoiModel entries and shows their distance as it is, while message 12
 * reads Station entries and truncates the distance to an int.
 */
package com.baidu.bus.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.model.PoiModel;
import com.baidu.bus.model.StationResultModel;
import com.baidu.bus.route.Station;
import com.baidu.bus.util.AppUtils;

import java.util.List;

/**
 * Updates the nearby-station list on the fragment's handler. Message 11 carries a
 * StationResultModel and 12 a List of Station. Message 13, or 11 and 12 without obj, shows the
 * empty state. In the empty state, a blank App.lastLongitude or App.lastLatitude hides both marker
 * and image. Otherwise, a non-blank current city that differs from the location city shows
 * no_station_2 with the city-mismatch text; any other case shows no_station_1 with the no-stations
 * text.
 */
final class StationHandler extends Handler {
    /**
     * Every case dereferences views that the fragment sets in onCreateView, so messages are
     * handled correctly only after that callback has run.
     */
    final StationFragment fragment;

    StationHandler(final StationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // Holds the Station list of message 12.
        List<Station> list;
        switch (msg.what) {
            // The result model's list entries are cast to PoiModel.
            case 11:
                if (msg.obj != null) {
                    // The model is kept on the fragment as well as rendered.
                    this.fragment.nearbyResult = (StationResultModel) msg.obj;
                    // Cleared before the size check, so both the empty and the non-empty branches
                    // start from an empty container.
                    this.fragment.stationContainer.removeAllViews();
                    // A model whose list is null leaves the container empty and the marker,
                    // divider and image as they were before.
                    if (this.fragment.nearbyResult != null
                        && this.fragment.nearbyResult.list != null) {
                        int size = this.fragment.nearbyResult.list.size();
                        View item;
                        // An empty result shows the empty image and text directly, without the
                        // location check used for a missing obj.
                        if (size == 0) {
                            // INVISIBLE keeps the marker's space. Its text is still replaced below
                            // but is not shown while the image is visible.
                            this.fragment.markText.setVisibility(View.INVISIBLE);
                            this.fragment.markDivider.setVisibility(View.GONE);
                            // 当前城市与定位城市不相同
                            if (!AppUtils.isBlank(App.getDataManager().getLastCityId())
                                && !App.getDataManager().getLastCityId().equals(
                                    App.getDataManager().getLastLocationCityCode())) {
                                this.fragment.markText
                                    .setText(this.fragment
                                        .getResources()
                                        .getString(
                                            R.string.cur_city_not_equals_location_city));
                                this.fragment.noStationImage
                                        .setVisibility(View.VISIBLE);
                                this.fragment.noStationImage
                                    .setImageResource(R.drawable.no_station_2);
                            } else {
                                this.fragment.noStationImage
                                        .setVisibility(View.VISIBLE);
                                this.fragment.noStationImage
                                    .setImageResource(R.drawable.no_station_1);
                                this.fragment.markText.setText(this.fragment
                                    .getResources().getString(
                                        R.string.near_has_no_stations));
                            }
                        } else {
                            // Hides the image an earlier empty result may have shown.
                            this.fragment.noStationImage.setVisibility(View.GONE);
                            this.fragment.markText.setVisibility(View.VISIBLE);
                            this.fragment.markDivider.setVisibility(View.VISIBLE);
                            this.fragment.markText.setText(this.fragment
                                .getResources().getString(
                                    R.string.near_stations));
                            // Caps the rows at 20: for a size of 35, i runs from 0 to 19 and
                            // entries 20 to 34 are not shown.
                            for (int i = 0; i < size && i < 20; i++) {
                                // Inflated with a null parent, so layout attributes on the row's
                                // root that need a parent are not applied.
                                item = this.fragment.inflater
                                    .inflate(R.layout.near_stations_item, null);
                                TextView stationName = (TextView) item
                                    .findViewById(R.id.station_name);
                                TextView stationDis = (TextView) item
                                    .findViewById(R.id.station_dis);
                                // A null entry adds neither a row nor a divider. Its inflated row
                                // view is dropped.
                                if (this.fragment.nearbyResult.list.get(i) != null) {
                                    stationName
                                        .setText(((PoiModel) this.fragment.nearbyResult.list
                                            .get(i)).name);
                                    stationDis.setText(String.format(this.fragment
                                        .getResources().getString(R.string.m),
                                        ((PoiModel) this.fragment.nearbyResult.list
                                            .get(i)).distance));
                                    // Uses the same tag keys that StationClickListener reads: the
                                    // name and longitude go on the name view, and the uid and
                                    // latitude go on the distance view.
                                    stationName.setTag(R.id.tag_frist,((PoiModel) this.fragment.nearbyResult.list
                                        .get(i)).name);
                                    stationDis.setTag(R.id.tag_frist,((PoiModel) this.fragment.nearbyResult.list
                                        .get(i)).uid);
                                    // Boxed to Double so that a reader can cast tag_second back to
                                    // Double.
                                    stationName.setTag(R.id.tag_second, Double.valueOf(((PoiModel) this.fragment.nearbyResult.list.get(i)).longitude));
                                    stationDis.setTag(R.id.tag_second,Double.valueOf(((PoiModel) this.fragment.nearbyResult.list
                                        .get(i)).latitude));
                                    item.setOnClickListener(new TransferStationClickListener(fragment, stationName, stationDis));
                                    this.fragment.stationContainer.addView(item);
                                    View dividerView = this.fragment.inflater
                                        .inflate(R.layout.near_station_divier, null);
                                    // With 20 or more entries the last shown row is index 19,
                                    // otherwise it is size - 1. For example, size 3 adds dividers
                                    // after rows 0 and 1, and size 25 adds them after rows 0 to
                                    // 18.
                                    if (size >= 20) {
                                        if (i != 19) {
                                            this.fragment.stationContainer
                                                .addView(dividerView);
                                        }
                                    } else if (i != size - 1) {
                                        this.fragment.stationContainer
                                            .addView(dividerView);
                                    }
                                }
                            }
                        }
                    }
                    // Returns so that the code below runs only when msg.obj is null.
                    return;
                }
                this.fragment.stationContainer.removeAllViews();
                if (AppUtils.isBlank(App.lastLongitude)
                    || AppUtils.isBlank(App.lastLatitude)) {
                    this.fragment.markText.setVisibility(View.GONE);
                    this.fragment.noStationImage.setVisibility(View.GONE);
                // 当前城市与定位城市不相同
                } else if (!AppUtils.isBlank(App.getDataManager().getLastCityId())
                    && !App.getDataManager().getLastCityId()
                    .equals(App.getDataManager().getLastLocationCityCode())) {
                    // The marker text is replaced but stays INVISIBLE; only the no_station_2 image
                    // is visible in this state.
                    this.fragment.markText.setVisibility(View.INVISIBLE);
                    this.fragment.markText.setText(this.fragment
                        .getResources().getString(
                            R.string.cur_city_not_equals_location_city));
                    this.fragment.noStationImage
                        .setVisibility(View.VISIBLE);
                    this.fragment.noStationImage
                        .setImageResource(R.drawable.no_station_2);
                } else {
                    this.fragment.markText.setVisibility(View.INVISIBLE);
                    this.fragment.markText.setText(this.fragment
                            .getResources().getString(
                                R.string.near_has_no_stations));
                    this.fragment.noStationImage.setVisibility(View.VISIBLE);
                    this.fragment.noStationImage
                        .setImageResource(R.drawable.no_station_1);
                }
                // The divider is hidden in all three empty-state outcomes.
                this.fragment.markDivider.setVisibility(View.GONE);
                return;
            case 12:
                if (msg.obj != null) {
                    // 先重置为无站点状态，再展示返回的站点列表
                    this.fragment.stationContainer.removeAllViews();
                    // A blank longitude or latitude hides every marker before the list below is applied.
                    if (AppUtils.isBlank(App.lastLongitude)
                        || AppUtils.isBlank(App.lastLatitude)) {
                        this.fragment.markText.setVisibility(View.GONE);
                        this.fragment.noStationImage.setVisibility(View.GONE);
                    // 当前城市与定位城市不相同
                    } else if (!AppUtils.isBlank(App.getDataManager().getLastCityId())
                        && !App.getDataManager().getLastCityId()
                        .equals(App.getDataManager().getLastLocationCityCode())) {
                        this.fragment.markText.setVisibility(View.INVISIBLE);
                        this.fragment.markText.setText(this.fragment
                            .getResources().getString(
                                R.string.cur_city_not_equals_location_city));
                        this.fragment.noStationImage
                            .setVisibility(View.VISIBLE);
                        this.fragment.noStationImage
                            .setImageResource(R.drawable.no_station_2);
                    } else {
                        this.fragment.markText.setVisibility(View.INVISIBLE);
                        this.fragment.markText.setText(this.fragment
                            .getResources().getString(
                                R.string.near_has_no_stations));
                        this.fragment.noStationImage.setVisibility(View.VISIBLE);
                        this.fragment.noStationImage
                            .setImageResource(R.drawable.no_station_1);
                    }
                    this.fragment.markDivider.setVisibility(View.GONE);

                    // Raw cast. Each entry is read below through Station fields, so the sender
                    // must put Station objects in this list.
                    list = (List) msg.obj;
                    this.fragment.stationContainer.removeAllViews();
                    if (list != null) {
                        int count = list.size();
                        View rowView;
                        // An empty list overrides the choice made above using only the city check.
                        // With blank coordinates the marker and image were hidden above, but here
                        // the image ends up VISIBLE as no_station_1 or no_station_2.
                        if (count == 0) {
                            this.fragment.markText.setVisibility(View.INVISIBLE);
                            this.fragment.markDivider.setVisibility(View.GONE);
                            // 当前城市与定位城市不相同
                            if (!AppUtils.isBlank(App.getDataManager().getLastCityId())
                                && !App.getDataManager().getLastCityId()
                                    .equals(App.getDataManager().getLastLocationCityCode())) {
                                this.fragment.markText
                                    .setText(this.fragment
                                        .getResources()
                                        .getString(
                                                R.string.cur_city_not_equals_location_city));
                                this.fragment.noStationImage
                                        .setVisibility(View.VISIBLE);
                                this.fragment.noStationImage
                                    .setImageResource(R.drawable.no_station_2);
                            } else {
                                this.fragment.noStationImage
                                        .setVisibility(View.VISIBLE);
                                this.fragment.noStationImage
                                    .setImageResource(R.drawable.no_station_1);
                                this.fragment.markText.setText(this.fragment
                                        .getResources().getString(
                                                R.string.near_has_no_stations));
                            }
                            // Returns early so that the non-empty setup below is skipped.
                            return;
                        }
                        // A non-empty list undoes whichever empty state was set above.
                        this.fragment.noStationImage.setVisibility(View.GONE);
                        this.fragment.markText.setVisibility(View.VISIBLE);
                        this.fragment.markDivider.setVisibility(View.VISIBLE);
                        this.fragment.markText.setText(this.fragment
                                .getResources().getString(
                                        R.string.near_stations));
                        // The same cap applies here: at most 20 rows, indices 0 to 19.
                        for (int i = 0; i < count && i < 20; i++) {
                            rowView = this.fragment.inflater.inflate(
                                    R.layout.near_stations_item, null);
                            TextView stationName = (TextView) rowView
                                    .findViewById(R.id.station_name);
                            TextView stationDis = (TextView) rowView
                                    .findViewById(R.id.station_dis);
                            if (list.get(i) != null) {
                                stationName.setText(list.get(i).name);
                                // The distance is cast to int before formatting, which truncates a
                                // fractional value: 153.8 becomes "153".
                                stationDis
                                    .setText(String.format(this.fragment
                                            .getResources().getString(
                                                    R.string.m), Integer
                                            .toString((int) list.get(i).distance)));
                                // The name and longitude go on the name view, and the station id
                                // and latitude go on the distance view, under the keys
                                // StationClickListener reads.
                                stationName.setTag(R.id.tag_frist,
                                        list.get(i).name);
                                stationName.setTag(R.id.tag_second,
                                            Double.valueOf(list.get(i).longitude));
                                stationDis.setTag(R.id.tag_frist,
                                    list.get(i).id);
                                stationDis.setTag(R.id.tag_second,
                                        Double.valueOf(list.get(i).latitude));
                                // Rows of this path open the detail screen through
                                // StationClickListener.
                                rowView.setOnClickListener(new StationClickListener(fragment, stationName, stationDis));
                                this.fragment.stationContainer.addView(rowView);
                                View dividerView = this.fragment.inflater
                                        .inflate(R.layout.near_station_divier, null);
                                // Divider rule as in message 11. With count 20, dividers follow
                                // rows 0 to 18, which gives 19 dividers and none after the last
                                // row.
                                if (count >= 20) {
                                    if (i != 19) {
                                        this.fragment.stationContainer
                                                .addView(dividerView);
                                    }
                                } else if (i != count - 1) {
                                    this.fragment.stationContainer
                                            .addView(dividerView);
                                }
                            }
                        }
                    }
                    return;
                }
                // Reached only when obj is null. The outcome is the same three-way empty state as
                // message 11 without obj.
                this.fragment.stationContainer.removeAllViews();
                if (AppUtils.isBlank(App.lastLongitude)
                        || AppUtils.isBlank(App.lastLatitude)) {
                    this.fragment.markText.setVisibility(View.GONE);
                    this.fragment.noStationImage.setVisibility(View.GONE);
                } else {
                    // 当前城市与定位城市不相同
                    if (!AppUtils.isBlank(App.getDataManager().getLastCityId())
                            && !App.getDataManager().getLastCityId()
                                    .equals(App.getDataManager().getLastLocationCityCode())) {
                        this.fragment.markText.setVisibility(View.INVISIBLE);
                        this.fragment.markText
                            .setText(this.fragment
                                .getResources()
                                .getString(
                                        R.string.cur_city_not_equals_location_city));
                        this.fragment.noStationImage
                                    .setVisibility(View.VISIBLE);
                        this.fragment.noStationImage
                            .setImageResource(R.drawable.no_station_2);
                    } else {
                        this.fragment.markText.setVisibility(View.INVISIBLE);
                        this.fragment.markText.setText(this.fragment
                                .getResources().getString(
                                        R.string.near_has_no_stations));
                        this.fragment.noStationImage.setVisibility(View.VISIBLE);
                        this.fragment.noStationImage
                            .setImageResource(R.drawable.no_station_1);
                    }
                }
                this.fragment.markDivider.setVisibility(View.GONE);
                return;
            case 13:
                // Message 13 ignores obj and always shows the empty state.
                this.fragment.stationContainer.removeAllViews();
                if (AppUtils.isBlank(App.lastLongitude)
                    || AppUtils.isBlank(App.lastLatitude)) {
                    this.fragment.markText.setVisibility(View.GONE);
                    this.fragment.noStationImage.setVisibility(View.GONE);
                    // 当前城市与定位城市不相同
                } else if (!AppUtils.isBlank(App.getDataManager().getLastCityId())
                    && !App.getDataManager().getLastCityId()
                    .equals(App.getDataManager().getLastLocationCityCode())) {
                    this.fragment.markText.setVisibility(View.INVISIBLE);
                    this.fragment.markText
                        .setText(this.fragment
                            .getResources()
                            .getString(
                                    R.string.cur_city_not_equals_location_city));
                    this.fragment.noStationImage
                                    .setVisibility(View.VISIBLE);
                    this.fragment.noStationImage
                        .setImageResource(R.drawable.no_station_2);
                } else {
                    this.fragment.markText.setVisibility(View.INVISIBLE);
                    this.fragment.markText.setText(this.fragment
                        .getResources().getString(
                            R.string.near_has_no_stations));
                    this.fragment.noStationImage.setVisibility(View.VISIBLE);
                    this.fragment.noStationImage
                        .setImageResource(R.drawable.no_station_1);
                }
                this.fragment.markDivider.setVisibility(View.GONE);
                return;
            // Other message codes are ignored.
            default:
                return;
        }
    }
}
