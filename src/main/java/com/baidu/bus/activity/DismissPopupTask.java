/*
 * Posted by SwitchDataSourceTask; dismisses the loading popup while the activity lives and clears
 * the reference in every case.
 */
package com.baidu.bus.activity;

final class DismissPopupTask implements Runnable {

    DismissPopupTask(SwitchDataSourceTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.activity.dialogPopup != null && !task.activity.isFinishing())
            task.activity.dialogPopup.dismiss();
        task.activity.dialogPopup = null;
    }

    final SwitchDataSourceTask task;
}
