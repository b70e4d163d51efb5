package com.baidu.bus.util;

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
        // Offsets are zero, so placement comes from the gravity value alone, relative to
        // anchorView's window.
        popupWindow.showAtLocation(this.anchorView, 51, 0, 0);
    }
}
