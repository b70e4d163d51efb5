package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.OfflineDataController;

final class RouteSelectClickListener implements View.OnClickListener {

    final MainActivity activity;

    private final String fromName;
    private final String toName;
    private final CustomDialog callback;

    RouteSelectClickListener(MainActivity activity, String fromName,
                             String toName, CustomDialog dialog) {
        this.activity = activity;
        this.fromName = fromName;
        this.toName = toName;
        this.callback = dialog;
    }

    @Override
    public final void onClick(View v) {
        // fromName is stored as the city name and toName as the city code.
        App.getDataManager().setLastCityName(fromName);
        App.getDataManager().setLastCityId(toName);
        activity.updateCityLabel();
        // The label and city matching are updated before listeners are notified.
        SearchTransferActivity.updateCityMatch();
        activity.notifyCityChanged();
        callback.dismiss();
        // Once the dialog is gone, the offline database is closed and the mode is switched to
        // online.
        OfflineDataController.getInstance().closeDatabase();
        OfflineMode.setOnline();
    }

}
