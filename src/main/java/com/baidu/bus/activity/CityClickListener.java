/*
 * Handles a tap on a city row whose tag holds a CityItemModel. With the alarm on, it defers to the
 * dialog. Otherwise it saves the city's name and id through the data manager, clears transfer
 * input if the id changed, and returns RESULT_OK.
 */
package com.baidu.bus.activity;

import android.app.Activity;
import android.view.View;

import com.baidu.bus.application.App;
import com.baidu.bus.fragment.TransferFragment;
import com.baidu.bus.model.CityItemModel;

final class CityClickListener implements android.view.View.OnClickListener {
	final CityChangeActivity activity;

	CityClickListener(final CityChangeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		CityItemModel model = (CityItemModel) view.getTag();
		// With the alarm on the change goes through showChangeCityDialog. Otherwise the city changes here and the screen
		// closes with RESULT_OK.
		if (App.isAlarmOn()) {
			CityChangeActivity.showChangeCityDialog(activity, model);
		} else {
			String origC = App.getDataManager().getLastCityId();
			String newC = Integer.toString(model.itemId);
			// Ids are compared as strings, so a stored "131" and itemId 131 match and the transfer
			// input is kept.
			if (!origC.equals(newC))
				TransferFragment.clearTransferInput();
			App.getDataManager().setLastCityName(model.itemName);
			App.getDataManager().setLastCityId(Integer.toString(model.itemId));
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
