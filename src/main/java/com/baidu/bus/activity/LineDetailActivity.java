/*
 * Shows one bus line: onCreate reads line_id, line_name and back_line_id from the intent, picks
 * the id to show, shows a loading popup and asks LineDetailController for that line, passing the
 * activity's LineHandler. The static helpers take the activity as an argument and work on its
 * package-visible fields: showLineInfo writes times, price and end stations into the views, while
 * dismissPopup and clearPopup handle the loading popup. The title's return button switches between
 * the outbound and return ids and asks again. The activity is added to ActivityStack in onCreate
 * and removed in onDestroy.
 */
package com.baidu.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.base.BaseActivity;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.LineDetailController;
import com.baidu.bus.util.ActivityStack;
import com.baidu.bus.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LineDetailActivity extends BaseActivity implements View.OnClickListener {
    List stations = new ArrayList();
    StationAdapter stationAdapter;

    /**
     * Set by onCreate to the loading popup; cleared through clearPopup.
     */
    PopupWindow popupWindow;
    /**
     * 公交路线ID
     */
    private String lineId;

    /**
     * 公交路线名称
     */
    String lineName;

    /**
     * 公交回程路线ID
     */
    private String backLineId;

    /**
     * 公交路线根据lineId与backLineId判断当前路线id
     */
    private String currentLineId;

    String price;

    String startTime;

    String endTime;

    String startStation;

    String endStation;

    // Activity 初始化view
    TextView priceView;

    TextView startStationView;

    TextView endStationView;

    TextView startTimeView;

    TextView endTimeView;

    private LineDetailController lineLoader;

    /**
     * Given to LineDetailController in onCreate.
     */
    private Handler handler = new LineHandler(this);

    // 显示首末班时间、票价和起止站
    static void showLineInfo(LineDetailActivity activity) {
        // Both times are formatted and shown first, then a blank one hides its view. When both are
        // blank, startTimeView is reused for the no_start_end_time message.
        activity.startTimeView.setVisibility(View.VISIBLE);
        activity.endTimeView.setVisibility(View.VISIBLE);
        activity.startTimeView.setText(String.format(activity.getResources().getString(R.string.start_time), activity.startTime));
        activity.endTimeView.setText(String.format(activity.getResources().getString(R.string.end_time), activity.endTime));
        // E.g. startTime "06:00" with a blank endTime skips this branch and the next, and the last
        // one hides only the end line.
        if (AppUtils.isBlank(activity.endTime) && AppUtils.isBlank(activity.startTime)) {
            activity.endTimeView.setVisibility(View.GONE);
            activity.startTimeView.setVisibility(View.VISIBLE);
            activity.startTimeView.setText(activity.getResources().getString(R.string.no_start_end_time));
        } else if (AppUtils.isBlank(activity.startTime)) {
            activity.startTimeView.setVisibility(View.GONE);
        } else if (AppUtils.isBlank(activity.endTime)) {
            activity.endTimeView.setVisibility(View.GONE);
        }
        // Blank and the exact text "0.0" both show no_price_info; anything else goes through the
        // price format, so "2" shows as a fare and so does "0", which is not "0.0".
        if (AppUtils.isBlank(activity.price)) {
            activity.priceView.setVisibility(View.VISIBLE);
            activity.priceView.setText(activity.getResources().getString(R.string.no_price_info));
        } else if ("0.0".equals(activity.price)) {
            activity.priceView.setVisibility(View.VISIBLE);
            activity.priceView.setText(activity.getResources().getString(R.string.no_price_info));
        } else {
            activity.priceView.setVisibility(View.VISIBLE);
            activity.priceView.setText(String.format(activity.getResources().getString(R.string.price), activity.price));
        }
        activity.startStationView.setText(activity.startStation);
        activity.endStationView.setText(activity.endStation);
    }

    static void dismissPopup(LineDetailActivity activity) {
        // Posted to the decor view, so LinePopupDismisser runs later on the UI thread; with no
        // popup nothing is posted.
        if (activity.popupWindow != null) {
            activity.getWindow().getDecorView().post(new LinePopupDismisser(activity));
        }
    }

    static void clearPopup(LineDetailActivity activity) {
        // Only drops the reference; nothing is dismissed here.
        activity.popupWindow = null;
    }

    /**
     * The listeners are attached only after currentLineId is chosen, so it is non-null here. The
     * return button toggles: with lineId "a" and backLineId "b", a press on "a" switches to "b"
     * and another press goes back to "a"; when the other id is blank, no_back is shown and the id
     * stays unchanged.
     */
    @Override
    public void onClick(View v) {
        if (v == titleLeftButton) {
            finish();
        } else if (v == titleRightButton2) {
            // 返程
            if (currentLineId.equals(backLineId)) {
                if (AppUtils.isBlank(lineId)) {
                    Toast.makeText(LineDetailActivity.this,
                            getResources().getString(R.string.no_back),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    currentLineId = lineId;
                }
            } else if (currentLineId.equals(lineId)) {
                if (AppUtils.isBlank(backLineId)) {
                    Toast.makeText(LineDetailActivity.this,
                            getResources().getString(R.string.no_back),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    currentLineId = backLineId;
                }
            }
            // currentLineId has already switched when this check fails, so the next press toggles
            // from the new id even though no detail was requested for it.
            if (OfflineMode.checkDataSource(this, OfflineMode.LINE_DETAIL)) {
                lineLoader.requestLineDetail(currentLineId);
            }
        } else if (v == titleRightButton1) {
            // 数据纠错
            com.baidu.mobstat.StatService.onEvent(LineDetailActivity.this, "110",
                    getResources().getString(R.string.log_110));
            // Opens ReportErrorActivity as a line error, carrying the line name.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),
                    ReportErrorActivity.class);
            intent.putExtra("errorType", "errorLine");
            intent.putExtra("dataLineName", lineName);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_detail_layout);
        // 管理activity
        ActivityStack.getInstance().addActivity(this);
        // The activity is already in ActivityStack before these checks, so even a screen that
        // closes below stays listed until onDestroy removes it.
        if (getIntent().hasExtra("line_id")) {
            lineId = getIntent().getStringExtra("line_id");
        }
        if (getIntent().hasExtra("line_name")) {
            lineName = getIntent().getStringExtra("line_name");
        }
        if (getIntent().hasExtra("back_line_id")) {
            backLineId = getIntent().getStringExtra("back_line_id");
        }
        // lineId wins when both ids are present; e.g. a blank line_id with back_line_id "b" makes
        // "b" current. With neither, the screen shows line_date_error and returns before the
        // loader, adapter and views exist.
        if (!AppUtils.isBlank(lineId)) {
            currentLineId = lineId;
        } else if (!AppUtils.isBlank(backLineId)) {
            currentLineId = backLineId;
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.line_date_error),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        lineLoader = new LineDetailController(handler);

        ListView listView = (ListView) findViewById(R.id.list_view);
        stationAdapter = new StationAdapter(this, this);
        listView.setAdapter(stationAdapter);

        priceView = (TextView) findViewById(R.id.price);
        startStationView = (TextView) findViewById(R.id.start_station);
        endStationView = (TextView) findViewById(R.id.end_station);
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);

        // 返程
        titleRightButton2.setText(getResources().getString(R.string.back_line));
        titleRightButton2.setOnClickListener(this);
        // 数据纠错
        titleRightButton1.setText(getResources().getString(
                R.string.report_error_title));
        titleRightButton1.setOnClickListener(this);
        // 返回按钮
        titleLeftButton.setImageResource(R.drawable.icon_back);
        titleLeftButton.setOnClickListener(this);

        // 路线名称
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(lineName);

        RelativeLayout.LayoutParams layoutParam;
        // The title keeps its RelativeLayout params if it has them, otherwise it gets new
        // wrap_content ones. It sits between titleImage and titleRightButton2, vertically centred.
        if (titleText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            layoutParam = (RelativeLayout.LayoutParams) titleText
                    .getLayoutParams();
        } else {
            layoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParam.addRule(RelativeLayout.LEFT_OF, titleRightButton2.getId());
        layoutParam.addRule(RelativeLayout.RIGHT_OF, titleImage.getId());
        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleText.setLayoutParams(layoutParam);
        titleText.setText(builder);
        // Kept in popupWindow so dismissPopup and onDestroy can remove it.
        popupWindow = AppUtils.showLoadingPopup(LineDetailActivity.this, null,
                1);
        // The first request uses the id chosen above, without the OfflineMode check that the
        // return button applies.
        lineLoader.requestLineDetail(currentLineId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        // lineLoader is null when onCreate closed the screen for want of a line id.
        if (lineLoader != null) {
            lineLoader.cancelRequests();
        }
        // Popup dismissal is done directly, while the window is still there.
        if (null != popupWindow) {
            new LineDetailDestroyRunnable(this).run();
        }
    }
}
