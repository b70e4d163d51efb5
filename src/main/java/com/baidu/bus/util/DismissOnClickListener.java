/*
 * Click listener that dismisses the PopupWindow given at construction, whichever view was clicked.
 */
package com.baidu.bus.util;

import android.view.View;
import android.widget.PopupWindow;

final class DismissOnClickListener implements View.OnClickListener {
    private final PopupWindow popupWindow;

    DismissOnClickListener(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
    }
}
