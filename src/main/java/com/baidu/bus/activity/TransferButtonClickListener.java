/*
 * Click handler shared by a transfer plan's buttons; it reads the plan from detailAdapter and
 * dispatches on the view id. The alarm checkbox either saves the plan and its search context
 * through TransferActivity's static setters and the per-route index cache, or clears all of that,
 * stops AlarmController and blanks the widget. Either way the detail list is refreshed afterwards.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.bus.R;
import com.baidu.bus.query.AlarmController;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.widget.BusAppWidget;

/**
 * The three buttons under a plan's detail: report error, arrival alarm and SMS.
 */
final class TransferButtonClickListener implements View.OnClickListener {
    final TransferActivity activity;

    TransferButtonClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until a plan's detail adapter exists.
        if (activity.detailAdapter == null) {
            return;
        }
        Transfer plan = activity.detailAdapter.getTransferData();
        switch (v.getId()) {
            case R.id.btn_response_transfer_child:
                TransferActivity.reportError(activity, plan);
                break;
            case R.id.btn_SMS_transfer_child:
                TransferActivity.shareBySms(activity, plan);
                break;
            case R.id.btn_alarm_transfer_child:
                // A CheckBox has already toggled its checked state when onClick runs, so checked
                // means the user has just turned the alarm on.
                CheckBox box = (CheckBox) v;
                if (box.isChecked()) {
                    TransferActivity.setAlarm(activity, plan);
                    TransferActivity.setSelectedPlan(plan);
                    // Start, end, their points and the search type are passed to static setters
                    // together with the plan, so the alarm keeps its full search context.
                    TransferActivity.setSavedStart(activity.startStation);
                    TransferActivity.setSavedEnd(activity.endStation);
                    TransferActivity.setSavedStartPoint(activity.startPoint);
                    TransferActivity.setSavedEndPoint(activity.endPoint);
                    TransferActivity.setPendingSearchType(activity.searchType);
                    // planIndex holds the plan's row index (TransferGroupAdapter).
                    activity.alarmPlanIndex = plan.planIndex;
                    // Keyed by routeKey and mapping this route to the plan that holds the alarm,
                    // for example 2 for the plan in the third row.
                    TransferActivity.indexCache.put(activity.routeKey(), Integer.valueOf(plan.planIndex));
                    box.setText(R.string.set_alarm_done);
                    box.setTextColor(activity.getResources().getColor(R.color.white));
                } else {
                    // Turning the alarm off reverses each step: the static alarm state, the
                    // running alarm, the selected plan, the index (-1 meaning none) and the widget
                    // text.
                    TransferActivity.clearAlarm();
                    AlarmController.getInstance(activity.getApplicationContext()).stop();
                    TransferActivity.setSelectedPlan(null);
                    activity.alarmPlanIndex = -1;
                    BusAppWidget.updateAlarm(activity, "", false);
                    box.setText(R.string.station_remind);
                    box.setTextColor(activity.getResources().getColor(R.color.black));
                }
                // Refreshed after either branch, so the list redraws with the new alarm state.
                activity.detailAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
