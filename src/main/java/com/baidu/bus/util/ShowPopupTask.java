package com.baidu.bus.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Shows the popup full-window at the top-left of parent from a posted task.
 */
final class ShowPopupTask implements Runnable {

    @Override
    public final void run() {
        // Posted rather than run now, so the animation starts after showAtLocation below has
        // attached the popup.
        ivCandleImage.post(new StartAnimationTask(activity, au));
        window.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    ShowPopupTask(ImageView imageview, PopupWindow popupwindow, View view, Activity activity1,
                  AnimationDrawable animationdrawable) {
        ivCandleImage = imageview;
        window = popupwindow;
        parent = view;
        activity = activity1;
        au = animationdrawable;
    }

    private final ImageView ivCandleImage;

    private final PopupWindow window;

    private final View parent;

    private final Activity activity;

    private final AnimationDrawable au;
}
