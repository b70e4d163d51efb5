package com.baidu.bus.activity;

final class DismissUpdateProgressTask implements Runnable {

    DismissUpdateProgressTask(CheckDataUpdateTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // clearRefreshPopup runs even when the activity is finishing; only the popup dismissal is
        // skipped.
        if (task.activity.refreshPopup != null
				&& !task.activity.isFinishing())
            task.activity.refreshPopup.dismiss();
        MoreActivity.clearRefreshPopup(task.activity);
    }

    final CheckDataUpdateTask task;
}
