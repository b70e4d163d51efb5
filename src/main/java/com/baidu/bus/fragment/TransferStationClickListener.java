/*
 * Opens the station detail screen for a tapped station, reading its data from tags on two views.
 * The name and x come from the name view, and the id and y come from the id view. It records a
 * statistics event first, then starts StationDetailActivity through the fragment.
 */
package com.baidu.bus.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.activity.StationDetailActivity;

/**
 * @Description 点击站点后打开站点详情页
 */
final class TransferStationClickListener implements View.OnClickListener {

    private final TextView stationNameView;
    private final TextView stationIdView;
    final StationFragment fragment;

    TransferStationClickListener(final StationFragment fragment, final TextView stationNameTextView,
                                 final TextView stationIdTextView) {
        this.fragment = fragment;
        this.stationNameView = stationNameTextView;
        this.stationIdView = stationIdTextView;
    }

    @Override
    public void onClick(final View view) {
        com.baidu.mobstat.StatService.onEvent(this.fragment.getActivity(), "123", this.fragment.getResources().getString(R.string.log_123));
        String name = (String) this.stationNameView.getTag(R.id.tag_frist);
        String id = (String) this.stationIdView.getTag(R.id.tag_frist);
        // The second tags are unboxed to double, so each must hold a non-null Double or the tap
        // throws before the screen opens.
        double x = (Double) this.stationNameView.getTag(R.id.tag_second);
        double y = (Double) this.stationIdView.getTag(R.id.tag_second);
        Intent intent = new Intent();
        intent.setClass(this.fragment.getActivity(), StationDetailActivity.class);
        intent.putExtra("station_id", id);
        intent.putExtra("station_name", name);
        intent.putExtra("station_x", x);
        intent.putExtra("station_y", y);
        this.fragment.startActivity(intent);
    }
}
