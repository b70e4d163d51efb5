/*
 * Parses one city entry from JSON into public id, name and type fields, copying each key only when
 * present; super.parse is not called, so the error fields stay at their defaults.
 */
package com.baidu.bus.model;

import org.json.JSONException;

import com.baidu.bus.base.NullSafeJsonObject;

public final class CityItemModel extends BaseModel {
    public String itemName;

    public int itemId;

    public String itemType;

    @Override
    public BaseModel parse(NullSafeJsonObject jsCityItem) throws JSONException {
        if (jsCityItem.has("id")) {
            this.itemId = jsCityItem.getInt("id");
        }

        if (jsCityItem.has("name")) {
            this.itemName = jsCityItem.getString("name");
        }

        if (jsCityItem.has("type")) {
            this.itemType = jsCityItem.getString("type");
        }
        return this;
    }
}
