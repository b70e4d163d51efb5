/*
 * Builds a fixed-width dialog from the dialogue layout. The constructor stores the texts, inflates
 * the view, finds its children, wires both buttons to dismiss, and creates the Dialog. show() then
 * fills in the texts, decides which of the icon, left button, spacer and right button appear,
 * attaches the view to the dialog window on the first call only, and shows it. The listener
 * setters replace the default dismiss handlers, so callers who set them must call dismiss
 * themselves to close the dialog.
 */
package com.baidu.bus.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.util.AppUtils;

/**
 * 对话框
 */
public final class CustomDialog {
	/**
	 * 当前环境的Context
	 */
    private Context     context;
    /**
     * 标题文字
     */
    public TextView     titleText;
    /**
     * 正文文字
     */
    public TextView     contentText;
    /**
     * 图标
     */
    private ImageView   iconView;
    /**
     * 空白
     */
    private TextView    spaceView;
    /**
     * 左侧按钮（比如：取消）
     */
    private Button      leftButton;
    /**
     * 右侧按钮（比如：确定）
     */
    private Button      rightButton;
    /**
     * 标题
     */
    private String title;
    /**
     * 图标资源
     */
    private int iconRes;
    /**
     * 正文
     */
    private String content;
    /**
     * 左侧按钮文字
     */
    private String leftText;
    /**
     * 右侧按钮文字
     */
    private String rightText;
    /**
     * 当前的View
     */
    private View view;
    /**
     * 当前的Dialog
     */
    Dialog dialog;
    /**
     * dp为单位的宽度
     */
    private float       dialogWidthDp;

    /**
     * 构造函数，存储所有的输入的参数，并填充对话框的View
	 */
    public CustomDialog(Context context, String title, String content, int iconRes,
    		String leftText, String rightText) {
        this.title = title;
        this.iconRes = iconRes;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.context = context;
        // Inflated with a null root; the width is applied later through the params used in show.
        view = LayoutInflater.from(this.context).inflate(R.layout.dialogue, null);
        titleText = (TextView) view.findViewById(R.id.txt_dialogue_title);
        contentText = (TextView) view.findViewById(R.id.txt_dialogue_contentMessage);
        iconView = (ImageView) view.findViewById(R.id.img_dialogue_icon);
        spaceView = (TextView) view.findViewById(R.id.txt_dialogue_space);
        leftButton = (Button) view.findViewById(R.id.btn_dialogue_left);
        // This default handler only dismisses; setLeftClickListener replaces it rather than
        // chaining after it.
        leftButton.setOnClickListener(new DialogLeftClickListener(this));
        rightButton = (Button) view.findViewById(R.id.btn_dialogue_right);
        rightButton.setOnClickListener(new DialogRightClickListener(this));
        // Created here so that setOnDismissListener and dismiss work even before show is called.
        dialog = new Dialog(this.context, R.style.Dialog);

        // Converted to pixels in show, for example 270 dp at density 2.0 becomes 540 px.
        dialogWidthDp = 270;
    }

    /**
     * dp到px的转换
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 10 dp at density
        // 0.75 gives 7.5 + 0.5 = 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 显示对话框，根据图标和按钮文字是否为空决定各个View是否显示
     * @return 显示的Dialog，出错时为null
     */
    public final Dialog show() {

        try {

            // A resource id of 0 or less means no icon, and the icon view is then hidden.
            boolean hasIcon = iconRes <= 0 ? false : true;
            // A blank button text hides that button, so passing null or blank text is how callers
            // request a single-button or button-free dialog.
            boolean hasCancelButton = AppUtils.isBlank(leftText) ? false : true;
            boolean hasOkButton = AppUtils.isBlank(rightText) ? false : true;
            titleText.setText(title);
            contentText.setText(content);

            // Shared by whichever single button is shown, giving it a 10 dp bottom margin; the
            // two-button case keeps the layout's own params.
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (hasIcon) {
                iconView.setBackgroundResource(iconRes);
            }
            else {
                iconView.setVisibility(View.GONE);
            }

            // The four checks are mutually exclusive, so exactly one of them runs.
            if (hasCancelButton && hasOkButton) {
                leftButton.setText(leftText);
                rightButton.setText(rightText);
                leftButton.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            }
            if (hasCancelButton && !hasOkButton) {
                leftButton.setText(leftText);
                leftButton.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                buttonLayoutParams.bottomMargin = dpToPx(context, 10);
                leftButton.setLayoutParams(buttonLayoutParams);
            }
            if (!hasCancelButton && hasOkButton) {
                leftButton.setVisibility(View.GONE);
                rightButton.setText(rightText);
                spaceView.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                buttonLayoutParams.bottomMargin = dpToPx(context, 10);
                rightButton.setLayoutParams(buttonLayoutParams);
            }
            // With no buttons, the dialog can only be closed through dismiss or the Dialog's own
            // cancel handling.
            if (!hasCancelButton && !hasOkButton) {
                leftButton.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
            }

            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The width is fixed in pixels for this density, while the height wraps the content.
            params.width = dpToPx(context, dialogWidthDp);
            Window window = dialog.getWindow();
            // A second show finds the view already added.
            if (view.getParent() == null) {
                window.addContentView(view, params);
            }
            // Transparent, so only the inflated view's own background, which setBackground can
            // change, shows around the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
        catch (Exception e) {
            // Any failure during setup or in Dialog.show is printed and turned into a null return,
            // so callers must check the result.
            System.err.println(e);
            return null;
        }
        return dialog;
    }

    /**
     * 设置左侧按钮的监听器
     */
    public final CustomDialog setLeftClickListener(View.OnClickListener listener) {
        // Replaces the default dismissing listener; returns this so that calls can be chained.
        leftButton.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置消失时的监听器
     */
    public final void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Goes straight to the Dialog, which exists from construction, so this works before show.
        dialog.setOnDismissListener(onDismissListener);
    }

    /**
     * 设置背景
     */
	public final void setBackground(Drawable background) {
		// Because show makes the window background transparent, this drawable is the visible
		// dialog background.
		view.setBackgroundDrawable(background);
	}
	
	public final void setTag(Object tag) {
		// Only the left button carries the tag; a listener set through setLeftClickListener can
		// read it from the View it receives.
		leftButton.setTag(tag);
	}

    /**
     * 设置右侧按钮的监听器
     */
    public final CustomDialog setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        return this;
    }

    /**
     * 立即消失对话框
     */
	public final void dismiss() {
        // The null and isShowing checks let repeated calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
