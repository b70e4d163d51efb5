/*
 * UI-thread handler that applies station detail results to StationDetailActivity. It replaces the
 * activity's line lists, notifies the adapter and hides the loading popup. For online results it
 * also starts the real-time request; the real-time data comes back as message 4 and is passed on
 * through startRealTimeTask.
 */
package com.baidu.bus.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.bus.R;
import com.baidu.bus.model.BusLineInfoModel;
import com.baidu.bus.model.PoiItemModel;
import com.baidu.bus.model.StationListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the StationDetailController messages: 1 the online lines (then asks for their real-time
 * data), 2 the offline lines already grouped, 3 failure, 4 the real-time data, 5 real-time failure.
 */
final class StationDetailHandler extends Handler {
    final StationDetailActivity activity;

    StationDetailHandler(StationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                BusLineInfoModel model = (BusLineInfoModel) msg.obj;
                // A missing busLines becomes an empty list, so neither groupLines nor the isEmpty
                // check below sees null.
                activity.lines = model.busLines != null ? model.busLines : new ArrayList();
                StationDetailActivity.groupLines(activity);
                activity.adapter.notifyDataSetChanged();
                StationDetailActivity.dismissPopup(activity);
                if (!activity.lines.isEmpty() && activity.realTimeRequester != null) {
                    StringBuilder lineUids = new StringBuilder();
                    // Uids are joined with commas and no trailing separator, so lines with uids a,
                    // b and c give "a,b,c".
                    for (PoiItemModel line : (List<PoiItemModel>) activity.lines) {
                        if (lineUids.length() > 0) {
                            lineUids.append(",");
                        }
                        lineUids.append(line.uid);
                    }
                    activity.realTimeRequester.requestRealTime(
                            model.primaryUid != null ? model.primaryUid : activity.stationId, lineUids.toString());
                }
                return;
            case 2:
                activity.groupedLines.clear();
                activity.groupedLines.addAll((List) msg.obj);
                // line_count is a format string that takes the group count; three groups pass the
                // argument 3.
                activity.lineCountView.setText(String.format(activity.getResources().getString(R.string.line_count),
                        Integer.valueOf(activity.groupedLines.size())));
                activity.adapter.notifyDataSetChanged();
                StationDetailActivity.dismissPopup(activity);
                return;
            // A failure only hides the popup, and the lists keep whatever they held before.
            case 3:
                StationDetailActivity.dismissPopup(activity);
                return;
            case 4:
                activity.realTimeData = (StationListModel) msg.obj;
                StationDetailActivity.startRealTimeTask(activity);
                return;
            // Message 5 and any other code arrive here and are ignored.
            default:
                return;
        }
    }
}
