/*
 * Builds a GET for a transfer route query. The constructor preloads the version, query type,
 * device and app details, and the last city id from the data manager. createHttpRequest then
 * appends the params present at call time.
 */
package com.baidu.bus.net.request;

import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseRequest;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 类描述：请求换乘联网请求
 */
public final class TransferRequest extends BaseRequest {

    private String url = "http://client.map.baidu.com";
    private String logTag = "<<TransferRequestAdapter";

    /**
     * The city is read at construction, so a city chosen later is not picked up by this object.
     * ModelFactory maps query_tarnsfer to TransferModel.
     */
    public TransferRequest(String requestType) {
        this.name = requestType;
        putParam("im", App.deviceId);
        putParam("sv", App.getVersionName());
        putParam("os", App.osVersion);
        putParam("resid", "21");
        putParam("channel", App.channelId);
        putParam("version", "3");
        putParam("qt", "bt");
        putParam("sy", "0");
        putParam("c", App.getDataManager().getLastCityId());
    }

    @Override
    public final HttpUriRequest createHttpRequest() {
        // The base has no "?", so the flag passed to buildQuery is false. The query is read from
        // params at call time.
        url = (new StringBuilder(String.valueOf(url))).append(AppUtils.buildQuery(params, url.indexOf("?") != -1)).toString();
        Logger.info(logTag, url);
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }
}
