/*
 * Sends a fixed GET for a JSON city list with no query parameters and gzip allowed. ModelFactory
 * maps the name city_list to CityListModel.
 */
package com.baidu.bus.net.request;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

import com.baidu.bus.base.BaseRequest;

/**
 * 类描述：相关城市信息的联网请求
 */
public final class CityListRequest extends BaseRequest{

    private String url = "http://bs.baidu.com/offlinebusdata/prov_city_list.json";

    public CityListRequest(String type){
        name = type;
    }

    @Override
    public final HttpUriRequest createHttpRequest(){
        HttpUriRequest request = new HttpGet(url);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        return request;
    }

}
