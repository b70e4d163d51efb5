/*
 * Copies a flat place record from JSON into public string, int and double fields, one key per
 * field, each only when its key is present, so absent keys leave null or 0. super.parse is not
 * called, so the error fields are never set here.
 */
package com.baidu.bus.model;

import org.json.JSONException;

import com.baidu.bus.base.NullSafeJsonObject;

public final class LocationModel extends BaseModel {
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
    public BaseModel parse(NullSafeJsonObject js) throws JSONException {
        if (js.has("uid")) {
            this.uid = js.getString("uid");
        }

        if (js.has("catid")) {
            this.catId = js.getInt("catid");
        }

        if (js.has("cityid")) {
            this.cityId = js.getInt("cityid");
        }

        if (js.has("city")) {
            this.city = js.getString("city");
        }

        if (js.has("district")) {
            this.district = js.getString("district");
        }

        if (js.has("desc")) {
            this.desc = js.getString("desc");
        }

        if (js.has("name")) {
            this.name = js.getString("name");
        }

        if (js.has("x")) {
            this.x = js.getDouble("x");
        }

        if (js.has("y")) {
            this.y = js.getDouble("y");
        }
        return this;
    }

}
