/*
 * A posted task that shows an already-built popup over anchorView's window. It then leaves the
 * start of the popup's frame animation to StartBlessAnimationTask, which it queues on the image
 * view.
 */
package com.baidu.bus.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Shows the bless popup (AppUtils.showBlessPopup) at anchorView's window with zero offsets and
 * starts its frame animation; ShowPopupTask does the same for the loading popup.
 */
final class ShowBlessPopupTask implements Runnable {
    private final ImageView imageView;
    private final PopupWindow popupWindow;
    private final View anchorView;
    private final Activity activity;
    /**
     * This task only passes the drawable on; it never starts it itself.
     */
    private final AnimationDrawable animation;

    ShowBlessPopupTask(ImageView imageView, PopupWindow popupWindow, View anchorView, Activity activity, AnimationDrawable animation) {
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
        this.imageView.post(new StartBlessAnimationTask(this, this.activity, this.animation));
        // TOP|LEFT gravity with zero offsets places the popup at the window's top-left corner;
        // showAtLocation uses the anchor only to find that window.
        this.popupWindow.showAtLocation(this.anchorView, Gravity.TOP | Gravity.LEFT, 0, 0);
    }
}
