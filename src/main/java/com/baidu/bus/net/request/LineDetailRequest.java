/*
 * Builds a GET for line details. The constructor stores the type name and preloads the query with
 * fixed values and with device and app details from App. createHttpRequest then appends whatever
 * params hold when it runs, so parameters added in between are included.
 */
package com.baidu.bus.net.request;

import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseRequest;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 类描述：线路详情页联网请求
 */
public final class LineDetailRequest extends BaseRequest {

    private String url = "http://client.map.baidu.com/";
    private String logTag = "<<LineDetailRequestAdapter";

    /**
     * The type name picks the model in ModelFactory, where line_detail gives TicketModel. App
     * values are read once here, not at send time.
     */
    public LineDetailRequest(String requestType) {
        this.name = requestType;
        putParam("qt", "bsl");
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
    public final HttpUriRequest createHttpRequest() {
        // The flag tells buildQuery whether url already holds a "?". The query is read from
        // params at call time.
        String url = (new StringBuilder(String.valueOf(this.url))).append(AppUtils.buildQuery(params, this.url.indexOf("?") != -1)).toString();
        Logger.info(logTag, url);
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }
}
