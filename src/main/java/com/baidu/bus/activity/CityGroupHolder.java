/*
 * View holder for a city group header, keeping the title and the expand arrow in the row view's
 * default tag for reuse.
 */
package com.baidu.bus.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class CityGroupHolder
{
    public TextView titleView;
    public ImageView arrowView;
    final CityChangeActivity activity;

    CityGroupHolder(CityChangeActivity cityChangeActivity)
    {
        activity = cityChangeActivity;
    }
}
