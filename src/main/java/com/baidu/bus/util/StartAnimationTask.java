/*
 * Starts an AnimationDrawable only when the activity is non-null and not finishing, so a posted
 * start that runs late does nothing for a closing activity.
 */
package com.baidu.bus.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;

final class StartAnimationTask implements Runnable {

    @Override
    public final void run() {
        if (activity != null && !activity.isFinishing()) {
            au.start();
        }
    }

    StartAnimationTask(Activity activity, AnimationDrawable animation) {
        this.activity = activity;
        au = animation;
    }

    private final Activity activity;

    private final AnimationDrawable au;
}
