/*
 * Runs on the Handler's thread and turns each posted Message into a call on the owning
 * ModelCallback, chosen by message.what. Code 1 carries a raw HttpResponse in a ResponseHolder,
 * which is read here, unpacked if gzip, parsed with ResponseParser and passed to onResult. Code 2
 * forwards a FailureInfo to deliverError, and code 3 forwards a timed-out Request to
 * handleTimeout. Code 4 delivers a model already parsed by ModelCallback.onSuccess. Unless an
 * unchecked exception escapes, codes 1 to 4 each end in an onResult call on the callback, and any
 * other code is ignored.
 */
package com.baidu.bus.net.listener;

import android.os.Handler;
import android.os.Message;

import com.baidu.bus.base.BaseRequest;
import com.baidu.bus.model.BaseModel;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.Logger;
import com.baidu.http.async.Request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 类描述：回调的消息分发Handler
 */
final class CallbackHandler extends Handler {

    /**
     * The owner whose deliverError, handleTimeout and onResult receive the dispatched messages.
     */
    final ModelCallback callback;

    /**
     * The implicit super call is Handler's no-argument constructor, which binds to the Looper of
     * the constructing thread, so that thread must have one.
     */
    CallbackHandler(ModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Code 1 expects obj to be a ResponseHolder with response and request set. The
                // request must be a BaseRequest, or the cast throws ClassCastException.
                final ResponseHolder responseHolder = (ResponseHolder) message.obj;
                HttpResponse response = responseHolder.response;
                BaseRequest request = (BaseRequest) responseHolder.request;
                try {
                    String strContent = null;
                    HttpEntity httpEntity = response.getEntity();
                    if (httpEntity.getContentEncoding() != null) {
                        String encoding = httpEntity.getContentEncoding().getValue();
                        // Only the exact lowercase value gzip is unpacked. Any other
                        // Content-Encoding value, such as deflate, is read as text as it is, with
                        // the content type's charset or the library default.
                        if (!AppUtils.isBlank(encoding) && encoding.equals("gzip")) {
                            InputStream instream = httpEntity.getContent();
                            byte[] data = null;
                            byte[] temp = null;
                            int n = 0;
                            temp = new byte[1000];
                            data = new byte[0];
                            // Reads in 1000-byte chunks and regrows data by copying each time. For
                            // example, reads of 1000, 1000 and 500 bytes leave data at 1000, 2000
                            // and then 2500 bytes.
                            while ((n = instream.read(temp)) != -1) {
                                byte[] piece = new byte[data.length + n];
                                System.arraycopy(data, 0, piece, 0, data.length);
                                System.arraycopy(temp, 0, piece, data.length, n);
                                data = piece;
                            }
                            // An empty body leaves strContent null, and parse treats that as "".
                            if (data.length > 0) {
                                ByteArrayOutputStream osGzip = new ByteArrayOutputStream();
                                ByteArrayInputStream binput = new ByteArrayInputStream(data);
                                try {
                                    // gunzipCopy inflates the buffered bytes into osGzip, and the
                                    // result is decoded as UTF-8.
                                    AppUtils.gunzipCopy(binput, osGzip);
                                } catch (Exception e) {
                                    Logger.error("", Logger.stackTraceOf(e));
                                    // A body that does not unpack is a failure, not a short answer.
                                    throw new IOException(e);
                                }
                                byte[] unpacked = osGzip.toByteArray();
                                strContent = new String(unpacked, 0, unpacked.length, "UTF-8");
                            }
                        } else {
                            strContent = EntityUtils.toString(httpEntity);
                        }
                    } else {
                        // Without a Content-Encoding header the body is decoded as UTF-8, unless
                        // the entity's content type names another charset.
                        strContent = EntityUtils.toString(httpEntity, "UTF-8");
                    }
                    request.name.equals("city_list");
                    Logger.debug("<<ModelCallBack", strContent);
                    // Bad JSON yields an error model from ResponseParser rather than an exception,
                    // so it does not reach the IOException branch.
                    BaseModel model = ResponseParser.parse(strContent, request);
                    new StatsReporter();
                    callback.onResult(model, request);
                } catch (IOException e) {
                    // Reported as a failure, so this request still gets its onResult.
                    Logger.error("", Logger.stackTraceOf(e));
                    callback.deliverError(new FailureInfo(callback, request, e));
                }
                break;
            case 2:
                // Code 2 carries a FailureInfo, as posted by ModelCallback.onError.
                final FailureInfo failureInfo = (FailureInfo) message.obj;
                callback.deliverError(failureInfo);
                break;
            case 3:
                // Code 3 carries the Request itself, as posted by ModelCallback.onTimeout.
                Request timedOutRequest = (Request) message.obj;
                callback.handleTimeout(timedOutRequest);
                break;
            case 4:
                // Code 4 normally carries a holder from ModelCallback.onSuccess. Any other obj,
                // null included, falls back to an empty holder, so onResult then receives a null
                // model and a null request.
                ResponseHolder holder = new ResponseHolder();
                if (message.obj != null && message.obj instanceof ResponseHolder) {
                    holder = (ResponseHolder) message.obj;
                }
                BaseModel model = holder.model;
                new StatsReporter();
                callback.onResult(model, holder.request);
        }
    }
}
