/*
 * Checks ModelCallback when a 200 response's body throws IOException on its first read. The same
 * response goes in twice: once directly through onSuccess, and once as a message carrying a
 * ResponseHolder to CallbackHandler. Each path must end in onResult with a model whose error
 * number is -1, giving two results in all. The main looper is idled so that anything posted to it
 * is delivered before the results are counted.
 */
package com.baidu.bus.net.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.baidu.bus.model.BaseModel;
import com.baidu.bus.net.request.StationSugRequest;
import com.baidu.http.async.Request;

import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** A body that cannot be read still ends the request with a result: the network error model. */
@RunWith(RobolectricTestRunner.class)
public class ModelCallbackTest {

    @Test
    public void unreadableBodyReachesOnResultAsNetworkError() {
        final List<BaseModel> got = new ArrayList<BaseModel>();
        ModelCallback callback = new ModelCallback() {
            public void onResult(BaseModel model, Request request) {
                got.add(model);
            }
        };
        ResponseHolder holder = new ResponseHolder();
        holder.request = new StationSugRequest("station_sug");
        holder.response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        holder.response.setEntity(new InputStreamEntity(new InputStream() {
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        }, -1));
        callback.onSuccess(holder.request, holder.response);
        new CallbackHandler(callback).handleMessage(Message.obtain(null, 1, holder));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        assertEquals(-1, got.get(0).getErrorNo());
        assertEquals(-1, got.get(1).getErrorNo());
    }
}
