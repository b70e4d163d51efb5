/*
 * Parses a station list response into NextBusModel entries: the error number from "result" is
 * passed on through setErrorNo, and each entry of the "stations" array under "content" is parsed
 * in turn. Cloning gives the copy its own list holding a clone of each station, rather than
 * sharing the original list.
 */
package com.baidu.bus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.baidu.bus.base.NullSafeJsonObject;
import com.baidu.bus.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StationListModel extends BaseModel implements Serializable, Cloneable {
    
    public List<NextBusModel> stations = new ArrayList<NextBusModel>(); 
    /**
     * Stays -1 until result.error is parsed.
     */
    private int errorCode = -1;

    /**
     * Builds a new list with one clone per entry. An entry whose clone fails is logged and left
     * out, so the result can be shorter than origin.
     */
    private static List<NextBusModel> cloneStations(List<NextBusModel> origin) {
        List<NextBusModel> dest = new ArrayList<NextBusModel>();
        
        for (NextBusModel model : origin) {
            try {
                dest.add((NextBusModel) model.clone());
            } catch (CloneNotSupportedException e) {
               Logger.error("", Logger.stackTraceOf(e));
            }
        } 
        
        return dest;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        StationListModel model = (StationListModel) super.clone();

        // A null list is not copied, so the clone's stations stays as super.clone left it.
        if (stations != null) {
            model.stations = cloneStations(stations);
        }
        
        return model;
    }
    
    /**
     * 解析站点列表信息
     * 
     * @param jsonObject
     * @throws JSONException
     */
    @Override
    public BaseModel parse(NullSafeJsonObject jsonObject) throws JSONException {
        if (jsonObject.has("result")) {
            JSONObject dataObject = jsonObject.getJSONObject("result");
            if (dataObject.has("error")) {
                errorCode = dataObject.getInt("error");
                setErrorNo(errorCode);
            }
        }
        if (jsonObject.has("content")) {
            JSONObject dataObject = jsonObject.getJSONObject("content");
            if (dataObject.has("stations")) {
                JSONArray array = dataObject.getJSONArray("stations");
                List<NextBusModel> models = new ArrayList<NextBusModel>();
                for (int i = 0; i < array.length(); i++) {
                    NullSafeJsonObject object = new NullSafeJsonObject(array.getJSONObject(i));
                    NextBusModel model = new NextBusModel();
                    model.parse(object);
                    models.add(model);
                }
                // An empty "stations" array sets stations to null, not to an empty list.
                stations = models.isEmpty()? null : models;
            }
        }

        return this;
    }

}
