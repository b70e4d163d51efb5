/*
 * Tests the push message receiver and the class ae. A MESSAGE broadcast addressed to the app's
 * package must end in a toast of its message_string once the main looper runs. The second test
 * seeds two keys in Settings.System and assigns the application to e.a. It then compares b() with
 * the seeded id, expects d() to be false before a(id, token) and true after it, and reads both
 * keys back afterwards.
 */
package com.baidu.bus.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.baidu.android.pushservice.ae;
import com.baidu.android.pushservice.e;
import com.baidu.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: the push message receiver and the push settings holder ae. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void messageBroadcastShowsItsText() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
                .setPackage(app.getPackageName()).putExtra("message_string", "302路今日起改线运营"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("302路今日起改线运营", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelIdAndTokenGoThroughTheSystemSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver settings = app.getContentResolver();
        Settings.System.putString(settings, "com.baidu.pushservice.channel_id", "3905716");
        Settings.System.putString(settings, "com.baidu.pushservice.channel_token", "");
        e.a = app;
        ae push = ae.a();
        assertEquals("3905716", push.b());
        assertFalse(push.d());
        push.a("4120087", "tk9f2c");
        assertTrue(push.d());
        assertEquals("4120087", Settings.System.getString(settings, "com.baidu.pushservice.channel_id"));
        assertEquals("tk9f2c", Settings.System.getString(settings, "com.baidu.pushservice.channel_token"));
    }
}
