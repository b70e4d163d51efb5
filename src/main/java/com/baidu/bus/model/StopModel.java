/*
 * Parses one bus stop: uid, name, distance text, a position decoded from "geo", an address and a
 * class type. The address is built from the distinct non-blank addresses of the "blinfo" entries
 * joined with ";", and falls back to "addr" only when "blinfo" is absent. The class type is read
 * inline from "cla" into a new StopClassModel rather than through that class's parse.
 */
package com.baidu.bus.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.baidu.bus.base.NullSafeJsonObject;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.CoordDecoder;

public final class StopModel extends BaseModel implements Serializable, Cloneable {
    public String address; // "addr"

    public StopClassModel classInfo; // "cla"
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String distance; // "dis"

    public String uid; // "uid"

    public String name;

    public double lat;
    public double lng;

    @Override
    public BaseModel parse(NullSafeJsonObject js) throws JSONException {
        if (js.has("uid")) {
            this.uid = js.getString("uid");
        }
        
        if (js.has("name")) {
            this.name = js.getString("name");
        }

        if (js.has("dis")) {
            this.distance = js.getString("dis");
        }

        if (js.has("geo")) {
            // The decoded value is used only when it holds exactly two numbers; the first becomes
            // lng and the second lat, each divided by 100, e.g. 12000 becomes 120.0.
            int[] pts = CoordDecoder.decode(js.getString("geo"));
            if (pts.length == 2) {
                int x = pts[0];
                int y = pts[1];
                this.lng = x * 1e-2d;
                this.lat = y * 1e-2d;
            }
        }

        if (js.has("blinfo")) {
            JSONArray jaBLInfo = js.getJSONArray("blinfo");
            if (jaBLInfo != null) {
                ArrayList items = new ArrayList();
                ArrayList addresses = new ArrayList();
                // Each blinfo entry is parsed as a PoiItemModel only to collect its addr.
                for (int i = 0; i < jaBLInfo.length(); ++i) {
                    NullSafeJsonObject jsPoiItem = new NullSafeJsonObject(jaBLInfo.getJSONObject(i));
                    PoiItemModel itemModel = new PoiItemModel();
                    itemModel.parse(jsPoiItem);
                    items.add(itemModel);
                }
                // Keeps first-seen order and drops blank and repeated addresses, e.g. [a, blank,
                // a, b] gives [a, b].
                for (int i = 0; i < items.size(); i++) {
                    if (!AppUtils.isBlank((((PoiItemModel)items.get(i)).addr))) {
                        if (!addresses.contains(((PoiItemModel)items.get(i)).addr)) {
                            addresses.add(((PoiItemModel)items.get(i)).addr);
                        }
                    }
                }
                // Appends to any address already set; on a fresh object [a, b] gives "a;b".
                for (int i = 0; i < addresses.size(); i++) {
                    if (AppUtils.isBlank(address)) {
                        address = (String)addresses.get(i);
                    }
                    else address = address + ";" + (String)addresses.get(i);
                }
            }
        }
        else if (js.has("addr"))
            this.address = js.getString("addr");

        if ( js.has("cla")) {
            this.classInfo = new StopClassModel(this);
            JSONArray jsCla = js.getJSONArray("cla");
            if (jsCla != null) {
                if (jsCla.length() > 2) {
                    // Here the third element is read as an array, and its first value is the class
                    // type.
                    JSONArray cla = jsCla.getJSONArray(2);   
                    this.classInfo.classType = cla.getInt(0);
                }
                else
                    this.classInfo.classType = 0;
            }
            else {
                this.classInfo.classType = 0;
            }
        }

        return this;
    }
}
