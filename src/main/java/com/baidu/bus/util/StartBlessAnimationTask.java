/*
 * A deferred start of the bless popup's frame animation, run from the image view's queue after
 * ShowBlessPopupTask has shown the popup.
 */
package com.baidu.bus.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;

final class StartBlessAnimationTask implements Runnable {
    /**
     * Kept as a back reference only; run() never reads it.
     */
    final ShowBlessPopupTask showTask;
    private final Activity activity;
    private final AnimationDrawable drawable;

    StartBlessAnimationTask(ShowBlessPopupTask showTask, Activity activity, AnimationDrawable drawable) {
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
