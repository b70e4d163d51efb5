/*
 * Holds the activity that OfflineMode.promptGoOnline passes to OnlineConfirmListener.
 */
package com.baidu.bus.network2;

import android.app.Activity;

public final class OnlineSwitchPrompt {
    Activity activity;

    public OnlineSwitchPrompt(final Activity activity) {
        this.activity = activity;
    }
}
