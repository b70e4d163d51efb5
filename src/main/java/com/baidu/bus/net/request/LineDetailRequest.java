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
     * The type "line_detail" selects TicketModel. Parameters added after construction are sent
     * only if added before createHttpRequest.
     */
    public LineDetailRequest(String requestType) {
        this.requestType = requestType;
        addParam("qt", "bsl");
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
    public final HttpUriRequest createHttpRequest() {
        // The flag tells buildQuery whether url already holds a "?". The query is read from
        // paramMap at call time.
        url = (new StringBuilder(String.valueOf(url))).append(AppUtils.buildQuery(paramMap, url.indexOf("?") != -1)).toString();
        Logger.info(logTag, url);
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }
}
