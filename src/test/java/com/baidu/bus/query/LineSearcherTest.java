package com.baidu.bus.query;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.bus.activity.StartupTest;
import com.baidu.bus.application.App;
import com.baidu.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A line search the server refuses comes back to the searcher's handler as a failure (13). */
@RunWith(RobolectricTestRunner.class)
public class LineSearcherTest {

    private final List<Message> got = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        App.getDataManager().setLastDataSource("online");
    }

    @Test
    public void lineSearchWithoutCityComesBackAsFailure() throws Exception {
        App.getDataManager().setLastCityId("");
        new LineSearcher(handler).search("22");
        assertEquals(13, StartupTest.await(() -> got.isEmpty() ? null : got.get(0)).what);
    }
}
