/*
 * While a finger is on the activity's other-error text box, stops the parent view from
 * intercepting the touch gesture, and allows interception again once the finger lifts.
 */
package com.baidu.bus.activity;

import android.view.MotionEvent;
import android.view.View;

final class ReportErrorTouchListener implements View.OnTouchListener {

    final ReportErrorActivity activity;

    ReportErrorTouchListener(ReportErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch (View v, MotionEvent event) {
        // 触摸输入框时禁止父容器拦截事件，抬起时恢复
        if (v.equals(activity.otherErrorEdit)) {
            // This runs for every event on the box, so after ACTION_UP releases the parent, the
            // next gesture blocks it again from its first event.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
            }
        }
        // Returning false leaves the event to the text box's own handling, so it still takes focus
        // and input.
        return false;
    }
}
