/*
 * Builds a GET for a bus line search. The constructor preloads the query type, paging values and
 * device and app details, and createHttpRequest appends params as they stand at call time.
 */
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
     * ModelFactory maps search_line to SearchResultModel. The paging values pn 0 and rn 20 are set
     * here, and App values are read once at construction.
     */
    public SearchLineRequest(String requestType){
        this.name = requestType;
        putParam("qt", "bl");
        putParam("ie", "utf-8");
        putParam("l", "12");
        putParam("pn", "0");
        putParam("rn", "20");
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
        String url = (new StringBuilder(String.valueOf(this.url))).append(AppUtils.buildQuery(params, this.url.indexOf("?")!=-1)).toString();
        // Logs the full URL, query included, at info level.
        Logger.info(logTag, url);
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding","gzip,deflate");
        return request;
    }

}
