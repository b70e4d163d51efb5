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
	 * Builds the groups, local and remote lists from the first CityListModel. Returns false only
	 * when none is given, and lists are appended to, never cleared.
	 */
	private Boolean loadCityList(CityListModel acitylistmodel[]) {
		boolean flag1 = false;
		boolean flag;
		if (acitylistmodel == null || acitylistmodel.length <= 0) {
			flag = flag1;
		} else {
			CityListModel citylistmodel = acitylistmodel[0];
			List list = new ArrayList();
			List<CityModel> loop2 = citylistmodel.allCities;
			int loop1 = loop2.size();
			for (int local = 0; local < loop1; local++) {
				CityModel model = loop2.get(local);
				// Entries of type p become groups whose lines are their items. All other entries
				// gather into one group that is inserted at index 0 with desc m.
				if (model.type.equals("p")) {
					StationGroup localcitymodel1 = new StationGroup();
					localcitymodel1.index = ((CityModel) (model)).id;
					localcitymodel1.name = ((CityModel) (model)).name;
					localcitymodel1.desc = ((CityModel) (model)).type;
					List<CityItemModel> loop3 = model.lines;
					int k1 = loop3.size();
					for (int l1 = 0; l1 < k1; l1++) {
						CityItemModel model3 = loop3.get(l1);
						UpdateState state1 = new UpdateState();
						state1.type = model3.itemId;
						state1.name = model3.itemName;
						// The url field stores itemType as it stands.
						state1.url = model3.itemType;
						localcitymodel1.items.add(state1);
					}

					activity.cityData.groups.add(localcitymodel1);
				} else {
					UpdateState localitemstate = new UpdateState();
					localitemstate.type = model.id;
					localitemstate.name = model.name;
					localitemstate.url = model.type;
					list.add(localitemstate);
				}
			}

			StationGroup localcitymodel2 = new StationGroup();
			localcitymodel2.index = 0;
			localcitymodel2.name = "\u76F4\u8F96\u5E02";
			localcitymodel2.desc = "m";
			localcitymodel2.items = list;
			activity.cityData.groups.add(0, localcitymodel2);
			try {
				// Local cities are those with a stored DataRecord. cityId is a String and is
				// parsed, so a non-numeric id stops the loop through the catch. Records that
				// findCityState cannot match are skipped.
				List local2 = activity.dbHelper.getDataDao().queryForAll();
				for (int i1 = 0; i1 < local2.size(); i1++) {
					DataRecord record = (DataRecord) local2.get(i1);
					UpdateState localitemstate1 = OfflineDataManageActivity.findCityState(activity, Integer
									.parseInt(record.cityId));
					if (localitemstate1 != null) {
						activity.cityData.localCities.add(localitemstate1);
					}
				}

			} catch (Exception exception) {
				Logger.error("", Logger.stackTraceOf(exception));
			}
			// The remote list is built from the hot cities, keeping only those that findCityState
			// returns.
			List loop = citylistmodel.hotCities;
			int j1 = loop.size();
			for (int k = 0; k < j1; k++) {
				CityItemModel localcityitemmodel = (CityItemModel) loop.get(k);
				UpdateState localitemstate2 = OfflineDataManageActivity.findCityState(activity, ((CityItemModel) (localcityitemmodel)).itemId);
				if (localitemstate2 != null) {
					activity.cityData.remoteCities.add(localitemstate2);
				}
			}

			flag = true;
		}

		return flag;
	}

	@Override
	protected final Object doInBackground(Object[] aobj) {
		return loadCityList((CityListModel[]) aobj);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		// On failure nothing happens here and the loading popup stays. On success the loading
		// image changes and loading continues.
		if (((Boolean) obj).booleanValue()) {
			ImageView localimageview = (ImageView) activity.loadingPopup
					.getContentView().findViewById(R.id.img_loading_desc);
			localimageview
					.setBackgroundResource(
							R.drawable.loading_desc_checkofflinedatastatus);
			OfflineDataManageActivity.refreshListStates(activity);
		}
	}
}
