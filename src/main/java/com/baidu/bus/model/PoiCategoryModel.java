/*
 * Holds a POI's numeric category, parsed from the "cla" array of a response, together with the POI
 * it belongs to.
 */
package com.baidu.bus.model;

import com.baidu.bus.base.NullSafeJsonObject;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * POI类别。
 */
public final class PoiCategoryModel extends BaseModel {

    public int type;
    /**
     * Back reference to the owning POI, set once in the constructor.
     */
    final PoiModel poi;

    /**
     * @param p POI
     */
    public PoiCategoryModel(PoiModel p) {
        poi = p;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * parse
     *
     * @param jsonObject JsonObject
     * @return BaseModel
     * @throws JSONException
     */
    @Override
    public BaseModel parse(NullSafeJsonObject jsonObject) throws JSONException {
        // Type falls to 0 when "cla" has at most two elements or its third element lacks the key
        // "0"; with a third element {"0": 5}, type becomes 5.
        JSONArray array = jsonObject.getJSONArray("cla");
        if (array != null) {
            if (array.length() > 2) {
                NullSafeJsonObject object = new NullSafeJsonObject(array.getJSONObject(2));
                if (object.has("0")) {
                    type = object.getInt("0");
                } else {
                    type = 0;
                }
            } else {
                type = 0;
            }
        }
        return this;
    }

}
