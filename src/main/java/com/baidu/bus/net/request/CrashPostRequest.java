/*
 * Builds an HTTP POST that sends the request's params, either as a UTF-8 URL-encoded form or, when
 * fileParts holds entries, as a multipart body. buildRequest copies params into name-value pairs
 * first, and both encodings are made from that list. Parameter values must therefore already be
 * set when createHttpRequest is called.
 */
package com.baidu.bus.net.request;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

import com.baidu.bus.base.BaseRequest;
import com.baidu.bus.util.Logger;

/**
 * 类描述：请求提交崩溃日志
 */
public final class CrashPostRequest extends BaseRequest {

    private String url = "http://crash-test.example:8090/v1/crash";
    private String logTag = "<<TestPostRequestAdapter";
    /**
     * Maps a part name to a ContentBody. Any entry makes the body multipart, and each value is
     * cast to ContentBody when the request is built.
     */
    private HashMap fileParts;

    public CrashPostRequest(String requestType) {
        name = requestType;
    }

    /**
     * 包装请求报文
     */
    private HttpUriRequest buildRequest() {
        // This local list shadows the params field. The field, read through this.params, is the
        // source map, and each key is cast to String.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Every params value is cast to String, so a value of any other type throws
        // ClassCastException.
        Iterator iter = this.params.keySet().iterator();
        // The do-while with break walks the iterator just as a while(hasNext) loop would.
        do {
            if (!iter.hasNext()) {
                break;
            }
            String next = (String) iter.next();
            params.add(new BasicNameValuePair(next, (String) this.params.get(next)));
        } while (true);
        HttpUriRequest request = new HttpPost(url);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        try {
            if ((fileParts == null) || (fileParts.isEmpty())) {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF8");
                ((HttpPost) request).setEntity(entity);
            } else {
                // In multipart order, every text param comes first as a UTF-8 StringBody, followed
                // by each file part under its map key.
                MultipartEntity reqEntity = new MultipartEntity();
                Iterator iterator = params.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    NameValuePair pair = (NameValuePair) iterator
                            .next();
                    Charset charset = Charset.forName("UTF8");
                    StringBody strbody = new StringBody(pair.getValue(),
                            charset);
                    reqEntity.addPart(pair.getName(), strbody);
                } while (true);
                Iterator fileIterator = fileParts.keySet().iterator();
                do {
                    if (!fileIterator.hasNext()) {
                        break;
                    }
                    String name = (String) fileIterator.next();
                    reqEntity.addPart(name, (ContentBody) fileParts.get(name));
                } while (true);
                ((HttpPost) request).setEntity(reqEntity);
            }
        } catch (UnsupportedEncodingException e) {
            // If an encoding is rejected, the error is only logged and the POST is returned with
            // no entity set.
            Logger.error("", Logger.stackTraceOf(e));
        }
        return request;
    }

    @Override
    public final HttpUriRequest createHttpRequest() {
        // Each call builds a new request from the current params and fileParts.
        return buildRequest();
    }
}
