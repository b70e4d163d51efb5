// Stand-in for the ViewFlow widget library (org.taptwo.android.widget), which no registry serves:
// a small working view that shows its adapter's views one at a time. A horizontal swipe (or
// setSelection) moves to the next or previous view; a swipe on past the last view tells the
// listener f.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one adapter view at a time as its only child, reusing the old child as the convert view,
 * and reselects the clamped current position whenever the adapter reports a change. A drag longer
 * than the touch slop is judged on release and steps the selection by one.
 */
public class ViewFlow extends AdapterView<Adapter> {
    private Adapter adapter;
    private int current;
    private f listener;
    private float downX;
    private final int slop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            setSelection(current);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the listener told of a swipe past the last view. */
    public void a(f listener) {
        this.listener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return current;
    }

    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            removeAllViewsInLayout();
            return;
        }
        current = Math.max(0, Math.min(adapter.getCount() - 1, position));
        View old = getSelectedView();
        removeAllViewsInLayout();
        View view = adapter.getView(current, old, this);
        addViewInLayout(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > slop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            return true;
        case MotionEvent.ACTION_UP:
            float dx = ev.getX() - downX;
            // A leftward drag (dx below minus slop) on the last item calls the listener instead of
            // advancing.
            if (dx < -slop) {
                if (current == adapter.getCount() - 1) {
                    if (listener != null) {
                        listener.a();
                    }
                } else {
                    setSelection(current + 1);
                }
            } else if (dx > slop) {
                setSelection(current - 1);
            }
            return true;
        default:
            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = getSelectedView();
        if (view != null) {
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View view = getSelectedView();
        if (view != null) {
            view.layout(0, 0, r - l, b - t);
        }
    }
}
