/*
 * Asks the shared tab manager to notify its fragments first, then refreshes the main activity's
 * current tab.
 */
package com.baidu.bus.activity;

final class CityRefresher
        implements Runnable
{
    final MainActivity activity;

    CityRefresher(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void run()
    {
        MainActivity.tabManager.notifyFragments();
        activity.refreshCurrentTab();
    }
}
