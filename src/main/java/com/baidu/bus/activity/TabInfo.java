/*
 * Holds one tab's id, fragment class, creation arguments (always null here) and the fragment that
 * TabSwitcher finds or creates for it.
 */
package com.baidu.bus.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public final class TabInfo {
	TabInfo(TabSwitcher owner, int id, Class fragmentClass) {
		this.owner = owner;
		this.id = id;
		this.fragmentClass = fragmentClass;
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
