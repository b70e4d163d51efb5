/*
 * Replaces the window's system title bar with a custom title strip from the activity_base layout,
 * and sends each setContentView overload into a frame inside that layout. onCreate must run first:
 * it fills the public title fields and contentFrame, and every overload throws while contentFrame
 * is still null. Subclasses reach the title views through the public fields, and
 * hideTitleRightViews collapses the right-hand side. onPause and onResume keep the resumed flag in
 * step with visibility and report each change to StatService.
 */
package com.baidu.bus.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bus.R;

/**
 * 不带切换子窗口的Activity基类
 */
public class BaseActivity extends Activity {
    /**
     * 内容frame
     */
    private FrameLayout contentFrame;
    /**
     * 标题根
     */
    public ViewGroup    titleRoot;
    /**
     * 标题图片
     */
    public ImageView    titleImage;
    /**
     * 标题文字
     */
    public TextView     titleText;
    /**
     * 左上角按钮
     */
    public ImageButton  titleLeftButton;
    /**
     * 右上角按钮1
     */
    public TextView     titleRightButton1;
    /**
     * 右上角按钮2
     */
    public TextView     titleRightButton2;
    /**
     * 标题左边竖线
     */
    public ImageView    leftDivider;
    /**
     * 标题右边竖线1
     */
    public ImageView    rightDivider1;
    /**
     * 标题右边竖线2
     */
    public ImageView    rightDivider2;
    /**
     * Activity对用户而言是否可见
     */
    public boolean      resumed;

    /**
     * Activity的create事件
     * 1、去掉系统标题栏，加载基础布局
     * 2、获取标题栏中的各个View
     * 3、获取内容frame
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content is set, because the platform rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls the superclass directly because this class's own setContentView would throw here,
        // since contentFrame is still null.
        super.setContentView(R.layout.activity_base);
        
        // Each lookup depends on activity_base containing the id; a missing id leaves the field
        // null, and later calls on it throw NullPointerException.
        titleRoot = (ViewGroup) findViewById(R.id.root_title);
        titleImage = (ImageView) findViewById(R.id.img_title);
        titleText = (TextView) findViewById(R.id.txt_title);
        titleLeftButton = (ImageButton) findViewById(R.id.button_title_left1);
        titleRightButton1 = (TextView) findViewById(R.id.button_title_right1);
        titleRightButton2 = (TextView) findViewById(R.id.button_title_right2);
        contentFrame = (FrameLayout) findViewById(R.id.frame_content);
        leftDivider = (ImageView) findViewById(R.id.left_divider);
        rightDivider1 = (ImageView) findViewById(R.id.right_divider1);
        rightDivider2 = (ImageView) findViewById(R.id.right_divider2);
    }

    /**
     * onPause事件，标记Activity为不可见，并通知MobStat
     */
    @Override
    protected void onPause() {
        // Cleared before super.onPause, so code running during the pause already sees the activity
        // as not visible.
        resumed = false;
        super.onPause();
        com.baidu.mobstat.StatService.onPause(this);
    }

    /**
     * onResume事件，通知MobStat，并标记Activity为可见
     */
    @Override
    protected void onResume() {
        super.onResume();
        com.baidu.mobstat.StatService.onResume(this);
        // Set only after super.onResume and the stats call have both returned.
        resumed = true;
    }

    /**
     * 隐藏两个右上角按钮
     */
    public final void hideTitleRightViews() {
        // Hides both buttons together with their dividers, so no separator is left standing
        // without its button; nothing in this class makes them visible again.
        titleRightButton1.setVisibility(View.GONE);
        titleRightButton2.setVisibility(View.GONE);
        rightDivider1.setVisibility(View.GONE);
        rightDivider2.setVisibility(View.GONE);
    }

    /**
     * 内容View的set函数：
     * 1。错误检测：onCreate是否完成
     * 2、LayoutInflater填充内容layout资源ID成View
     * 3、增加到内容frame中
     */
    @Override
    public void setContentView(int layoutResID) {
        // contentFrame is assigned only in onCreate, so a subclass that sets content before
        // calling super.onCreate ends up here.
        if (contentFrame == null) {
            throw new RuntimeException("Please execute super.onCreate before anything in your onCreate!!");
        }
        // With a null root, the layout's root layout attributes are not applied; addView then
        // gives the view FrameLayout's default match-parent params.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        // Existing children are kept, so a second call stacks the new view on top of the earlier
        // one in the frame.
        contentFrame.addView(contentView);
    }

    /**
     * 内容View的set函数：
     * 1。错误检测：onCreate是否完成
     * 2、增加到内容frame中
     */
    @Override
    public void setContentView(View view) {
        if (contentFrame == null) {
            throw new RuntimeException("Please execute super.onCreate before anything in your onCreate!!");
        }
        // Same guard as above; the view is added next to any earlier content rather than replacing
        // it.
        contentFrame.addView(view);
    }

    /**
     * 内容View的set函数：
     * 1。错误检测：onCreate是否完成
     * 2、增加到内容frame中
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (contentFrame == null) {
            throw new RuntimeException("Please execute super.onCreate before anything in your onCreate!!");
        }
        // The caller's params are used in place of FrameLayout's default match-parent params.
        contentFrame.addView(view, params);
    }
}
