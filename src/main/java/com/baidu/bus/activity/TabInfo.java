package com.baidu.bus.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

// Referenced classes of package com.baidu.bus.activity:
//            TabSwitcher

public final class TabInfo {
	/**
	 * Holds one tab's id, fragment class and fragment. The fragment stays null until first shown
	 * or restored, and args is always null here.
	 */
	TabInfo(TabSwitcher tabswitcher, int i, Class class1) {
		owner = tabswitcher;
		id = i;
		fragmentClass = class1;
		args = null;
	}

	public final Fragment getFragment() {
		return fragment;
	}

	final Class fragmentClass;
	final Bundle args;
	final int id;
	final TabSwitcher owner;
	Fragment fragment;
}
