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

// Referenced classes of package com.baidu.bus.activity:
//            MainActivity, TabInfo

public final class TabSwitcher
    implements android.widget.RadioGroup.OnCheckedChangeListener {

    /**
     * Keeps one TabInfo per radio button id and swaps fragments inside android.R.id.tabcontent
     * when the checked button changes. Registering the listener here sends every later check
     * change through onCheckedChanged.
     */
    public TabSwitcher(MainActivity mainactivity, FragmentActivity fragmentactivity, RadioGroup radiogroup) {
        activity = mainactivity;
        tabs = new HashMap();
        fragmentActivity = fragmentactivity;
        containerId = android.R.id.tabcontent;
        radioGroup = radiogroup;
        radioGroup.setOnCheckedChangeListener(this);
    }

    public final TabInfo getTranTab() {
        return (TabInfo)tabs.get(Integer.valueOf(R.id.radiobtn_tran));
    }

    public final void addTab(int i, Class class1) {
        TabInfo tabinfo = new TabInfo(this, i, class1);
        // A fragment may survive activity recreation under the tab id as its tag. A restored one
        // is detached, so only the checked tab ends up attached.
        tabinfo.fragment = fragmentActivity.getSupportFragmentManager()
				.findFragmentByTag(Integer.toString(i));
        if (tabinfo.fragment != null && !tabinfo.fragment.isDetached()) {
            android.support.v4.app.FragmentTransaction fragmenttransaction = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
            fragmenttransaction.detach(tabinfo.fragment);
            // Allowing state loss lets this commit run even after the activity state was saved.
            fragmenttransaction.commitAllowingStateLoss();
        }
        // Adding the same id twice replaces the earlier TabInfo.
        tabs.put(i, tabinfo);
    }

    public final TabInfo getCurrentTab() {
        return currentTab;
    }

    public final void notifyFragments() {
        for (Map.Entry entry : (Set<Map.Entry>) tabs.entrySet()) {
            TabInfo tabinfo = (TabInfo) entry.getValue();
            if (tabinfo.fragment != null && tabinfo.fragment instanceof BaseFragment)
                ((BaseFragment) tabinfo.fragment).refresh();
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i) {
        // An unknown id gives null. It is reported to stats, the current fragment is still
        // detached, and currentTab becomes null.
        TabInfo tabinfo = (TabInfo) tabs.get(Integer.valueOf(i));
        if (tabinfo == null)
            com.baidu.mobstat.StatService.onEvent(activity, "mTabs.size():" + tabs.size(), "");
        if (currentTab == tabinfo) {
            return;
        } else {
            android.support.v4.app.FragmentTransaction fragmenttransaction = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
            if (currentTab != null && currentTab.fragment != null)
                fragmenttransaction.detach(currentTab.fragment);
            if (tabinfo != null)
                if (tabinfo.fragment == null) {
                    tabinfo.fragment = Fragment.instantiate(fragmentActivity,
                            tabinfo.fragmentClass.getName(), tabinfo.args);
                    fragmenttransaction.add(containerId, tabinfo.fragment,
                            Integer.toString(tabinfo.id));
                } else {
                    fragmenttransaction.attach(tabinfo.fragment);
                }
            currentTab = tabinfo;
            fragmenttransaction.commitAllowingStateLoss();
            // Runs the transaction now, so the attached fragment exists before resetInputs is
            // called.
            fragmentActivity.getSupportFragmentManager()
					.executePendingTransactions();
            if (currentTab != null && currentTab.fragment != null
					&& currentTab.fragment instanceof TransferFragment
					&& !activity.needRefresh) {
                ((TransferFragment) currentTab.fragment).resetInputs();
                MainActivity.markNeedRefresh(activity);
            }
        }

    }

    final MainActivity activity;
    private final HashMap tabs;
    private TabInfo currentTab;
    private final int containerId;
    private final FragmentActivity fragmentActivity;
    private RadioGroup radioGroup;
}
