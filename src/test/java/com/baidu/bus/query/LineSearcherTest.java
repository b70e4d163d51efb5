package com.baidu.bus.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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

    /** Waits for the worker thread's answer, running the main looper the callback posts to. */
    private Message await() throws InterruptedException {
        for (int i = 0; i < 400 && got.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get(0);
    }

    @Test
    public void lineSearchWithoutCityComesBackAsFailure() throws Exception {
        App.getDataManager().setLastCityId("");
        new LineSearcher(handler).search("22");
        assertEquals(13, await().what);
    }
}
