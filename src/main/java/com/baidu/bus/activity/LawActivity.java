/*
 * Shows the legal text from law_layout with the law string as title and the right title views
 * hidden; the back button is the one view given this listener, and it closes the screen.
 */
package com.baidu.bus.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.bus.R;
import com.baidu.bus.base.BaseActivity;

public class LawActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (v == titleLeftButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law_layout);
        hideTitleRightViews();
        // 返回按钮
        titleLeftButton.setImageResource(R.drawable.icon_back);
        titleLeftButton.setOnClickListener(this);
        // 法律条例
        titleText.setText(getResources().getString(R.string.law));
    }
}
