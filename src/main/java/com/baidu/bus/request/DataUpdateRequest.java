/*
 * Fetches a metadata file for one offline data set over HTTP GET and parses it with Gson into a
 * DataUpdateInfo. The URL joins a fixed base, the engine version from the OfflineDataController
 * singleton, the given id and a fixed file name. The fetch is synchronized, and cancel aborts the
 * request field it sets.
 */
package com.baidu.bus.request;

import com.baidu.bus.query.OfflineDataController;
import com.baidu.bus.util.Logger;
import com.baidu.bus.net.RequestAbortTask;
import com.baidu.bus.net.HttpClientFactory;
import com.baidu.bus.net.bean.update.DataUpdateInfo;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class DataUpdateRequest extends TimedRequest {
    private String baseUrl;
    private HttpGet request;
    private String metaPath;

    public DataUpdateRequest() {
        super();
        baseUrl = "http://offline.example/offlinebusdata/";
        metaPath = "/meta.txt";
    }

    /**
     * Returns null on a non-200 status or on any exception while executing or parsing. The URI is
     * built before the try, so an id that makes URI.create throw reaches the caller. Example: id
     * "bj" with engine version "2" requests base + "2/bj/meta.txt".
     */
    public final synchronized DataUpdateInfo fetchUpdateInfo(String id) {
        DataUpdateInfo meta;
        request = new HttpGet();
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl).append(
                OfflineDataController.getInstance().getEngineVersion())
                .append("/");
        url.append(id).append(this.metaPath);
        request.setURI(URI.create(url.toString()));
        try {
            DefaultHttpClient httpClient = HttpClientFactory.createHttpClient();
            timer.schedule(new RequestAbortTask(request), 0);
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                meta = null;
            } else {

                meta = new Gson().fromJson(
                        new InputStreamReader(response.getEntity().getContent()),
                        DataUpdateInfo.class);
            }
        } catch (Exception e) {
            Logger.error("", Logger.stackTraceOf(e));
            meta = null;
        }
        return meta;
    }

    /**
     * cancel is not synchronized, so it can run and abort a fetch that is blocked inside the
     * synchronized method.
     */
    public final void cancel() {
        if (request != null && !request.isAborted()) {
            request.abort();
        }
    }
}
