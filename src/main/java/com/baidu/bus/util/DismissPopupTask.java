/*
 * Runnable that dismisses the given PopupWindow when run, so the dismissal can be handed to
 * anything that runs a Runnable.
 */
package com.baidu.bus.util;

import android.widget.PopupWindow;

final class DismissPopupTask implements Runnable {
    private final PopupWindow popupWindow;

    DismissPopupTask(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        popupWindow.dismiss();
    }
}
