/*
 * Shows a popup at the parent's top-left corner and starts a frame animation; showLoadingPopup
 * runs it through a post to the decor view. The animation start is posted again to the image
 * view's queue, so it runs after showAtLocation in this run, and only if the activity is not
 * finishing by then.
 */
package com.baidu.bus.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

final class ShowPopupTask implements Runnable {

    @Override
    public final void run() {
        ivCandleImage.post(new StartAnimationTask(activity, au));
        window.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    ShowPopupTask(ImageView candleImage, PopupWindow window, View parent, Activity activity,
                  AnimationDrawable animation) {
        ivCandleImage = candleImage;
        this.window = window;
        this.parent = parent;
        this.activity = activity;
        au = animation;
    }

    private final ImageView ivCandleImage;

    private final PopupWindow window;

    private final View parent;

    private final Activity activity;

    private final AnimationDrawable au;
}
