package com.baidu.bus.net.request;

import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseRequest;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 类描述：请求周边信息
 */
public final class NearStationsRequest extends BaseRequest {

    private String url = "http://client.map.baidu.com/";
    private String logTag = "<<NearStationsRequestAdapter";

    /**
     * The type "near_stations" selects StationResultModel. These fixed parameters are set first;
     * later putParam calls must come before createHttpRequest.
     */
    public NearStationsRequest(String requestType){
        name = requestType;
        putParam("qt", "nb");
        putParam("wd", "公交站");
        putParam("r", "3000");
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
        // The query is built from params as it stands now. The flag tells buildQuery whether url
        // already contains "?".
        String url = (new StringBuilder(String.valueOf(this.url))).append(AppUtils.buildQuery(params, this.url.indexOf("?") != -1)).toString();
        Logger.info(logTag, url);
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }

}
