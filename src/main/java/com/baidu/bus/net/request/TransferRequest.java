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
     * The type "query_tarnsfer" selects TransferModel. The city code is read once here, so a later
     * city change does not affect this request.
     */
    public TransferRequest(String requestType) {
        this.requestType = requestType;
        addParam("im", App.deviceId);
        addParam("sv", App.getVersionName());
        addParam("os", App.osVersion);
        addParam("resid", "21");
        addParam("channel", App.channelId);
        addParam("version", "3");
        addParam("qt", "bt");
        addParam("sy", "0");
        addParam("c", App.getDataManager().getCityCode());
    }

    @Override
    public final HttpUriRequest createHttpRequest() {
        // The base has no "?", so the flag passed to buildQuery is false. The query is read from
        // paramMap at call time.
        url = (new StringBuilder(String.valueOf(url))).append(AppUtils.buildQuery(paramMap, url.indexOf("?") != -1)).toString();
        Logger.info(logTag, url);
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }
}
