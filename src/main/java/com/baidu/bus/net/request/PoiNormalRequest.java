/*
 * Builds a GET for a normal place search. The constructor sets fixed query values and device and
 * app details, and the final query is taken from params when createHttpRequest runs.
 */
package com.baidu.bus.net.request;

import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseRequest;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 类描述：正常查询请求
 */
public final class PoiNormalRequest extends BaseRequest {

    private String url = "http://client.map.baidu.com/";
    private String logTag = "<<POINormalRequestAdapter";

    /**
     * ModelFactory maps poi_normal to NearbyStopModel. App values are captured at construction, so
     * later changes are not sent by this object.
     */
    public PoiNormalRequest(String requestType) {
        this.name = requestType;
        putParam("qt", "s");
        putParam("b", "");
        putParam("l", "12");
        putParam("im", App.deviceId);
        putParam("sv", App.getVersionName());
        putParam("os", App.osVersion);
        putParam("resid", "21");
        putParam("channel", App.channelId);
        putParam("screen", App.screenSize);
        putParam("dpi", App.screenDpi);
    }

    @Override
    public final HttpUriRequest createHttpRequest() {
        // url is never reassigned and contains no "?", so buildQuery always gets false. Unlike the
        // sibling requests, this one logs the URL at debug level.
        String requestUrl = (new StringBuilder(String.valueOf(url))).append(AppUtils.buildQuery(params, url.indexOf("?") != -1)).toString();
        Logger.debug(logTag, requestUrl);
        HttpUriRequest request = new HttpGet(requestUrl);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }
}
