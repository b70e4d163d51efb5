/*
 * Holds a stop's class type and the StopModel it belongs to. parse reads the third element of the
 * "cla" array as an object and takes its "0" key; an array of two or fewer elements gives class
 * type 0.
 */
package com.baidu.bus.model;

import org.json.JSONArray;
import org.json.JSONException;

import com.baidu.bus.base.NullSafeJsonObject;

public final class StopClassModel extends BaseModel {
    public int classType; // 站点点类型

    final StopModel stop;

    public StopClassModel(StopModel parent) {
        this.stop = parent;
    }
    
    public Object clone() throws CloneNotSupportedException {
    	return super.clone();
    }

    @Override
    public BaseModel parse(NullSafeJsonObject js) throws JSONException {
    	JSONArray jsCla = js.getJSONArray("cla");
        if (jsCla != null) {
            if (jsCla.length() > 2) {
                NullSafeJsonObject cla = new NullSafeJsonObject(jsCla.getJSONObject(2));
                if (cla.has("0"))
                    this.classType = cla.getInt("0");
            }
            else
                this.classType = 0;
        }

        return this;
    }
}
