/*
 * Activity base that slides in from the bottom when created and slides back out to the bottom when
 * Back finishes it; a subclass keeps this only if it calls through to onCreate and onKeyDown.
 */
package com.baidu.bus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.bus.R;

/**
 * 进入和退出时使用上下滑动动画的Activity
 */
public class AnimActiviy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            // Set right after finish() so the exit uses these animations; the Back key is still
            // passed on to the superclass.
            overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
