/*
 * Handles a tap on a city row in the city picker by reading the CityItemModel the adapter stored
 * on the row. It then either hands the city to the change dialog, or saves it as the last city and
 * closes the picker with RESULT_OK.
 */
package com.baidu.bus.activity;

import android.app.Activity;
import android.view.View;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.fragment.TransferFragment;
import com.baidu.bus.model.CityItemModel;

final class CityChildClickListener
        implements View.OnClickListener
{
    final CityListAdapter adapter;

    CityChildClickListener(CityListAdapter cityListAdapter)
    {
        adapter = cityListAdapter;
    }

    @Override
    public final void onClick(View view)
    {
        CityItemModel cityItem = (CityItemModel)view.getTag(R.id.tag_second);
        // With the alarm on the change goes through showChangeCityDialog; otherwise the city is stored
        // here and the screen closes.
        if (App.isAlarmOn()) {
            CityChangeActivity.showChangeCityDialog(this.adapter.activity, cityItem);
        } else {
            // Stored city ids are strings, so the int id is converted before comparing; typed
            // transfer input is cleared only when the chosen city differs from the stored one.
            if (!App.getDataManager().getLastCityId().equals(Integer.toString(cityItem.itemId))) {
                TransferFragment.clearTransferInput();
            }

            App.getDataManager().setLastCityName(cityItem.itemName);
            App.getDataManager().setLastCityId(Integer.toString(cityItem.itemId));
            this.adapter.activity.setResult(Activity.RESULT_OK);
            this.adapter.activity.finish();
        }
    }
}
