/*
 * Parses a search response: result.error is copied into errorCode and the base error number, and
 * every "content" entry becomes a PoiItemModel, kept even when its fields are missing.
 */
package com.baidu.bus.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.bus.base.NullSafeJsonObject;

public final class SearchResultModel extends BaseModel {
    /**
     * Stays -1 until result.error is read.
     */
    public int errorCode = -1;

    public List items = new ArrayList();

    @Override
    public BaseModel parse(NullSafeJsonObject jsSearchResult) throws JSONException {
        if (jsSearchResult.has("result")) {
            JSONObject jsResult = jsSearchResult.getJSONObject("result");

            if (jsResult.has("error")) {
                errorCode = jsResult.getInt("error");
                setErrorNo(errorCode);
            }
        }
        if (jsSearchResult.has("content")) {
            JSONArray jaContent = jsSearchResult.getJSONArray("content");

            ArrayList list = new ArrayList();
            for (int i = 0; i < jaContent.length(); ++i) {
                NullSafeJsonObject jsLineItem = new NullSafeJsonObject(jaContent.getJSONObject(i));
                PoiItemModel itemModel = new PoiItemModel();
                itemModel.parse(jsLineItem);
                list.add(itemModel);
            }
            // An empty content array gives null items; a missing content key keeps the initial
            // empty list.
            items = list.isEmpty() ? null : list;
        }

        return this;
    }
}
