/*
 * Drives the transfer screen from messages on the handler's thread. Code 105 carries a
 * TransferList that fills activity.results and the plan list, adding a walk-only plan at the front
 * when start and end are the same place and the app is online. It then copies the selected plan's
 * current step onto the alarmed plan for the same route. Code -22295057 reschedules itself every
 * 10 s to request line data until a message with arg1 100 stops it. Codes 100 and 103 redraw the
 * detail list, and 102 and 106 show an error and close.
 */
package com.baidu.bus.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.route.TransferList;
import com.baidu.bus.util.Logger;

import java.util.List;

final class TransferMessageHandler extends Handler {
    final TransferActivity activity;

    TransferMessageHandler(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 100:
                if (this.activity.detailAdapter != null) {
                    this.activity.detailAdapter.notifyDataSetChanged();
                }
                return;
            case 102:
                this.activity.showErrorAndFinish(R.string.get_bus_stations_error);
                return;
            case 105:

                // Loading and the no-line image are cleared before the payload is checked, so a
                // payload that is not a TransferList still ends the loading state.
                TransferActivity.dismissLoadingPopup(this.activity);

                TransferActivity.hideNoLineImage(this.activity);

                if (!(message.obj instanceof TransferList)) {
                    return;
                }
                TransferList transferList = (TransferList) message.obj;
                Logger.debug("TransferActivity",
                        "transferResult = " + transferList);
                if (transferList == null) {
                    Toast.makeText(this.activity.getApplicationContext(), R.string.data_error,
                            Toast.LENGTH_SHORT).show();
                    Logger.debug("",
                            "TransferActivity.handlerTransferResult transferResult:null");
                    return;
                }
                List<Transfer> transfers = transferList.items;
                // With no items, the previous results list is kept and the walk plan is inserted
                // into it at index 0.
                if (transfers == null) {
                    if (TransferActivity.isSamePosition(this.activity.startStation,
                            this.activity.endStation, this.activity.startPoint,
                            this.activity.endPoint)
                            && TransferActivity.isOnlineMode()) {
                        Transfer walkTransfer = TransferActivity.createEmptyPlan();
                        this.activity.results.add(0, walkTransfer);
                        this.activity.listAdapter.setGroups(this.activity.results);
                    } else {
                        Toast.makeText(this.activity.getApplicationContext(), R.string.data_error,
                                Toast.LENGTH_SHORT).show();
                        TransferActivity.showNoLineImage(this.activity);
                        Logger.debug("",
                                "TransferActivity.handlerTransferResult transfers:null cannotWalk");
                    }
                } else {
                    // The incoming list becomes results itself, so the walk plan added below goes
                    // into the TransferList's own items list.
                    this.activity.results = transfers;
                    if (TransferActivity.isSamePosition(this.activity.startStation, this.activity.endStation, this.activity.startPoint, this.activity.endPoint)) {
                        if (TransferActivity.isOnlineMode()) {
                            Transfer walkTransfer = TransferActivity.createEmptyPlan();
                            this.activity.results.add(0, walkTransfer);
                        }
                    }
                    this.activity.listAdapter.setGroups(this.activity.results);
                    // An empty list, counted after any walk plan is added, shows the no-result
                    // toast and the no-line image.
                    if (this.activity.results.size() <= 0) {
                        Toast.makeText(this.activity.getApplicationContext(), R.string.no_result,
                                Toast.LENGTH_SHORT).show();
                        TransferActivity.showNoLineImage(this.activity);
                    }
                }
                if (this.activity.isSameRoute()) {
                    if (this.activity.results != null) {
                        // The index must be below size()-1, so for three results only indexes 0
                        // and 1 pass; -1 means no plan is alarmed.
                        if ((this.activity.alarmPlanIndex != -1)
                                && (this.activity.alarmPlanIndex < this.activity.results.size() - 1)) {
                            Transfer alarmedPlan = (Transfer) this.activity.results
                                    .get(this.activity.alarmPlanIndex);
                            Transfer selectedPlan = TransferActivity.getSelectedPlan();
                            if (selectedPlan != null) {
                                // Keeps the alarm's progress on the freshly loaded plan, so the
                                // detail view shows the same step as before.
                                alarmedPlan.currentStep = selectedPlan.currentStep;
                            }
                        }
                    }

                }
                break;
            case -22295057:
                // arg1 100 cancels the pending polls and redraws once.
                if (message.arg1 == 100) {
                    removeMessages(-22295057);
                    if (this.activity.detailAdapter != null) {
                        this.activity.detailAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Any other arg1 schedules the next poll 10000 ms later, then requests lines
                    // for the plan in the detail adapter, so polling keeps going until an arg1 100
                    // message arrives.
                    sendEmptyMessageDelayed(-22295057, 10000L);

                    if (this.activity.detailAdapter != null) {
                        Transfer selectedTransfer = this.activity.detailAdapter
                                .getTransferData();
                        TransferActivity.requestTransferLines(this.activity, selectedTransfer);
                    }
                }
                return;
            case 103:
                if (this.activity.detailAdapter != null) {
                    this.activity.detailAdapter.notifyDataSetChanged();
                }
                return;
            case 106:
                Logger.debug("", "TransferActivity.mHandler QUERY_TRANSFER_ERROR");
                // This error path also clears the loading popup, which case 102 does not.
                this.activity.showErrorAndFinish(R.string.data_error);
                TransferActivity.showNoLineImage(this.activity);
                TransferActivity.dismissLoadingPopup(this.activity);
                return;
        }
    }
}
