/*
 * Opens StationDetailActivity for one row of the nearby-station list. StationHandler stores the
 * row's data as view tags: the name view holds the station name under tag_frist and the longitude
 * under tag_second, and the distance view holds the station id and the latitude under the same
 * keys. This listener reads the tags back and forwards them as the station_name, station_id,
 * station_x and station_y extras.
 */
package com.baidu.bus.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.activity.StationDetailActivity;
import com.baidu.mobstat.StatService;

final class StationClickListener implements View.OnClickListener {
    final StationFragment fragment;
    private final TextView stationNameView;
    private final TextView stationDisView;

    StationClickListener(StationFragment fragment, TextView stationNameView, TextView stationDisView) {
        this.fragment = fragment;
        this.stationNameView = stationNameView;
        this.stationDisView = stationDisView;
    }

    @Override
    public final void onClick(View v) {
        StatService.onEvent(fragment.getActivity(), "123", fragment
            .getResources().getString(R.string.log_123));
        String name = (String) stationNameView
            .getTag(R.id.tag_frist);
        String id = (String) stationDisView
            .getTag(R.id.tag_frist);
        // Both tag_second values must be Double. The unboxing casts throw if a tag is missing or
        // holds another type.
        double x = (Double) stationNameView
            .getTag(R.id.tag_second);
        double y = (Double) stationDisView
            .getTag(R.id.tag_second);
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), StationDetailActivity.class);
        intent.putExtra("station_id", id);
        intent.putExtra("station_name", name);
        intent.putExtra("station_x", x);
        intent.putExtra("station_y", y);
        fragment.startActivity(intent);
    }
}
