/*
 * An ExpandableListView that lets the base class handle a size change first, then passes the new
 * and old width and height to one optional listener.
 */
package com.baidu.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView {
    public interface OnSizeChangeListener {
        public void onSizeChange(MyExpandableListView view, int width, int height, int oldWidth, int oldHeight);
    }

    /**
     * Only one listener is kept: setOnSizeChangeListener replaces it, and passing null stops the
     * callbacks.
     */
    private OnSizeChangeListener mSizeChangeListener;

    public MyExpandableListView(Context context) {
        super(context);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, size changes are handled by the base class alone.
        if (mSizeChangeListener != null) {
            mSizeChangeListener.onSizeChange(this, w , h, oldw, oldh);
        }
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        mSizeChangeListener = listener;
    }
}
