/*
 * Builds a GET for station details. The constructor sets fixed query values and device and app
 * details, and createHttpRequest appends the full query from params.
 */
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
     * ModelFactory maps station_detail to BusLineInfoModel. App values are read here, once per
     * request object.
     */
    public StationDetailRequest(String requestType){
        name = requestType;
        putParam("qt", "inf");
        putParam("ie", "utf-8");
        putParam("im", App.deviceId);
        putParam("sv", App.getVersionName());
        putParam("os", App.osVersion);
        putParam("resid", "21");
        putParam("channel", App.channelId);
        putParam("screen", App.screenSize);
        putParam("dpi", App.screenDpi);
    }

    @Override
    public final HttpUriRequest createHttpRequest(){
        // The query is taken from params at call time. The flag reports whether url already has
        // "?".
        String url = (new StringBuilder(String.valueOf(this.url)))
                .append(AppUtils.buildQuery(params, this.url.indexOf("?") != -1)).toString();
        Logger.info(logTag, url);
        HttpUriRequest request = new HttpGet(url);
        // Asks for gzip, but ModelCallback unpacks a reply only when its Content-Encoding is
        // exactly gzip, and reads any other reply as text.
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }
}
