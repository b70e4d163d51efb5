/*
 * Opens the station detail screen for a tapped stop, but only when OfflineMode.checkDataSource
 * returns true. The stop's id, name and coordinates come from the tags StationAdapter set on the
 * row. They are passed on as the station_id, station_name, station_x and station_y extras.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.bus.R;
import com.baidu.bus.network2.OfflineMode;

final class StationClickListener
        implements View.OnClickListener
{
    final StationAdapter adapter;

    StationClickListener(StationAdapter stationAdapter)
    {
        adapter = stationAdapter;
    }

    @Override
    public final void onClick(View view)
    {
        if (OfflineMode.checkDataSource(this.adapter.activity, 1))
        {
            String stationId = (String)view.getTag(R.id.tag_frist);
            // tag_third holds the longitude and tag_fourth the latitude, so x is longitude and y
            // is latitude.
            double x = ((Double)view.getTag(R.id.tag_third)).doubleValue();
            double y = ((Double)view.getTag(R.id.tag_fourth)).doubleValue();
            String stationName = (String)view.getTag(R.id.tag_second);

            Intent intent = new Intent();
            intent.setClass(this.adapter.activity, StationDetailActivity.class);
            intent.putExtra("station_id", stationId);
            intent.putExtra("station_name", stationName);
            intent.putExtra("station_x", x);
            intent.putExtra("station_y", y);
            this.adapter.activity.startActivity(intent);
        }
    }
}
