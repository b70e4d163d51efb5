/*
 * Builds one place record from a response object. The uid, name and distance are copied as
 * strings, and the encoded "geo" string becomes longitude and latitude. The address comes either
 * from the stop entries in "blinfo" or from "addr". The "cla" array yields a PoiCategoryModel
 * linked back to this POI. Any key that is missing leaves its field unchanged.
 */
package com.baidu.bus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.baidu.bus.base.NullSafeJsonObject;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.CoordDecoder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * POI.
 */
public final class PoiModel extends BaseModel implements Serializable, Cloneable {

    public String uid; // POI UID
    public String name; // POI Name
    public String address; // 地址
    public String remark; // 备注信息
    public double longitude; // 经度，坐标值乘以0.01
    public double latitude; // 纬度，坐标值乘以0.01
    public String distance; // 距离
    public PoiCategoryModel category; // POI类别

    public PoiModel() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 解析单个地点信息
     * 
     * @param jsonObject
     * @throws JSONException
     */
    @Override
    public BaseModel parse(NullSafeJsonObject jsonObject) throws JSONException {
        if (jsonObject.has("uid")) {
            uid = jsonObject.getString("uid");
        }

        if (jsonObject.has("name")) {
            name = jsonObject.getString("name");
        }

        if (jsonObject.has("dis")) {
            distance = jsonObject.getString("dis");
        }

        if (jsonObject.has("geo")) {
            int[] position = CoordDecoder.decode(jsonObject.getString("geo"));
            // The decoded values are used only when there are exactly two; otherwise the
            // coordinates keep their earlier values. For example, [11634512, 3998765] gives
            // longitude 116345.12 and latitude 39987.65.
            if (position.length == 2) {
                // 解码后的坐标值乘以0.01得到经纬度
                longitude = position[0] * 0.01;
                latitude = position[1] * 0.01;
            }
        }

        if (jsonObject.has("blinfo")) {
            JSONArray array = jsonObject.getJSONArray("blinfo");
            if (array != null) {
                List<PoiItemModel> models = new ArrayList<PoiItemModel>();
                List<String> addrModels = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    NullSafeJsonObject object = new NullSafeJsonObject(array.getJSONObject(i));
                    PoiItemModel model = new PoiItemModel();
                    model.parse(object);
                    models.add(model);
                }
                // Keeps each non-blank addr once, in the order first seen, so the entries "A", "",
                // "A", "B" reduce to "A", "B".
                for (int i = 0; i < models.size(); i++) {
                    if (!AppUtils.isBlank(models.get(i).addr)
                            && !addrModels
                                    .contains(models.get(i).addr)) {
                        addrModels
                                .add(models.get(i).addr);
                    }
                }
                // Joins the kept addresses with ";", so "A", "B" gives "A;B". If address is not
                // blank before this loop, the new values are appended after it.
                for (int i = 0; i < addrModels.size(); i++) {
                    if (AppUtils.isBlank(address)) {
                        address = addrModels.get(i);
                    } else {
                        address = address + ";" + addrModels.get(i);
                    }
                }
            }
        } else if (jsonObject.has("addr")) {
            // Used only when "blinfo" is absent; an empty "blinfo" array leaves address unchanged.
            address = jsonObject.getString("addr");
        }

        if (jsonObject.has("cla")) {
            // Whenever "cla" is present, a new category object replaces any earlier one.
            category = new PoiCategoryModel(this);
            JSONArray array = jsonObject.getJSONArray("cla");
            if (array != null) {
                if (array.length() > 2) {
                    JSONArray cat = array.getJSONArray(2);
                    // The type is the first number inside the third element; if "cla" has fewer
                    // than three elements, the type is 0.
                    category.type = cat.getInt(0);
                } else {
                    category.type = 0;
                }
            } else {
                category.type = 0;
            }
        }

        return this;
    }

}
