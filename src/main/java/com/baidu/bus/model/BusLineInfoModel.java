/*
 * Fills a bus line's details from a response object. It reads an error number from "result". From
 * "content" it reads the line name, the primary uid, a category code and one PoiItemModel per
 * entry of the "blinfo" array. Any absent key leaves its field at its previous value, so parse
 * adds to whatever the instance already holds.
 */
package com.baidu.bus.model;

import java.util.ArrayList;
import java.util.List;

import com.baidu.bus.base.NullSafeJsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交线路详细信息。
 */
public final class BusLineInfoModel extends BaseModel {
    public String name; // 当前线路的名称
    public int category; // 点的类型
    public String primaryUid; // 当前线路的uid
    public List<PoiItemModel> busLines = new ArrayList<PoiItemModel>(); // 站点详细信息
    /**
     * Stays -1 until result.error is parsed, and within this class it is only passed on through
     * setErrorNo.
     */
    private int errorCode = -1;

    public BusLineInfoModel() {
    }

    /**
     * 解析公交线路详细信息
     * 
     * @param jsonObject
     * @throws JSONException
     */
    @Override
    public BaseModel parse(NullSafeJsonObject jsonObject) throws JSONException {

        if (jsonObject.has("result")) {
            JSONObject dataObject = jsonObject.getJSONObject("result");
            if (dataObject.has("error")) {
                errorCode = dataObject.getInt("error");
                setErrorNo(errorCode);
            }
        }
        if (jsonObject.has("content")) {
            JSONObject dataObject = jsonObject.getJSONObject("content");
            if (dataObject.has("blinfo")) {
                JSONArray array = dataObject.getJSONArray("blinfo");
                List<PoiItemModel> linemodels = new ArrayList<PoiItemModel>();
                for (int i = 0; i < array.length(); i++) {
                    NullSafeJsonObject object = new NullSafeJsonObject(array.getJSONObject(i));
                    PoiItemModel item = new PoiItemModel();
                    item.parse(object);
                    linemodels.add(item);
                }
                // An empty "blinfo" array leaves busLines null rather than an empty list, so
                // callers must check for null after parsing.
                busLines = linemodels.isEmpty() ? null : linemodels;
            }

            if (dataObject.has("name")) {
                name = dataObject.getString("name");
            }

            if (dataObject.has("primary_uid")) {
                primaryUid = dataObject.getString("primary_uid");
            }

            if (dataObject.has("cla")) {
                JSONArray item = dataObject.getJSONArray("cla");
                // The code is the first number of the third element of "cla", which must itself be
                // an array; for "cla" = [a, b, [3]] category becomes 3.
                category = item.getJSONArray(2).getInt(0);
            }
        }
        return this;
    }

}
