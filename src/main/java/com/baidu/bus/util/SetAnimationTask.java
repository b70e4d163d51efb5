/*
 * Runnable that, when run, attaches the stored Animation to the stored ImageView through
 * setAnimation, so the assignment can be posted and done later.
 */
package com.baidu.bus.util;

import android.view.animation.Animation;
import android.widget.ImageView;

final class SetAnimationTask implements Runnable {
    private final ImageView imageView;
    private final Animation animation;

    SetAnimationTask(ImageView imageView, Animation animation) {
        this.imageView = imageView;
        this.animation = animation;
    }

    @Override
    public void run() {
        imageView.setAnimation(animation);
    }
}
