/*
 * View holder for one city row, kept in the row view's tag so a recycled row skips findViewById.
 */
package com.baidu.bus.activity;

import android.widget.TextView;

final class CityChildHolder
{
    public TextView textView;
    final CityChangeActivity activity;

    CityChildHolder(CityChangeActivity cityChangeActivity)
    {
        activity = cityChangeActivity;
    }
}
