/*
 * Holds three lists for OfflineDataManageActivity: groups, local cities and remote cities. All are
 * empty at construction.
 */
package com.baidu.bus.activity;

import java.util.ArrayList;
import java.util.List;

final class DataLists {
	final OfflineDataManageActivity activity;
	public List groups;
	public List localCities;
	public List remoteCities;

	public DataLists(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
		groups = new ArrayList();
		localCities = new ArrayList();
		remoteCities = new ArrayList();
	}
}
