/*
 * Toggles a row's delete area on click, for cities that canDeleteCity allows. It uses two view
 * tags: tag_city holds the UpdateState and tag_delete records whether the area is shown.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.bus.R;
import com.baidu.bus.route.UpdateState;

final class ToggleDeleteClickListener implements
		android.view.View.OnClickListener {
	final OfflineDataManageActivity activity;

	ToggleDeleteClickListener(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
    	UpdateState item = (UpdateState)v.getTag(R.id.tag_city);
        // Clicks on cities that cannot be deleted are ignored.
        if(OfflineDataManageActivity.canDeleteCity(activity, item)) {
            // tag_delete must hold a Boolean, because an unset tag makes booleanValue throw.
            boolean deleteShown = ((Boolean)v.getTag(R.id.tag_delete)).booleanValue();
            RelativeLayout deleteLayout = (RelativeLayout)v.findViewById(R.id.delete_relativelayout);
            // The tag flips with the layout, so the next click reverses it.
            if(deleteShown){
                deleteLayout.setVisibility(View.GONE);
                v.setTag(R.id.tag_delete, Boolean.valueOf(false));
            }
            else{
                deleteLayout.setVisibility(View.VISIBLE);
                v.setTag(R.id.tag_delete, Boolean.valueOf(true));
            }
        } 
    }
}
