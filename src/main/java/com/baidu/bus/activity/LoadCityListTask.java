/*
 * Builds the offline screen's city model off the main thread from the first CityListModel passed
 * in. Entries typed "p" become StationGroups of their lines, and all other entries are pooled into
 * one group placed first. Local cities are matched from stored DataRecords and remote cities from
 * the hot-city list, both through findCityState. On success, the loading image is switched and the
 * activity refreshes its list states.
 */
package com.baidu.bus.activity;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.baidu.bus.R;
import com.baidu.bus.db.bean.DataRecord;
import com.baidu.bus.model.CityItemModel;
import com.baidu.bus.model.CityListModel;
import com.baidu.bus.model.CityModel;
import com.baidu.bus.route.StationGroup;
import com.baidu.bus.route.UpdateState;
import com.baidu.bus.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class LoadCityListTask extends AsyncTask {
	final OfflineDataManageActivity activity;

	LoadCityListTask(final OfflineDataManageActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Returns false only for a null or empty array. Otherwise it returns true, even when the
	 * record query throws.
	 */
	private Boolean loadCityList(CityListModel cityLists[]) {
		boolean loaded;
		if (cityLists == null || cityLists.length <= 0) {
			loaded = false;
		} else {
			CityListModel cityList = cityLists[0];
			List list = new ArrayList();
			List<CityModel> allCities = cityList.allCities;
			int cityCount = allCities.size();
			for (int i = 0; i < cityCount; i++) {
				CityModel model = allCities.get(i);
				// An entry of type "p" becomes a group with one UpdateState per line, whose
				// itemType goes into url. Any other entry becomes a single UpdateState in list.
				if (model.type.equals("p")) {
					StationGroup group = new StationGroup();
					group.index = model.id;
					group.name = model.name;
					group.desc = model.type;
					List<CityItemModel> lines = model.lines;
					int lineCount = lines.size();
					for (int j = 0; j < lineCount; j++) {
						CityItemModel line = lines.get(j);
						UpdateState lineState = new UpdateState();
						lineState.cityId = line.itemId;
						lineState.name = line.itemName;
						lineState.url = line.itemType;
						group.items.add(lineState);
					}

					activity.cityData.groups.add(group);
				} else {
					UpdateState state = new UpdateState();
					state.cityId = model.id;
					state.name = model.name;
					state.url = model.type;
					list.add(state);
				}
			}

			// The pooled entries form a group with index 0 and desc "m". Inserting it at position
			// 0 puts it before every group added in the loop above.
			StationGroup otherGroup = new StationGroup();
			otherGroup.index = 0;
			otherGroup.name = "\u76F4\u8F96\u5E02";
			otherGroup.desc = "m";
			otherGroup.items = list;
			activity.cityData.groups.add(0, otherGroup);
			try {
				// Local cities are those with a stored DataRecord. cityId is a String and is
				// parsed, so a non-numeric id stops the loop through the catch. Records that
				// findCityState cannot match are skipped.
				List records = activity.dbHelper.getDataDao().queryForAll();
				for (int i = 0; i < records.size(); i++) {
					DataRecord record = (DataRecord) records.get(i);
					UpdateState state = OfflineDataManageActivity.findCityState(activity, Integer
									.parseInt(record.cityId));
					if (state != null) {
						activity.cityData.localCities.add(state);
					}
				}

			} catch (Exception e) {
				Logger.error("", Logger.stackTraceOf(e));
			}
			// The remote list is built from the hot cities, keeping only those that findCityState
			// returns.
			List hotCities = cityList.hotCities;
			int hotCount = hotCities.size();
			for (int i = 0; i < hotCount; i++) {
				CityItemModel hotCity = (CityItemModel) hotCities.get(i);
				UpdateState state = OfflineDataManageActivity.findCityState(activity, hotCity.itemId);
				if (state != null) {
					activity.cityData.remoteCities.add(state);
				}
			}

			// This is reached even when the record query failed, so the caller still refreshes.
			loaded = true;
		}

		return loaded;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The cast needs the array given to execute to be a CityListModel[].
		return loadCityList((CityListModel[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Runs on the main thread. A true result dereferences loadingPopup, so it must be non-null
		// here, while a false result leaves the popup untouched.
		if (((Boolean) result).booleanValue()) {
			ImageView loadingImage = (ImageView) activity.loadingPopup
					.getContentView().findViewById(R.id.img_loading_desc);
			loadingImage
					.setBackgroundResource(
							R.drawable.loading_desc_checkofflinedatastatus);
			OfflineDataManageActivity.refreshListStates(activity);
		}
	}
}
