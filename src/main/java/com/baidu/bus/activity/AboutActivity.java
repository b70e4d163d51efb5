/*
 * Shows the about screen: onCreate fills the version line by passing App.getVersionName() through
 * the current_version format string, hides the title bar's right views and registers the activity
 * as click listener on the back button and the law text. onClick then finishes the screen for the
 * back button or opens LawActivity for the law text.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView lawTextView;

    @Override
    public void onClick(View v) {
        // Views are matched with equals, so a click from any other view does nothing.
        if (v.equals(titleLeftButton)) {
            finish();
        } else if (v.equals(lawTextView)) {
            Intent intent = new Intent();
            // 法律条例
            intent.setClass(this, LawActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        TextView versionView = (TextView) findViewById(R.id.version_textview);
        // 当前版本号
        versionView.setText(String.format(getString(R.string.current_version),
                App.getVersionName()));
        hideTitleRightViews();
        // 返回按钮
        titleLeftButton.setImageResource(R.drawable.icon_back);
        titleLeftButton.setOnClickListener(this);
        // 标题
        titleText.setText(getResources().getString(R.string.about));
        lawTextView = (TextView) findViewById(R.id.law_textview);
        lawTextView.setOnClickListener(this);
    }
}
