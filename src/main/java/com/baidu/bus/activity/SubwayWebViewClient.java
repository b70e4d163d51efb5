/*
 * WebView client for the subway page. Once a page finishes loading, it passes the current city id
 * to the page and hides the loading popup.
 */
package com.baidu.bus.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.bus.application.App;

/**
 * When the subway page has loaded, hands it the current city and hides the loading popup.
 */
final class SubwayWebViewClient extends WebViewClient {
    final SubwayWebActivity activity;

    SubwayWebViewClient(SubwayWebActivity subwayWebActivity) {
        activity = subwayWebActivity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The city id is parsed as an int, so a non-numeric current id throws
        // NumberFormatException here, before the popup is dismissed.
        SubwayWebActivity.setPlaceInfo(activity, Integer.parseInt(App.getDataManager().getLastCityId()));
        activity.dismissPopup();
    }
}
