/*
 * Confirm button of the located-city dialog. It makes the located city the current one, refreshes
 * what depends on it, closes the dialog and puts the app back in online mode.
 */
package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.OfflineDataController;

/**
 * Bound to one dialog and one city, with the name and code captured at construction, so a click
 * applies the city that the dialog showed.
 */
final class LocatedCityConfirmListener implements View.OnClickListener {

    final MainActivity activity;

    private final String cityName;
    private final String cityCode;
    private final CustomDialog dialog;

    LocatedCityConfirmListener(MainActivity activity, String cityName,
                               String cityCode, CustomDialog dialog) {
        this.activity = activity;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Name and id are both stored before updateCityLabel runs, because the label and the
        // notified listeners read the current city from the data manager.
        App.getDataManager().setLastCityName(cityName);
        App.getDataManager().setLastCityId(cityCode);
        activity.updateCityLabel();
        // The label and city matching are updated before listeners are notified.
        SearchTransferActivity.updateCityMatch();
        activity.notifyCityChanged();
        dialog.dismiss();
        // Once the dialog is gone, the offline database is closed and the mode is switched to
        // online.
        OfflineDataController.getInstance().closeDatabase();
        OfflineMode.setOnline();
    }

}
