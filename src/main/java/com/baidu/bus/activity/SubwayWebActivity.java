package com.baidu.bus.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseActivity;
import com.baidu.bus.util.AppUtils;

public class SubwayWebActivity extends BaseActivity implements View.OnClickListener {
    
    WebView webView;

    PopupWindow popupWindow;

    /**
     * The dismissal is posted so it runs on the UI thread after the current message. popupWindow
     * itself is left set here.
     */
    final void dismissPopup() {
        if (popupWindow != null) {
            getWindow().getDecorView().post(new SubwayDismissRunnable(this));
        }
    }

    // Passes the city and fixed place data to the subway page script.
    static void setPlaceInfo(SubwayWebActivity activity, int cityId) {
        // A javascript: URL runs the script in the page already loaded, so this relies on
        // index.html having loaded and on JavaScript being enabled. Only cityId and App.deviceId vary;
        // the other values are fixed.
        String script = String.format("javascript:setPlaceInfo('{\"cityid\":\"%d\",\"locx\":\"%d\",\"locy\":\"%d\",\"poix\":\"%d\",\"poiy\":\"%d\",\"dpi\":\"%d\",\"from\":\"%d\",\"imei\":\"%s\"}')",
                Integer.valueOf(cityId), Integer.valueOf(12953250), Integer.valueOf(4830617), Integer.valueOf(12953250),
                Integer.valueOf(4830617), Integer.valueOf(100), Integer.valueOf(3), App.deviceId);
        activity.webView.loadUrl(script);
    }

    static void clearPopup(SubwayWebActivity activity) {
        activity.popupWindow = null;
    }

    @Override
    public void onClick(View current) {
        if (current == titleLeftButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subway_web_layout);

        webView = (WebView) findViewById(R.id.subway_webview);

        popupWindow = AppUtils.showLoadingPopup(this, null, 1);

        WebSettings webSetting = webView.getSettings();
        webSetting.setBuiltInZoomControls(true);
        // Needed for the asset page and for the javascript: calls made by setPlaceInfo.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webView.setWebViewClient(new SubwayWebViewClient(this));
        webView.loadUrl("file:///android_asset/index.html");

        hideTitleRightViews();
        titleLeftButton.setImageResource(R.drawable.icon_back);
        titleLeftButton.setOnClickListener(this);
        titleText.setText(String.format(getResources().getString(R.string.subway_web), App.getDataManager().getLastCityName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading popup if it is still shown, now, while its window is still there.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
