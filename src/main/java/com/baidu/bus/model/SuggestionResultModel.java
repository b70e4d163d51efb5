/*
 * Parses a suggestion response into two lists: bus entries from the businfo array and place
 * entries from the poiinfo array. Each element is wrapped in NullSafeJsonObject and parsed by its
 * own model. A missing or null array leaves its list as it was, and parse returns the same
 * instance, so a caller can check isRightModel on the result.
 */
package com.baidu.bus.model;

import java.util.ArrayList;
import java.util.List;

import com.baidu.bus.base.NullSafeJsonObject;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 公交及地点搜索结果。
 */
public final class SuggestionResultModel extends BaseModel {
    public List<PlaceInfoModel> busInfos = new ArrayList<PlaceInfoModel>(); // 公交信息
    public List<LocationModel> poiItems = new ArrayList<LocationModel>(); // 地点信息

    @Override
    public boolean isRightModel() {
        // Both lists start non-null and parse only appends, so this holds unless a caller nulls a
        // list.
        return (busInfos != null && poiItems != null);
    }

    @Override
    public BaseModel parse(NullSafeJsonObject jsonObject) throws JSONException {
        // 解析内容信息
        if (jsonObject.has("businfo") && !jsonObject.isNull("businfo")) {
            JSONArray array = jsonObject.getJSONArray("businfo");

            // 解析List中的公交信息
            for (int i = 0; i < array.length(); i++) {
                // An element that is not a JSON object makes getJSONObject throw JSONException,
                // which ends the parse with the entries already added still in the list.
                NullSafeJsonObject object = new NullSafeJsonObject(array.getJSONObject(i));
                PlaceInfoModel info = new PlaceInfoModel();
                info.parse(object);
                // Entries are appended, so parsing twice into one instance accumulates results.
                busInfos.add(info);
            }
        }

        // Handled exactly like businfo, but into LocationModel entries; either key may be absent
        // independently of the other.
        if (jsonObject.has("poiinfo") && !jsonObject.isNull("poiinfo")) {
            JSONArray array = jsonObject.getJSONArray("poiinfo");
            for (int i = 0; i < array.length(); i++) {
                NullSafeJsonObject object = new NullSafeJsonObject(array.getJSONObject(i));
                LocationModel line = new LocationModel();
                line.parse(object);
                poiItems.add(line);
            }
        }

        // Always non-null, even when neither key is present; in that case both lists stay empty.
        return this;
    }

}
