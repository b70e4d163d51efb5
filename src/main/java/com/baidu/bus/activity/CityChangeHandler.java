/*
 * Routes two message codes from the looper it was created on back into the city-picker activity.
 * Code 23 starts location, and code 1001 carries the loaded city list, or null when loading
 * failed. The list is written into the activity's fields before the activity is asked to redraw,
 * and any other code is ignored.
 */
package com.baidu.bus.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.model.CityListModel;

/**
 * 对返回的城市列表的Handler
 *
 *
 */
final class CityChangeHandler extends Handler {

    final CityChangeActivity activity;

    CityChangeHandler(final CityChangeActivity cityChangeActivity) {
        this.activity = cityChangeActivity;
    }
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 23:
            activity.startLocation();
            break;
        case 1001:
            if (msg.obj != null) {
                // 接收城市列表
                activity.cityData = (CityListModel) msg.obj;
                // Hot cities are shown before the full list is set, and only then is the
                // loading indicator removed.
                activity.hotCities = activity.cityData.hotCities;
                CityChangeActivity.showHotCities(activity); // 显示城市分组
                activity.setCityList(activity.cityData.allCities); // 设置所有的城市列表
                CityChangeActivity.dismissPopup(activity);
            } else {
                // On a failed load the popup is dismissed first, then a short error toast is shown
                // and the screen closes, so the user is not left looking at an empty list.
                CityChangeActivity.dismissPopup(activity);
                Toast.makeText(activity, activity.getResources().getString(R.string.get_city_list_error),
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            }
            break;
        default:
            break;
        }

    }
}
