/*
 * Runnable that, when run, shows the stored PopupWindow at the top-left with zero offsets, in the
 * window that holds the anchor view, so the call can be posted for later.
 */
package com.baidu.bus.util;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

final class ShowPopupAtTask implements Runnable {
    private final PopupWindow popupWindow;
    private final View anchorView;

    ShowPopupAtTask(PopupWindow popupWindow, View anchorView) {
        this.popupWindow = popupWindow;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        popupWindow.showAtLocation(this.anchorView, Gravity.TOP | Gravity.LEFT, 0, 0);
    }
}
