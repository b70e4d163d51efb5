/*
 * Parses a ticket response: result.error sets the base error number, and only the first "content"
 * object is read, for price, start and end time, line uid and the stop list. Stops become PoiModel
 * objects, and the first and last stop names are kept when there are at least two.
 */
package com.baidu.bus.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.bus.base.NullSafeJsonObject;

public final class TicketModel extends BaseModel {
    public String endTime;
    /**
     * Private copy of result.error; stays -1 when absent.
     */
    private int resultError = -1;
    public ArrayList stations;
    public String price;
    
    public String startTime;
    public String uid;
    public String startStationName;
    public String endStationName;
    
    private static ArrayList parseStations(JSONArray jaStations) throws JSONException {
        ArrayList stationList = new ArrayList();
        for (int i = 0; i < jaStations.length(); ++i) {
            NullSafeJsonObject jsPoiInfo = new NullSafeJsonObject(jaStations.getJSONObject(i));
            PoiModel poiInfo = new PoiModel();
            poiInfo.parse(jsPoiInfo);
            stationList.add(poiInfo);
        }
        // Returns null for an empty array, which leaves stations null.
        return stationList.isEmpty() ? null : stationList;
    }

    @Override
    public BaseModel parse(NullSafeJsonObject jsTicket) throws JSONException {
        if (jsTicket.has("result")) {
            JSONObject jsResult = jsTicket.getJSONObject("result");

            if (jsResult.has("error")) {
                resultError = jsResult.getInt("error");
                setErrorNo(resultError);
            }
        }

        if (jsTicket.has("content")) {
        	JSONArray jsContent = jsTicket.getJSONArray("content");

        	if (jsContent.length() > 0) {
        		if(jsContent.getJSONObject(0).has("ticketPrice")) {
        		int iPrice = jsContent.getJSONObject(0).getInt("ticketPrice");
        		// The price is split into price / 100 before the point and (price / 10) % 10 after
        		// it, so 250 gives "2.5" and 1205 gives "12.0"; the last digit is dropped.
        		int iYuan = iPrice / 100;
                int iJiao = iPrice / 10 % 10;
        		this.price = new StringBuilder(String.valueOf(iYuan)).append(".").append(iJiao).toString();
        	}
        	if(jsContent.getJSONObject(0).has("endTime")) {
        		this.endTime = jsContent.getJSONObject(0).getString("endTime");//endtime
        	}
        	if(jsContent.getJSONObject(0).has("startTime")) {
        		this.startTime = jsContent.getJSONObject(0).getString("startTime");//starttime
        	}
        	if(jsContent.getJSONObject(0).has("uid")) {
        		this.uid = jsContent.getJSONObject(0).getString("uid");//uid
        	}
        	if(jsContent.getJSONObject(0).has("stations")) {
        		this.stations = parseStations(jsContent.getJSONObject(0).getJSONArray("stations"));//stations
        		// Start and end names are set only for two or more stops; a single stop leaves
        		// both null.
        		if (stations != null && stations.size() > 1) {
        		    this.startStationName = ((PoiModel)(stations.get(0))).name;
        		    this.endStationName = ((PoiModel)(stations.get(stations.size() - 1))).name;
        		}
        	}
            
        	}
        	
        }

        return this;
    }
}
