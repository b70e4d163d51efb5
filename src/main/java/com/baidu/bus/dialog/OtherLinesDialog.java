/*
 * Builds a centred dialog that lists other bus lines through OtherLinesAdapter and is three
 * quarters of the screen width. The constructor does all the setup: it inflates the layout, sizes
 * the window, binds the list and, for more than five lines, caps the list height so the rest
 * scroll. Any touch that reaches the dialog's own onTouchEvent dismisses it.
 */
package com.baidu.bus.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bus.R;

import java.util.List;

/**
 * @ClassName OtherLinesDialog.java
 * @Description 站点到其他公交线路的列表
 */
public final class OtherLinesDialog extends Dialog {

    private TextView titleView;
    private ListView listView;

    /**
     * 显示其他公交线路的列表
     */
    public OtherLinesDialog(Activity activity, List otherLines) {
        super(activity, R.style.Dialog);

        View view = getLayoutInflater().inflate(
                R.layout.otherlines_dialog_layout, null);
        setContentView(view);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 75% of the display width in pixels, so 1080 px gives 810, and the height wraps
        // the content.
        layoutParams.width = (int) (display.getWidth() * 0.75);
        dialogWindow.setAttributes(layoutParams);
        titleView = (TextView) view
                .findViewById(R.id.otherlines_dialog_title_textview);
        listView = (ListView) view.findViewById(R.id.otherlines_listview);
        OtherLinesAdapter adapter = new OtherLinesAdapter(this, activity,
                otherLines);
        listView.setAdapter(adapter);

        // 超过5项时把列表高度限制为5项
        if (adapter.getCount() > 5) {
            // One row is built with no convertView and measured unconstrained, since a spec of 0
            // is UNSPECIFIED. Its height times five becomes the list height, so 96 px rows give
            // 480 px, and the sixth and later items scroll inside that space.
            View itemView = adapter.getView(0, null, listView);
            itemView.measure(0, 0);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    itemView.getMeasuredHeight() * 5);
            listView.setLayoutParams(layoutParams2);
        }
    }

    public ListView getListView() {
        return this.listView;
    }

    public void setTitle(String title) {
        // A null title is ignored, and the layout's title text stays as it is.
        if ((this.titleView != null) && (title != null)) {
            this.titleView.setText(title);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dismisses on any touch that no child view consumed, then lets Dialog handle the event as
        // usual.
        dismiss();
        return super.onTouchEvent(event);
    }

}
