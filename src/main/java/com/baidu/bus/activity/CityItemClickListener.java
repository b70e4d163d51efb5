package com.baidu.bus.activity;

import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.fragment.TransferFragment;
import com.baidu.bus.model.CityItemModel;
import com.baidu.bus.widget.BusAppWidget;

final class CityItemClickListener implements View.OnClickListener {
    private final CustomDialog dialog;

    final CityChangeActivity activity;

    CityItemClickListener(final CityChangeActivity cityChangeActivity, final CustomDialog dialog) {
        this.activity = cityChangeActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        // The tag must be a CityItemModel. A null tag only closes the dialog.
        CityItemModel item = (CityItemModel) v.getTag();
        if (item != null) {
            // Saved transfer state and the alarm flag are reset on any pick, even of the current
            // city.
            TransferActivity.setSelectedPlan(null);
            TransferActivity.setSavedStart(null);
            TransferActivity.setSavedEnd(null);
            
            App.setAlarmOn(false);
            BusAppWidget.updateAlarm(activity, "",false);
            // check if changing city
            String currentCityId = App.getDataManager().getLastCityId();
            // Read before setLastCityId runs, otherwise the ids would always match. The int id is
            // converted to a string to match the stored form.
            String targetCityId = Integer.toString(item.itemId);
            if (!currentCityId.equals(targetCityId)) {
                TransferFragment.clearTransferInput();
            }

            // then change the city data
            App.getDataManager().setLastCityName(item.itemName);
            App.getDataManager().setLastCityId(Integer.toString(item.itemId));
            activity.setResult(CityChangeActivity.RESULT_OK);
            activity.finish();
        }
        // The dialog is closed whether or not a city was picked.
        this.dialog.dismiss();
    }
}
