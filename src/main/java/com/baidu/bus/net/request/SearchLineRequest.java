package com.baidu.bus.net.request;

import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseRequest;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 类描述：查询线路联网请求
 */
public final class SearchLineRequest extends BaseRequest{

    private String url = "http://client.map.baidu.com/";
    private String logTag = "<<SearchLineRequestAdapter";

    /**
     * The type "search_line" selects SearchResultModel. pn and rn start at 0 and 20; other
     * parameters go in before createHttpRequest.
     */
    public SearchLineRequest(String requestType){
        this.requestType = requestType;
        addParam("qt", "bl");
        addParam("ie", "utf-8");
        addParam("l", "12");
        addParam("pn", "0");
        addParam("rn", "20");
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
        url = (new StringBuilder(String.valueOf(url))).append(AppUtils.buildQuery(paramMap, url.indexOf("?")!=-1)).toString();
        Logger.info(logTag, url);
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding","gzip,deflate");
        return request;
    }

}
