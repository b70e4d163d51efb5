/*
 * Sends bus line and station corrections as an HTTP POST and reports whether the server accepted
 * them. Both submit methods put counters in a query string from AppUtils.buildQuery and put the
 * values in a UTF-8 form body. They add the AppUtils.buildSignature string as "stat" and run the
 * post on a client from HttpClientFactory. A 200 status whose JSON error is "0" counts as success.
 * Each call stores its post in a field that cancel aborts, and schedules a RequestAbortTask on the
 * inherited timer.
 */
package com.baidu.bus.request;

import android.text.TextUtils;

import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.baidu.bus.net.RequestAbortTask;
import com.baidu.bus.net.HttpClientFactory;
import com.baidu.bus.net.bean.response.ResponseResult;
import com.baidu.bus.route.OptionItem;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class BusCorrectionRequest extends TimedRequest {
    /**
     * Holds the most recent post and is replaced at the start of each submit call. It is null
     * until the first submit, so cancel does nothing before then.
     */
    private HttpPost request;

    /**
     * Appends the suffix character only when it is absent, so repeated calls add it once. label
     * must not be null.
     */
    private static String appendRoadSuffix(String label) {
        if (!label.endsWith("\u8def")) {
            label = new StringBuilder(String.valueOf(label)).append("\u8def").toString();
        }
        return label;
    }

    /**
     * Aborting makes a blocked execute throw. The submit methods catch that exception, log it and
     * return false.
     */
    public final void cancel() {
        if (request != null && !request.isAborted()) {
            request.abort();
        }
    }

    /**
     * Sends each selected line and station as its own repeated form field, plus the optional
     * notes. Any exception returns false, including a null body or a null result in the parsed
     * JSON.
     */
    public final boolean submitCorrection(List lines, List stations, String notes) {
        boolean success;
        try {
            this.request = new HttpPost();
            HashMap params = new HashMap();
            List postParams = new ArrayList();
            // line_num counts only the selected items, not the list size, and a null or empty list
            // sends 0. Example: three lines with two selected post two line[] fields and
            // line_num=2.
            if (lines != null && !lines.isEmpty()) {
                Iterator lineIter = lines.iterator();
                int lineNum = 0;
                while (lineIter.hasNext()) {
                    OptionItem line = (OptionItem) lineIter.next();
                    if (line.selected) {
                        lineNum++;
                        // The label is cut to 100 characters before the suffix is added, so a long
                        // label can reach 101 characters; one that already ends in the suffix
                        // stays at 100.
                        if (line.label.length() > 100) {
                            postParams.add(new BasicNameValuePair("line[]",
                                    appendRoadSuffix(line.label.substring(0, 100))));
                        } else {
                            postParams.add(new BasicNameValuePair("line[]",
                                    appendRoadSuffix(line.label)));
                        }
                    }
                }
                params.put("line_num", Integer.toString(lineNum));
            } else {
                params.put("line_num", "0");
            }
            if (stations != null && !stations.isEmpty()) {
                Iterator stationIter = stations.iterator();
                int stationNum = 0;
                while (stationIter.hasNext()) {
                    OptionItem stationItem = (OptionItem) stationIter
                            .next();
                    if (stationItem.selected) {
                        stationNum++;
                        // Station labels are cut to 50 characters and, unlike lines, get no
                        // suffix.
                        if (stationItem.label.length() > 50) {
                            postParams.add(new BasicNameValuePair("station[]",
                                    stationItem.label.substring(0, 50)));
                        } else {
                            postParams.add(new BasicNameValuePair("station[]",
                                    stationItem.label));
                        }
                    }
                }
                params.put("station_num", Integer.toString(stationNum));
            } else {
                params.put("station_num", "0");
            }
            // content_num is 1 exactly when a content field is added below; a null note and an
            // empty note both give 0.
            if (TextUtils.isEmpty(notes)) {
                params.put("content_num", "0");
            } else {
                params.put("content_num", "1");
            }
            if (!TextUtils.isEmpty(notes)) {
                // Notes longer than 300 characters are cut to their first 300.
                if (notes.length() > 300) {
                    postParams.add(new BasicNameValuePair("content", notes
                            .substring(0, 300)));
                } else {
                    postParams.add(new BasicNameValuePair("content", notes));
                }
            }
            // Every request sends the signature as stat, capped at 5000 characters, even when
            // nothing was selected.
            String stat = AppUtils.buildSignature();
            if (stat.length() > 5000) {
                postParams.add(new BasicNameValuePair("stat", stat.substring(
                        0, 5000)));
            } else {
                postParams.add(new BasicNameValuePair("stat", stat));
            }
            // Counters travel in the URL and values in the body. Nothing is inserted between the
            // path and buildQuery's output, so any separator must come from that output. A
            // malformed result makes URI.create throw, which returns false.
            String queryString = AppUtils.buildQuery(params, false);
            this.request
                    .setURI(URI
                            .create(new StringBuilder(
                                    "http://client.map.example/maps/mo/android/bus_correction/submit")
                                    .append(queryString).toString()));
            this.request.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
            DefaultHttpClient httpClient = HttpClientFactory.createHttpClient();
            timer.schedule(new RequestAbortTask(request), 0);
            HttpResponse response = httpClient.execute(this.request);
            // Any status other than 200 is a failure, and the body is not read.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                success = false;
            } else {
                InputStream stream = response.getEntity().getContent();
                ResponseResult responseResult = new Gson().fromJson(
                        new InputStreamReader(stream),
                        ResponseResult.class);
                // A missing error field gives null, and the comparison is then false.
                success = "0".equals(responseResult.result.error);
            }
        } catch (Exception exception) {
            Logger.error("", Logger.stackTraceOf(exception));
            success = false;
        }
        return success;
    }

    /**
     * Folds all selections and notes into one content field instead of repeated fields, so
     * line_num and station_num are always 0 and content_num is always 1.
     */
    public final boolean submitFreeTextCorrection(List lines, List stations, String notes) {
        boolean success;
        try {
            this.request = new HttpPost();
            HashMap params = new HashMap();
            List postParams = new ArrayList();
            params.put("line_num", "0");
            params.put("station_num", "0");
            params.put("content_num", "1");
            StringBuilder stringBuilder = new StringBuilder();
            if (lines != null && !lines.isEmpty()) {
                // A non-empty list adds its prefix even when none of its items is selected.
                // Example: lines A (selected) and B (not), no stations and notes "x" give the
                // first prefix, "A\n", then the third prefix and "x".
                stringBuilder.append("\u7ebf\u8def\uff1a");
                for (Object object : lines) {
                    OptionItem lineItem = (OptionItem) object;
                    if (lineItem.selected) {
                        stringBuilder.append(lineItem.label).append("\n");
                    }
                }
            }
            if (stations != null && !stations.isEmpty()) {
                stringBuilder.append("\u7ad9\u70b9\uff1a");
                for (Object object : stations) {
                    OptionItem stationItem = (OptionItem) object;
                    if (stationItem.selected) {
                        stringBuilder.append(stationItem.label).append("\n");
                    }
                }
            }
            if (!TextUtils.isEmpty(notes)) {
                stringBuilder.append("\u5176\u4ed6\uff1a").append(notes);
            }
            // The 300-character cut applies to the whole combined text, prefixes and newlines
            // included, so the notes at the end are lost first when the text is long.
            if (stringBuilder.length() > 300) {
                postParams.add(new BasicNameValuePair("content", stringBuilder
                        .substring(0, 300)));
            } else {
                postParams.add(new BasicNameValuePair("content", stringBuilder
                        .toString()));
            }
            String stat = AppUtils.buildSignature();
            if (stat.length() > 5000) {
                postParams.add(new BasicNameValuePair("stat", stat.substring(
                        0, 5000)));
            } else {
                postParams.add(new BasicNameValuePair("stat", stat));
            }
            String queryString = AppUtils.buildQuery(params, false);
            this.request
                    .setURI(URI
                            .create(new StringBuilder(
                                    "http://client.map.example/maps/mo/android/bus_correction/submit")
                                    .append(queryString).toString()));
            this.request.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
            DefaultHttpClient httpClient = HttpClientFactory.createHttpClient();
            timer.schedule(new RequestAbortTask(request), 0);
            HttpResponse response = httpClient.execute(this.request);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                success = false;
            } else {
                InputStream inputStream = response.getEntity().getContent();
                ResponseResult responseResult = new Gson().fromJson(
                        new InputStreamReader(inputStream),
                        ResponseResult.class);
                success = "0".equals(responseResult.result.error);
            }
        } catch (Exception exception) {
            Logger.error("", Logger.stackTraceOf(exception));
            success = false;
        }
        return success;
    }
}
