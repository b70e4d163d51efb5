package com.baidu.bus.activity;

final class DismissProgressTask implements Runnable {

    DismissProgressTask(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The popup is dismissed only while the activity lives, but clearRefreshPopup runs either way.
        if (activity.refreshPopup != null && !activity.isFinishing())
            activity.refreshPopup.dismiss();
        MoreActivity.clearRefreshPopup(activity);
    }

    final MoreActivity activity;
}
