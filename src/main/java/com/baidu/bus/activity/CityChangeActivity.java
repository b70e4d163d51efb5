/*
 * City picker: onCreate builds an expandable list whose header holds the current-location line and
 * the hot-city row, shows a loading popup and asks CityListLoader for cities, passing the
 * activity's CityChangeHandler; when opened from the index it also starts a location lookup.
 * setCityList turns the loaded cities into parallel group and child lists and sets the adapter.
 * The static helpers take the activity as an argument and work on its fields. The two location
 * outcomes cancel the countdown, detach from the shared App.locationClient and write the result,
 * or blanks, into App and the data manager before calling
 * SearchTransferActivity.updateCityMatch().
 */
package com.baidu.bus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseActivity;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.model.CityItemModel;
import com.baidu.bus.model.CityListModel;
import com.baidu.bus.model.CityModel;
import com.baidu.bus.query.CityListLoader;
import com.baidu.bus.timer.CountdownThread;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

public class CityChangeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created and started only by startLocation; both location outcome helpers call cancel on it,
     * so they rely on startLocation having run, otherwise the field is still null.
     */
    CountdownThread locationTask;

    CityListModel cityData;
    /**
     * Holds CityItemModel elements; showHotCities casts each one and uses its itemName as the
     * label.
     */
    List hotCities;
    ExpandableListView expandListView;
    LinearLayout hotCitiesLayout;
    TextView locationView;
    boolean locationSuccess = false;
    PopupWindow popupWindow;

    /**
     * groupList and childLists stay index-aligned: childLists entry i holds the lines of groupList
     * entry i. setCityList appends to both without clearing them.
     */
    List groupList = new ArrayList();
    List childLists = new ArrayList();

    LayoutInflater inflater;

    /**
     * The same listener instance is registered in startLocation and unregistered by both outcome
     * helpers, so each unregister matches the register.
     */
    BDLocationListener locationListener = new CityLocationListener(this);

    /**
     * Creates the shared client on first use, applies App.initLocation(), registers the listener
     * and starts the client if it is not running, all before requestLocation, so the listener is
     * in place when a result arrives; the countdown thread then starts with the activity's
     * handler.
     */
    final void startLocation() {
        if (App.locationClient == null) {
            App.locationClient = new LocationClient(getApplicationContext());
        }
        App.initLocation();
        App.locationClient.registerLocationListener(locationListener);

        if (!App.locationClient.isStarted()) {
            App.locationClient.start();
        }
        locationView.setText(getResources().getString(R.string.location_ing));
        App.locationClient.requestLocation();

        locationTask = new CountdownThread(handler);
        locationTask.start();
    }

    /**
     * Mirrors onLocationSuccess but records failure: coordinates, city code and city name become
     * empty strings, replacing any earlier values, before updateCityMatch() runs.
     */
    static void onLocationFailed(CityChangeActivity activity) {
        activity.locationTask.cancel();
        App.locationClient.unRegisterLocationListener(activity.locationListener);
        App.locationClient.stop();
        activity.locationView.setText(activity.getResources().getString(R.string.location_err));
        activity.locationSuccess = false;
        Logger.error("location_info", "location_fail");
        App.lastLongitude = "";
        App.lastLatitude = "";
        App.getDataManager().setLastLocationCityCode("");
        App.getDataManager().setLastLocationCityName("");
        SearchTransferActivity.updateCityMatch();
    }

    // 切换城市确认对话框
    static void showChangeCityDialog(CityChangeActivity activity, CityItemModel city) {
        // The chosen city rides on the dialog as its tag, and only the left, confirm button gets a
        // listener, a CityItemClickListener holding both the activity and this dialog.
        CustomDialog dialog = new CustomDialog(activity,
                activity.getString(R.string.change_city_alarm_title),
                activity.getString(R.string.change_city_alarm_desc), -1,
                activity.getString(R.string.change_city_alarm_confirm),
                activity.getString(R.string.change_city_alarm_cancel));
        dialog.setTag(city);
        dialog.setLeftClickListener(new CityItemClickListener(activity, dialog));
        dialog.show();
    }

    static void onLocationSuccess(CityChangeActivity activity, BDLocation location) {
        activity.locationTask.cancel();
        App.locationClient.unRegisterLocationListener(activity.locationListener);
        App.locationClient.stop();
        activity.locationSuccess = true;
        Logger.info("location_info", "location_success");
        activity.locationView.setText(String.format(activity.getResources().getString(R.string.cur_city), location.getCity()));
        // Coordinates are stored as Double.toString text, e.g. a longitude of 116.40 becomes
        // "116.4".
        App.lastLongitude = Double.toString(location.getLongitude());
        App.lastLatitude = Double.toString(location.getLatitude());
        App.getDataManager().setLastLocationCityCode(location.getCityCode());
        App.getDataManager().setLastLocationCityName(location.getCity());
        SearchTransferActivity.updateCityMatch();
    }

    // 热门城市列表，城市之间加分隔线
    static void showHotCities(CityChangeActivity activity) {
        // Each city view carries its CityItemModel as tag and its own CityClickListener; a divider
        // follows every city but the last, so three cities add five children: city, divider, city,
        // divider, city. An empty list adds nothing, and the layout is not cleared first.
        for (int i = 0; i < activity.hotCities.size(); i++) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.city_textview, null);
            TextView cityView = (TextView) view.findViewById(R.id.city);
            cityView.setText(((CityItemModel) activity.hotCities.get(i)).itemName);
            cityView.setTag(activity.hotCities.get(i));
            view.setOnClickListener(new CityClickListener(activity));
            activity.hotCitiesLayout.addView(view);
            if (i != activity.hotCities.size() - 1) {
                View divider = layoutInflater.inflate(R.layout.near_station_divier, null);
                activity.hotCitiesLayout.addView(divider);
            }
        }
    }

    static void dismissPopup(CityChangeActivity activity) {
        // The dismissal is posted to the decor view, so CityChangeDismissTask runs later on the UI
        // thread; with no popup nothing is posted.
        if (activity.popupWindow != null) {
            activity.getWindow().getDecorView().post(new CityChangeDismissTask(activity));
        }
    }

    static void clearPopup(CityChangeActivity activity) {
        // Only drops the reference; nothing is dismissed here.
        activity.popupWindow = null;
    }

    /**
     * Cities with a non-empty lines list become their own groups; all others become CityItemModel
     * entries gathered under one built group, inserted at index 0 of both lists even when empty,
     * and its lines are the same list object as childLists entry 0. E.g. A (no lines), B (two
     * lines), C (null lines) give groupList [built group, B] and childLists [[A, C], B.lines].
     */
    public final void setCityList(List cities) {
        List cityItems = new ArrayList();
        CityModel model = new CityModel();
        model.id = 0;
        model.name = "直辖市";
        model.type = "m";
        for (int i = 0, size = cities.size(); i < size; i++) {
            CityModel city = (CityModel) cities.get(i);
            if (((CityModel) cities.get(i)).lines != null
                    && ((CityModel) cities.get(i)).lines.size() > 0) {
                groupList.add(city);
                childLists.add(city.lines);
            } else {
                CityItemModel item = new CityItemModel();
                item.itemId = city.id;
                item.itemName = city.name;
                item.itemType = city.type;
                cityItems.add(item);
            }
        }
        model.lines = cityItems;
        groupList.add(0, model);
        childLists.add(0, cityItems);
        CityListAdapter adapter = new CityListAdapter(this);//构造listview数据源
        expandListView.setAdapter(adapter);
    }

    int selectedIndex = -1;
    private CityListLoader cityLoader;

    /**
     * One handler serves both the location countdown thread and the city list loader.
     */
    private Handler handler = new CityChangeHandler(this);

    /**
     * True only when the intent's from_index extra is true; it hides the back button, keeps the
     * location line, starts locating and routes Back to the exit dialog.
     */
    private boolean fromIndex = false;

    @Override
    public void onClick(View v) {
        if (v == titleLeftButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_change_layout);
        if (getIntent().hasExtra("from_index")) {
            fromIndex = getIntent().getBooleanExtra("from_index",
                    false);
        }
        expandListView = (ExpandableListView) findViewById(R.id.expand_listview);
        // No group indicator arrows, and a transparent cache colour hint.
        expandListView.setGroupIndicator(null);
        expandListView.setCacheColorHint(0);
        inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.city_change_layout_header,
                null);
        // The header itself takes no clicks; only the location line inside it gets a listener.
        header.setClickable(false);
        hotCitiesLayout = (LinearLayout) header.findViewById(R.id.hot_cities);
        locationView = (TextView) header.findViewById(R.id.location);
        locationView.setText(getResources().getString(R.string.location_ing));
        // 当前定位
        locationView.setOnClickListener(new CityChangeConfirmListener(this));
        // The header is added here, before setCityList sets an adapter; older Android versions
        // accept headers only before setAdapter.
        expandListView.addHeaderView(header);
        expandListView.setOnGroupClickListener(new CityGroupClickListener(this));

        hideTitleRightViews();
        // 返回按钮

        titleLeftButton.setImageResource(R.drawable.icon_back);
        titleLeftButton.setOnClickListener(this);
        if (fromIndex) {
            titleLeftButton.setVisibility(View.GONE);
            leftDivider.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.select_city));
        } else {
            // Not from the index: the location line is hidden and the title shows the last chosen
            // city, or select_city when none is stored.
            locationView.setVisibility(View.GONE);
            titleLeftButton.setVisibility(View.VISIBLE);
            if (AppUtils.isBlank(App.getDataManager().getLastCityName())) {
                // 请选择城市
                titleText.setText(getResources().getString(
                        R.string.select_city));
            } else {
                // 当前城市 XXX
                titleText.setText(String.format(
                        getResources().getString(R.string.cur_city_with),
                        App.getDataManager().getLastCityName()));
            }
        }

        // Without from_index no lookup starts, so locationTask stays null.
        if (fromIndex) {
            // 开始定位
            startLocation();
        }
        // Kept in popupWindow so dismissPopup can remove it later.
        popupWindow = AppUtils.showLoadingPopup(CityChangeActivity.this, null, 1);
        cityLoader = new CityListLoader(handler);
        cityLoader.requestCityList();
    }

    @Override
    protected void onDestroy() {
        // Cancels the city list request that onCreate always starts.
        cityLoader.cancelRequest();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From the index, Back shows the exit dialog, which takes the key: the picker stays open behind it.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromIndex) {
            AppUtils.showExitDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
