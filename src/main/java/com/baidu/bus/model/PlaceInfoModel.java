/*
 * Copies a flat place record from JSON into public string, int and double fields, one key per
 * field, each only when present, so absent keys leave null or 0.
 */
package com.baidu.bus.model;

import org.json.JSONException;

import com.baidu.bus.base.NullSafeJsonObject;

public final class PlaceInfoModel extends BaseModel {
    public int catId;
    public String city;
    public int cityId;

    public String desc;

    public String district;
    public String name;
    public String uid;
    public double x;
    public double y;

    @Override
    public BaseModel parse(NullSafeJsonObject jsPlaceInfo) throws JSONException {
        if (jsPlaceInfo.has("uid")) {
            this.uid = jsPlaceInfo.getString("uid");
        }

        if (jsPlaceInfo.has("catid")) {
            this.catId = jsPlaceInfo.getInt("catid");
        }

        if (jsPlaceInfo.has("cityid")) {
            this.cityId = jsPlaceInfo.getInt("cityid");
        }

        if (jsPlaceInfo.has("city")) {
            this.city = jsPlaceInfo.getString("city");
        }

        if (jsPlaceInfo.has("district")) {
            this.district = jsPlaceInfo.getString("district");
        }

        if (jsPlaceInfo.has("desc")) {
            this.desc = jsPlaceInfo.getString("desc");
        }

        if (jsPlaceInfo.has("name")) {
            this.name = jsPlaceInfo.getString("name");
        }

        if (jsPlaceInfo.has("x")) {
            this.x = jsPlaceInfo.getDouble("x");
        }

        if (jsPlaceInfo.has("y")) {
            this.y = jsPlaceInfo.getDouble("y");
        }
        return this;
    }

}
