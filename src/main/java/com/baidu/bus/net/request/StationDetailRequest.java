package com.baidu.bus.net.request;

import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseRequest;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 类描述：车站详情联网请求
 */
public final class StationDetailRequest extends BaseRequest {

    private String url = "http://client.map.baidu.com/";
    private String logTag = "<<StationDetailRequestAdapter";

    /**
     * The type "station_detail" selects BusLineInfoModel. Other parameters go in before
     * createHttpRequest.
     */
    public StationDetailRequest(String request){
        requestType = request;
        addParam("qt", "inf");
        addParam("ie", "utf-8");
        addParam("im", App.deviceId);
        addParam("sv", App.getVersionName());
        addParam("os", App.osVersion);
        addParam("resid", "21");
        addParam("channel", App.channelId);
        addParam("screen", App.city);
        addParam("dpi", App.keyword);
    }

    @Override
    public final HttpUriRequest createHttpRequest(){
        // The query is taken from paramMap at call time. The flag reports whether url already has
        // "?".
        url = (new StringBuilder(String.valueOf(url)))
                .append(AppUtils.buildQuery(paramMap, url.indexOf("?") != -1)).toString();
        Logger.info(logTag, url);
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }
}
