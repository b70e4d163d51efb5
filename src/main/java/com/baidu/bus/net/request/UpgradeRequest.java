/*
 * Builds a GET asking for upgrade information. The query type, app key and current version name
 * are set in the constructor and appended by createHttpRequest.
 */
package com.baidu.bus.net.request;

import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseRequest;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 类描述：升级信息联网请求
 */
public final class UpgradeRequest extends BaseRequest {

    private String url = "http://dl.imap.baidu.com/s/UpdateInfo.php";
    private String logTag = "<<UpgradeRequestAdapter";

    /**
     * Unlike the map requests, this one sends no device, channel or screen values. ModelFactory
     * maps upgrade_app to VersionModel.
     */
    public UpgradeRequest(String requestType) {
        this.name = requestType;
        putParam("qt", "upv");
        putParam("key", "bus.android.baidu");
        putParam("sv", App.getVersionName());
    }

    @Override
    public final HttpUriRequest createHttpRequest() {
        url = (new StringBuilder(String.valueOf(url))).append( AppUtils.buildQuery(params, url.indexOf("?") != -1)).toString();
        Logger.info(logTag, url);
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }
}
