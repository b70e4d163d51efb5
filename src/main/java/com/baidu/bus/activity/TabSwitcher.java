/*
 * Shows one fragment at a time in the tab content container, following the RadioGroup selection.
 * Each tab is keyed by its radio button id, which is also its fragment tag. On each check change,
 * the current fragment is detached and the chosen one is attached, or created and added on first
 * use. The transaction commits allowing state loss and runs at once. Selecting the transfer tab
 * while MainActivity's needRefresh is false resets its inputs and marks a refresh.
 */
package com.baidu.bus.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.baidu.bus.R;
import com.baidu.bus.base.BaseFragment;
import com.baidu.bus.fragment.TransferFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TabSwitcher
    implements android.widget.RadioGroup.OnCheckedChangeListener {

    public TabSwitcher(MainActivity activity, FragmentActivity fragmentActivity, RadioGroup radioGroup) {
        this.activity = activity;
        tabs = new HashMap();
        this.fragmentActivity = fragmentActivity;
        containerId = android.R.id.tabcontent;
        this.radioGroup = radioGroup;
        radioGroup.setOnCheckedChangeListener(this);
    }

    public final TabInfo getTranTab() {
        return (TabInfo)tabs.get(Integer.valueOf(R.id.radiobtn_tran));
    }

    /**
     * The id is reused as the fragment tag, so a fragment the FragmentManager restored is found
     * here instead of being created a second time.
     */
    public final void addTab(int id, Class fragmentClass) {
        TabInfo tab = new TabInfo(this, id, fragmentClass);
        tab.fragment = fragmentActivity.getSupportFragmentManager()
				.findFragmentByTag(Integer.toString(id));
        // A restored fragment is detached so nothing shows until a tab is checked;
        // onCheckedChanged attaches it again.
        if (tab.fragment != null && !tab.fragment.isDetached()) {
            android.support.v4.app.FragmentTransaction transaction = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
            transaction.detach(tab.fragment);
            transaction.commitAllowingStateLoss();
        }
        // Adding a tab with an id already present replaces its TabInfo.
        tabs.put(id, tab);
    }

    public final TabInfo getCurrentTab() {
        return currentTab;
    }

    /**
     * Only tabs whose fragment has been created and is a BaseFragment are refreshed; tabs never
     * selected are skipped.
     */
    public final void notifyFragments() {
        for (Map.Entry entry : (Set<Map.Entry>) tabs.entrySet()) {
            TabInfo tab = (TabInfo) entry.getValue();
            if (tab.fragment != null && tab.fragment instanceof BaseFragment)
                ((BaseFragment) tab.fragment).refresh();
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        TabInfo tab = (TabInfo) tabs.get(Integer.valueOf(checkedId));
        // An unknown id is only logged as an event. The switch still goes on: the current fragment
        // is detached and currentTab becomes null, unless currentTab is already null, in which
        // case the method returns.
        if (tab == null)
            com.baidu.mobstat.StatService.onEvent(activity, "mTabs.size():" + tabs.size(), "");
        if (currentTab == tab) {
            return;
        } else {
            android.support.v4.app.FragmentTransaction transaction = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
            if (currentTab != null && currentTab.fragment != null)
                transaction.detach(currentTab.fragment);
            if (tab != null)
                if (tab.fragment == null) {
                    tab.fragment = Fragment.instantiate(fragmentActivity,
                            tab.fragmentClass.getName(), tab.args);
                    transaction.add(containerId, tab.fragment,
                            Integer.toString(tab.id));
                } else {
                    transaction.attach(tab.fragment);
                }
            currentTab = tab;
            transaction.commitAllowingStateLoss();
            // Running the transaction now makes the new fragment attached before resetInputs is
            // called below.
            fragmentActivity.getSupportFragmentManager()
					.executePendingTransactions();
            // The reset happens only while needRefresh is false, and markNeedRefresh is called
            // right after it.
            if (currentTab != null && currentTab.fragment != null
					&& currentTab.fragment instanceof TransferFragment
					&& !activity.needRefresh) {
                ((TransferFragment) currentTab.fragment).resetInputs();
                MainActivity.markNeedRefresh(activity);
            }
        }

    }

    final MainActivity activity;
    /**
     * Maps a radio button id to its TabInfo.
     */
    private final HashMap tabs;
    private TabInfo currentTab;
    private final int containerId;
    private final FragmentActivity fragmentActivity;
    private RadioGroup radioGroup;
}
