package com.baidu.bus.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;

final class StartAnimationTask2 implements Runnable {
    final ShowPopupTask2 showTask;
    private final Activity activity;
    private final AnimationDrawable drawable;

    StartAnimationTask2(ShowPopupTask2 showTask, Activity activity, AnimationDrawable drawable) {
        this.showTask = showTask;
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        // Skips the start when the activity is absent or finishing, since the posted task may run
        // after the screen closes.
        if (this.activity != null && !this.activity.isFinishing()) {
            this.drawable.start();
        }
    }
}
