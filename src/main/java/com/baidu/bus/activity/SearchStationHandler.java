/*
 * Converts station results posted to this Handler into a list of Station objects and shows them
 * through historyList.setSugContentList. Each call is paired with the activity's current
 * searchText.
 */
package com.baidu.bus.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.bus.model.PlaceInfoModel;
import com.baidu.bus.model.SuggestionResultModel;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.route.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers station search results. Code 4 carries a SuggestionResultModel, code 5 a raw list for
 * Station.fromRStations, and code 6 means failure. Empty or failed results clear the suggestions
 * and prompt to go online. A message whose obj has an unexpected type does nothing.
 */
final class SearchStationHandler extends Handler {
    final SearchStationActivity activity;

    SearchStationHandler(SearchStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 4:
            if (msg.obj instanceof SuggestionResultModel) {
                List synonyms = ((SuggestionResultModel) msg.obj).busInfos;
                List stations = new ArrayList();

                // Copies each PlaceInfoModel field by field; uid becomes id, x becomes longitude
                // and y becomes latitude.
                for (int i = 0; i < synonyms.size(); i++) {
                    PlaceInfoModel poi = (PlaceInfoModel) synonyms.get(i);
                    Station station = new Station();
                    station.id = poi.uid;
                    station.catId = poi.catId;
                    station.cityId = poi.cityId;
                    station.city = poi.city;
                    station.district = poi.district;
                    station.desc = poi.desc;
                    station.name = poi.name;
                    station.longitude = poi.x;
                    station.latitude =poi.y;
                    stations.add(station);
                }

                if (!stations.isEmpty()) {
                    this.activity.historyList.setSugContentList(stations, this.activity.searchText);
                } else {
                    this.activity.historyList.setSugContentList(null, this.activity.searchText);
                    OfflineMode.promptGoOnline(this.activity);
                }
                return;
            }
            break;
        case 5:
            if (msg.obj instanceof List) {
                // A null from fromRStations is treated like an empty list.
                List stations = Station.fromRStations((List) msg.obj);
                if (stations == null || stations.isEmpty()) {
                    this.activity.historyList.setSugContentList(null, this.activity.searchText);
                    OfflineMode.promptGoOnline(this.activity);
                } else {
                    this.activity.historyList.setSugContentList(stations, this.activity.searchText);
                }
                return;
            }
            break;
        case 6:
            // Code 6 ignores msg.obj; any code other than 4, 5 or 6 is ignored altogether.
            this.activity.historyList.setSugContentList(null, this.activity.searchText);
            OfflineMode.promptGoOnline(this.activity);
            return;
        }
    }
}
