/*
 * Checks that the subway map screen loads its bundled index.html, titles itself with the stored
 * city name plus a fixed suffix, and, once the page reports it has finished loading, hands the
 * page the city as JSON through a javascript: URL. The city id and name are written to the data
 * manager before the activity is built, because both the title and the JSON carry them.
 */
package com.baidu.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.bus.application.App;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SubwayWebActivityTest {

    @Test
    public void thePageLoadsAndReceivesTheCityJson() throws Exception {
        App.getDataManager().setLastCityId("131");
        App.getDataManager().setLastCityName("北京市");
        SubwayWebActivity a = Robolectric.buildActivity(SubwayWebActivity.class).setup().get();
        ShadowWebView web = shadowOf(a.webView);
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        assertEquals("北京市地铁图", a.titleText.getText().toString());
        InputStream page = a.getAssets().open("index.html");
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // asset as one token. This proves the page defines the setPlaceInfo function that the
        // later javascript: call targets.
        assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("function setPlaceInfo(json)"));

        // Robolectric's WebView runs no page, so the test calls the client's onPageFinished
        // itself. The shadow then records the javascript: URL the activity loads in reply, which
        // is why the same getter now yields the script.
        web.getWebViewClient().onPageFinished(a.webView, web.getLastLoadedUrl());
        String js = web.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:setPlaceInfo('{\"cityid\":\"131\","));
        assertTrue(js, js.contains("\"imei\":\"" + App.deviceId + "\"}')"));
    }
}
