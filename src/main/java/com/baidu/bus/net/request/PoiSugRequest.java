/*
 * Builds a suggestion GET whose query is written by hand from keyword and cityId plus fixed
 * options, without using params.
 */
package com.baidu.bus.net.request;

import com.baidu.bus.base.BaseRequest;
import com.baidu.bus.util.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 类描述：建议查询请求
 */
public final class PoiSugRequest extends BaseRequest {

    private String baseUrl = "http://map.baidu.com/su?";
    private String logTag = "<<POISugRequestAdapter";
    /**
     * cityId and keyword are inserted as given and default to empty, which gives wd=&cid= when
     * neither is set.
     */
    public String cityId = "";
    public String keyword = "";

    public PoiSugRequest(String requestType) {
        this.name = requestType;
    }

    @Override
    public final HttpUriRequest createHttpRequest() {
        // For example, keyword x and cityId 7 yield wd=x&cid=7 followed by the fixed options.
        String requestUrl = (new StringBuilder(String.valueOf(baseUrl)))
                .append("wd=").append(keyword)
                .append("&cid=").append(cityId)
                .append("&type=0&newmap=1&filter=bus&v=2&bn=5&rn=10")
                .toString();
        Logger.debug(logTag, requestUrl);
        HttpUriRequest request = new HttpGet(requestUrl);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }
}
