package com.baidu.bus.activity;

import android.app.Activity;
import android.view.View;

import com.baidu.bus.application.App;

final class CityChangeConfirmListener implements View.OnClickListener {
  final CityChangeActivity activity;

  CityChangeConfirmListener(CityChangeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // Only a successful location commits the located city and returns RESULT_OK. Otherwise
    // locating starts again and the activity stays open.
    if (activity.locationSuccess) {
      App.getDataManager().setLastCityName(
          App.getDataManager().getLastLocationCityName());
      App.getDataManager().setLastCityId(
          App.getDataManager().getLastLocationCityCode());
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
      return;
    } else {
      activity.startLocation();
      return;
    }
  }
}
