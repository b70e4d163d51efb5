/*
 * Dismisses the task activity's data-source popup unless the activity is finishing, then always
 * nulls the field so later checks see no popup.
 */
package com.baidu.bus.activity;

final class DismissDialogRunnable implements Runnable {
    final MoreLoadDataTask task;

    DismissDialogRunnable(final MoreLoadDataTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public final void run()
    {
        if(task.activity.datasourcePopup != null && !task.activity.isFinishing())
            task.activity.datasourcePopup.dismiss();
        task.activity.datasourcePopup = null;
    }
}
