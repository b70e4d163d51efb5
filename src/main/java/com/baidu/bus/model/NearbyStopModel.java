/*
 * Parses a nearby-stop response: a numeric "error" inside "result" sets both errorCode and the
 * base error number, and each "content" entry becomes a StopModel.
 */
package com.baidu.bus.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.bus.base.NullSafeJsonObject;
import com.baidu.bus.util.AppUtils;

public final class NearbyStopModel extends BaseModel {
    /**
     * Remains -1 when the response has no result.error.
     */
    public int errorCode = -1;

    public List items = new ArrayList();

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
                StopModel item = new StopModel();
                item.parse(jsonObject);
                // Stops with a blank uid are dropped; if every one is dropped, items becomes null
                // instead of an empty list.
                if (!AppUtils.isBlank(item.uid)) {
                    list.add(item);
                }
            }
            this.items = (list.isEmpty() ? null : list);
        }

        return this;
    }
}
