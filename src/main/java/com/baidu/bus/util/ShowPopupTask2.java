package com.baidu.bus.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Shows the popup at anchorView's window with zero offsets and starts its frame animation.
 */
final class ShowPopupTask2 implements Runnable {
    private final ImageView imageView;
    private final PopupWindow popupWindow;
    private final View anchorView;
    private final Activity activity;
    private final AnimationDrawable animation;

    ShowPopupTask2(ImageView imageView, PopupWindow popupWindow, View anchorView, Activity activity, AnimationDrawable animation) {
        this.imageView = imageView;
        this.popupWindow = popupWindow;
        this.anchorView = anchorView;
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void run() {
        // Posted rather than started directly, so on the UI thread the animation begins only after
        // this run() has shown the popup.
        this.imageView.post(new StartAnimationTask2(this, this.activity, this.animation));
        this.popupWindow.showAtLocation(this.anchorView, 51, 0, 0);
    }
}
