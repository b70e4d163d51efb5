/*
 * Applies the results of a line detail request on the handler's thread. Codes 1 and 3 are treated
 * the same way: a TicketModel payload replaces the activity's station list and header fields, then
 * redraws the line info and the station list. The loading popup is dismissed after that. Code 2
 * dismisses the popup, shows the line data error toast and closes the screen, and any other code
 * is ignored.
 */
package com.baidu.bus.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.model.TicketModel;

final class LineHandler
        extends Handler
{
    final LineDetailActivity activity;

    LineHandler(LineDetailActivity lineDetailActivity)
    {
        activity = lineDetailActivity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        TicketModel detail = null;
        switch (msg.what)
        {
            // Unknown codes do nothing; default is listed first, but Java matches cases by value,
            // not by their order.
            default:
                break;
            case 1:
                // A payload that is not a TicketModel skips the update but still dismisses loading.
                if (msg.obj instanceof TicketModel)
                {
                    detail = (TicketModel)msg.obj;
                    if (activity.stations != null) {
                        activity.stations.clear();
                    }
                    // Fields are assigned before showLineInfo and notifyDataSetChanged, so the
                    // adapter reads the new stations.
                    activity.stations = detail.stations;
                    activity.startStation = detail.startStationName;
                    activity.endStation = detail.endStationName;
                    activity.startTime = detail.startTime;
                    activity.endTime = detail.endTime;
                    activity.price = detail.price;
                    LineDetailActivity.showLineInfo(activity);
                    activity.stationAdapter.notifyDataSetChanged();
                }
                LineDetailActivity.dismissPopup(activity);
                break;
            // Handled line for line as case 1, so a change to one branch has to be repeated in the
            // other.
            case 3:
                if (msg.obj instanceof TicketModel)
                {
                    detail = (TicketModel)msg.obj;
                    if (activity.stations != null) {
                        activity.stations.clear();
                    }
                    activity.stations = detail.stations;
                    activity.startStation = detail.startStationName;
                    activity.endStation = detail.endStationName;
                    activity.startTime = detail.startTime;
                    activity.endTime = detail.endTime;
                    activity.price = detail.price;
                    LineDetailActivity.showLineInfo(activity);
                    activity.stationAdapter.notifyDataSetChanged();
                }
                LineDetailActivity.dismissPopup(activity);
                break;
            case 2:
                // The popup is dismissed before the toast and finish, so it does not outlive the
                // screen that owns it.
                LineDetailActivity.dismissPopup(activity);
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.line_date_error),
                        Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
        }
    }
}
