/*
 * Parses a city-list response: the base error fields first, then "allList" into CityModel
 * provinces sorted by their initial, then "hotCityList" into CityItemModel entries. An empty array
 * turns its list into null, while a missing key keeps the initial empty list.
 */
package com.baidu.bus.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.baidu.bus.base.NullSafeJsonObject;

public final class CityListModel extends BaseModel {
    public List allCities = new ArrayList();

    public List hotCities = new ArrayList();

    /**
     * Returns null rather than an empty list, so hotCities must be null-checked after parse.
     */
    private static ArrayList parseHotCities(JSONArray jaHotCityList) throws JSONException {
        ArrayList hotCities = new ArrayList();
        for (int i = 0; i < jaHotCityList.length(); ++i) {
            NullSafeJsonObject jsCityItem = new NullSafeJsonObject(jaHotCityList.getJSONObject(i));
            CityItemModel cityItem = new CityItemModel();
            cityItem.parse(jsCityItem);
            hotCities.add(cityItem);
        }
        return hotCities.isEmpty() ? null : hotCities;
    }

    @Override
    public BaseModel parse(NullSafeJsonObject jsCityList) throws JSONException {
        super.parse(jsCityList);
        if (jsCityList.has("allList")) {
            JSONArray jaAllList = jsCityList.getJSONArray("allList");
            ArrayList allCities = new ArrayList();
            for (int i = 0; i < jaAllList.length(); ++i) {
                NullSafeJsonObject jsProvinces = new NullSafeJsonObject(jaAllList.getJSONObject(i));
                CityModel province = new CityModel();
                province.parse(jsProvinces);
                allCities.add(province);
            }
            this.allCities = (allCities.isEmpty() ? null : allCities);
            if (this.allCities != null) {
                // Sorting uses CityModel.compareTo, so provinces are ordered case-insensitively by
                // the letter parse looked up for each name.
                Collections.sort(this.allCities);
            }
        }
        if (jsCityList.has("hotCityList")) {
            this.hotCities = parseHotCities(jsCityList.getJSONArray("hotCityList"));
        }
        return this;
    }
}
