package com.baidu.bus.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.bus.application.App;
import com.baidu.bus.model.NearbyStopModel;
import com.baidu.bus.model.StopModel;
import com.baidu.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueryControllerTest {

    /** The place search sends its keyword and city (wd, c), so the server finds the place. */
    @Test
    public void placeSearchSendsKeywordAndCity() throws Exception {
        StubServer.start();
        App.getDataManager().setLastCityId("131");
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        new QueryController(handler).startPoiSearch("故宫");
        for (int i = 0; i < 400 && got.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, got.get(0).what);
        List items = ((NearbyStopModel) got.get(0).obj).items;
        assertEquals("故宫博物院", ((StopModel) items.get(0)).name);
    }
}
