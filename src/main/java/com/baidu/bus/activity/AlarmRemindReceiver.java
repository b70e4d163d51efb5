/*
 * Reacts to a transfer-step alarm broadcast by moving the selected plan to the step index carried
 * in the intent. When the plan shown in the detail adapter is the alarmed one, it gets the same
 * step. The list is then redrawn and fresh line data is requested, in that order. Nothing happens
 * until the activity has a detail adapter.
 */
package com.baidu.bus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.bus.route.Transfer;

final class AlarmRemindReceiver extends BroadcastReceiver {
    final TransferActivity activity;

    AlarmRemindReceiver(TransferActivity transferActivity) {
        this.activity = transferActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.activity.detailAdapter != null) {
            // Gives -1 when the extra is absent, and that -1 is still written to currentStep.
            int stepStartIndex = intent.getIntExtra("transfer_step_alarm_index", -1);
            Transfer selectedPlan = TransferActivity.getSelectedPlan();
            Transfer selectedTransfer = this.activity.detailAdapter.getTransferData();
            if (selectedPlan != null) {
                selectedPlan.currentStep = stepStartIndex;
                if (TransferActivity.isAlarmPlan(this.activity, selectedTransfer)) {
                    selectedTransfer.currentStep = selectedPlan.currentStep;
                }
            }

            this.activity.detailAdapter.notifyDataSetChanged();
            TransferActivity.requestTransferLines(this.activity, selectedTransfer);
        }
    }
}
