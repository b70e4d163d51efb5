/*
 * Builds a station suggestion GET from keyword, cityId, batchNum and resultNum, appended by hand
 * after fixed options, without using params.
 */
package com.baidu.bus.net.request;

import com.baidu.bus.base.BaseRequest;
import com.baidu.bus.util.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 类描述：车站建议查询联网请求
 */
public final class StationSugRequest extends BaseRequest {

    private String baseUrl = "http://map.baidu.com/su?";
    private String logTag = "<<StationSugRequestAdapter";
    /**
     * All four fields default to empty, so unset ones go out as empty values, for example bn=&rn=
     * when neither count is set.
     */
    public String cityId = "";
    public String keyword = "";
    public String batchNum = "";
    public String resultNum = "";

    /**
     * ModelFactory maps station_sug to SuggestionResultModel, the same model as poi_sug.
     */
    public StationSugRequest(String requestType) {
        this.name = requestType;
    }

    @Override
    public final HttpUriRequest createHttpRequest() {
        baseUrl = (new StringBuilder(String.valueOf(baseUrl)))
                .append("wd=").append(keyword)
                .append("&cid=").append(cityId)
                .append("&type=0&newmap=1&filter=bus&v=2&bn=")
                .append(batchNum).append("&rn=").append(resultNum).toString();
        Logger.info(logTag, baseUrl);
        HttpUriRequest request = new HttpGet(baseUrl);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }
}
