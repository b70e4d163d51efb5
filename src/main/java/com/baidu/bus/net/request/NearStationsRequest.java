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
     * later addParam calls must come before createHttpRequest.
     */
    public NearStationsRequest(String request){
        requestType = request;
        addParam("qt", "nb");
        addParam("wd", "公交站");
        addParam("r", "3000");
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
        // The query is built from paramMap as it stands now. The flag tells buildQuery whether url
        // already contains "?".
        url = (new StringBuilder(String.valueOf(url))).append(AppUtils.buildQuery(paramMap, url.indexOf("?") != -1)).toString();
        Logger.info(logTag, url);
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }

}
