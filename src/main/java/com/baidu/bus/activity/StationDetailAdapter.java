/*
 * List adapter for the station detail screen. It reads activity.groupedLines on every call, so
 * calling notifyDataSetChanged after the activity changes that list is enough to refresh the rows.
 * Each group is a list of PoiItemModel entries for one line, one entry per direction.
 */
package com.baidu.bus.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.model.PoiItemModel;

import java.util.List;

/**
 * One row per group of activity.groupedLines: the line name, then each direction (at most two) with
 * its real-time text.
 */
final class StationDetailAdapter extends BaseAdapter {
    final StationDetailActivity activity;
    private Context context;

    StationDetailAdapter(StationDetailActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return activity.groupedLines.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.groupedLines.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then recycled. Every slot's visibility and text are set on
        // each bind, so no stale direction is carried over from an earlier row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.station_detail_item, null);
        }
        List group = (List) activity.groupedLines.get(position);
        int[][] ids = {{R.id.direction_1, R.id.realtime_1}, {R.id.direction_2, R.id.realtime_2}};
        ((TextView) convertView.findViewById(R.id.line_name)).setText(((PoiItemModel) group.get(0)).name);
        for (int i = 0; i < ids.length; i++) {
            TextView direction = (TextView) convertView.findViewById(ids[i][0]);
            TextView realTime = (TextView) convertView.findViewById(ids[i][1]);
            // Slot i shows group entry i. For a one-direction group, slot 2 gets null and both of
            // its views are hidden; entries past the second are never shown.
            PoiItemModel line = i < group.size() ? (PoiItemModel) group.get(i) : null;
            direction.setVisibility(line == null ? View.GONE : View.VISIBLE);
            realTime.setVisibility(line == null ? View.GONE : View.VISIBLE);
            if (line != null) {
                direction.setText(line.addr);
                realTime.setText(line.realTimeText);
            }
        }
        return convertView;
    }
}
