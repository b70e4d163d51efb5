/*
 * Maps a request name to a new, empty model object, which ResponseParser then fills from the JSON
 * reply. Matching is exact and case-sensitive, and any name not listed here yields a plain
 * BaseModel.
 */
package com.baidu.bus.net.listener;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.CityListModel;
import com.baidu.bus.model.BusLineInfoModel;
import com.baidu.bus.model.NearbyStopModel;
import com.baidu.bus.model.SearchResultModel;
import com.baidu.bus.model.SuggestionResultModel;
import com.baidu.bus.model.StationListModel;
import com.baidu.bus.model.StationResultModel;
import com.baidu.bus.model.TicketModel;
import com.baidu.bus.model.VersionModel;
import com.baidu.bus.model.transfer.TransferModel;

/**
 * 类描述：请求时，需多种Model
 */
public final class ModelFactory {

    /**
     * The names are all distinct, so at most one branch assigns, and a null type throws
     * NullPointerException at the first equals. For example, real_time yields a StationListModel
     * and station_detail yields a BusLineInfoModel.
     */
    public static BaseModel create(String type) {
        BaseModel model = new BaseModel();
        // Each call creates a new instance, so one model is never shared between two responses.
        if (type.equals("upgrade_app")) {
            model = new VersionModel();
        }
        if (type.equals("city_list")) {
            model = new CityListModel();
        }
        if (type.equals("near_stations")) {
            model = new StationResultModel();
        }
        if (type.equals("search_line")) {
            model = new SearchResultModel();
        }
        if (type.equals("query_tarnsfer")) {
            model = new TransferModel();
        }
        // poi_sug and station_sug share SuggestionResultModel.
        if (type.equals("poi_sug")) {
            model = new SuggestionResultModel();
        }
        if (type.equals("poi_normal")) {
            model = new NearbyStopModel();
        }
        if (type.equals("station_sug")) {
            model = new SuggestionResultModel();
        }
        if (type.equals("line_detail")) {
            model = new TicketModel();
        }
        if (type.equals("station_detail")) {
            model = new BusLineInfoModel();
        }
        if (type.equals("real_time")) {
            model = new StationListModel();
        }
        return model;
    }
}
