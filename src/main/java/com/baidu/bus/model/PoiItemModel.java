/*
 * Parses one point-of-interest entry's name, uid and address, each only when present, and flags
 * subway entries. parse never sets category or realTimeText.
 */
package com.baidu.bus.model;

import org.json.JSONException;

import com.baidu.bus.base.NullSafeJsonObject;

public final class PoiItemModel extends BaseModel {
    public String addr;

    public String category;

    public int isSubway;

    public String name;

    public String uid; 

    /** 实时公交信息文字 */
    public String realTimeText;

    @Override
    public BaseModel parse(NullSafeJsonObject jsPoiItem) throws JSONException {
        if (jsPoiItem.has("name")) {
            this.name = jsPoiItem.getString("name");
        }
        if (jsPoiItem.has("uid")) {
            this.uid = jsPoiItem.getString("uid");
        }
        if (jsPoiItem.has("addr")) {
            this.addr = jsPoiItem.getString("addr");
        }
        // Only poiType 4 sets isSubway to 1; any other value or a missing key leaves it 0.
        if (jsPoiItem.has("poiType") && jsPoiItem.getInt("poiType") == 4) {
            this.isSubway = 1;
        }
        return this;
    }
}
