/*
 * Parses a station search response into two parallel lists: list holds PoiModel entries from
 * "content", and stations holds a Station built from each one with its name, uid as id, longitude
 * and latitude. result.error fills errorCode and the base error number, and isRightModel here
 * checks errorCode, so a response without result.error is not treated as right.
 */
package com.baidu.bus.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.bus.base.NullSafeJsonObject;
import com.baidu.bus.route.Station;

public final class StationResultModel extends BaseModel {
    public int errorCode = -1;

    public List list = new ArrayList();
    
    public List stations = new ArrayList();

    @Override
    public boolean isRightModel() {
        return errorCode == 0;
    }

    @Override
    public BaseModel parse(NullSafeJsonObject js) throws JSONException {
        if (js.has("result")) {
            JSONObject jsonObject = js.getJSONObject("result");

            if (jsonObject.has("error")) {
                errorCode = jsonObject.getInt("error");
                setErrorNo(errorCode);
            }
        }
        if (js.has("content")) {
            JSONArray jsonArray = js.getJSONArray("content");

            ArrayList list = new ArrayList();
            for (int i = 0; i < jsonArray.length(); ++i) {
                NullSafeJsonObject jsonObject = new NullSafeJsonObject(jsonArray.getJSONObject(i));
                PoiModel poiInfo = new PoiModel();
                poiInfo.parse(jsonObject);
                list.add(poiInfo);
            }
            // An empty content array makes list null and leaves stations empty; the null check
            // below guards that case.
            this.list = (list.isEmpty() ? null : list);
            
            if (this.list != null)
            {
	            // Walks list in order, so stations.get(i) always matches list.get(i).
	            for (int i = 0; i < this.list.size(); i++)
	            {
	            	PoiModel poiInfo = (PoiModel)this.list.get(i);
	            	Station station = new Station();
	            	
	            	station.name = poiInfo.name;
	            	station.id = poiInfo.uid;
	                station.longitude = poiInfo.longitude;
	                station.latitude = poiInfo.latitude;
	                
	                stations.add(station);
	            }
            }
        }

        return this;
    }
}
