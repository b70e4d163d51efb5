/*
 * Root activity that builds the same custom title strip and content frame as BaseActivity, and
 * adds a current-city text and a new-item icon. onCreate must run before anything else, because it
 * assigns every view field, and the setContentView overloads throw until contentFrame is set. The
 * int and View overloads clear the frame first, so each call replaces what is shown; the overload
 * with params only appends. resumed tracks visibility, with no stats reporting.
 */
package com.baidu.bus.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
 * 根Activity
 */
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Private and assigned only in onCreate; its null state is how the setContentView overloads
     * detect early calls.
     */
    private FrameLayout contentFrame;
    public ViewGroup    titleRoot;
    public ImageView    titleImage;
    public TextView     titleText;
    public TextView		curCityText;
    public ImageButton  titleLeftButton;
    public TextView     titleRightButton1;
    public TextView     titleRightButton2;
    public ImageView    leftDivider;
    public ImageView    rightDivider1;
    public ImageView    rightDivider2;
    public ImageView    newIcon;
    /**
     * True between onResume and onPause; cleared before the superclass pause runs.
     */
    public boolean      resumed;
    
    /**
     * 根据传入的条件判断是否关闭标题
     */
    public final void setTitleRootVisible(boolean visible){
    	// GONE rather than INVISIBLE, so a hidden title takes no layout space.
    	if (visible){
    		titleRoot.setVisibility(View.VISIBLE);
    	}else{
    		titleRoot.setVisibility(View.GONE);
    	}    	
    }
    
    /**
     * Nothing in this class hides the icon again; calling this before onCreate throws because
     * newIcon is still null.
     */
    public final void showNewIcon(){
    	newIcon.setVisibility(View.VISIBLE);
    }
    
    /**
     * Activity的create事件
     * 1、标题根
     * 2、标题图片，标题文字，当前城市文字
     * 3、左上角按钮
     * 4、两个右上角按钮
     * 5、中间主要内容区域
     * 6、标题左右两边的竖线
     * 7、新消息图标
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede the content being set, or the platform rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Bypasses this class's overrides, which would throw while contentFrame is still null.
        super.setContentView(R.layout.activity_base);
        
        titleRoot = (ViewGroup) findViewById(R.id.root_title);
        titleImage = (ImageView) findViewById(R.id.img_title);
        titleText = (TextView) findViewById(R.id.txt_title);
        // These lookups rely on the base layout holding the extra current-city and new-icon ids.
        curCityText = (TextView) findViewById(R.id.curcity_textview);
        titleLeftButton = (ImageButton) findViewById(R.id.button_title_left1);
        titleRightButton1 = (TextView) findViewById(R.id.button_title_right1);
        titleRightButton2 = (TextView) findViewById(R.id.button_title_right2);
        contentFrame = (FrameLayout) findViewById(R.id.frame_content);
        leftDivider = (ImageView) findViewById(R.id.left_divider);
        rightDivider1 = (ImageView) findViewById(R.id.right_divider1);
        rightDivider2 = (ImageView) findViewById(R.id.right_divider2);
        newIcon = (ImageView) findViewById(R.id.icon_main_new);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so callbacks during the pause already read false.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        resumed = true;
    }

    /**
     * 内容View的set函数：
     * 1。错误检测：onCreate是否完成
     * 2、LayoutInflater填充内容layout资源ID成View
     * 3、移除所有内容frame中的View
     * 4、增加填充的内容到内容frame中
     */
    @Override
    public void setContentView(int layoutResID) {
        if (contentFrame == null) {
            throw new RuntimeException("Please execute super.onCreate before anything in your onCreate!!");
        }
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        
        // Clearing first makes each call a replacement: two calls in a row leave only the second
        // layout in the frame.
        contentFrame.removeAllViews();
        contentFrame.addView(contentView);
    }

    /**
     * 内容View的set函数：
     * 1。错误检测：onCreate是否完成
     * 2、移除所有内容frame中的View
     * 3、增加填充的内容到内容frame中
     */
    @Override
    public void setContentView(View view) {
        if (contentFrame == null) {
            throw new RuntimeException("Please execute super.onCreate before anything in your onCreate!!");
        }
        // Same replacement rule as the int overload.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    /**
     * 内容View的set函数：
     * 1。错误检测：onCreate是否完成
     * 2、增加填充的内容到内容frame中
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (contentFrame == null) {
            throw new RuntimeException("Please execute super.onCreate before anything in your onCreate!!");
        }
        // No removeAllViews here, so this view is added beside whatever the frame already holds.
        contentFrame.addView(view, params);
    }

}
