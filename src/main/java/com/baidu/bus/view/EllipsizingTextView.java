/*
 * A TextView that keeps the full string set through setText(String) and, when a line limit is set,
 * shows a shortened copy ending in "..." that fits the limit. Setting text, changing the text or
 * setting the line limit marks the view stale, and the next onDraw rebuilds the shown text with
 * resetText before drawing. Lines are measured with a StaticLayout built like the view's own, and
 * registered listeners hear each switch between shortened and full display. getText returns the
 * full string, not the shortened one.
 */
package com.baidu.bus.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {
    private static final String ELLIPSIS = "...";

    public static interface EllipsizeListener {
        void ellipsizeStateChanged(EllipsizingTextView tv, boolean ellipsized);
    }

    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();
    private boolean isEllipsized;
    private boolean isStale;
    private String fullText;
    /**
     * -1 means no limit, and resetText then shows the full text unchanged.
     */
    private int maxLines = -1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineAdditionalVerticalPadding = 0.0f;

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Uses the view's paint, its width minus horizontal padding and the stored line spacing, so
     * the line count matches what the view would draw.
     */
    private Layout createWorkingLayout(String workingText) {
        return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineAdditionalVerticalPadding, false);
    }

    private void resetText() {
        int maxLines = getMaxLines();
        boolean isEllipsizing = false;
        String workingText = new String(this.fullText == null ? "" : this.fullText);
        if (maxLines != -1) {
            Layout layout = createWorkingLayout(workingText);
            if (layout.getLineCount() > maxLines) {

                // Cuts at the end of the last allowed line, then drops one trailing character at a
                // time until the text plus the ellipsis fits. With maxLines 2 and 3 laid-out
                // lines, the text is kept up to getLineEnd(1) and then shortened until it fits in
                // 2 lines, stopping early if it becomes empty.
                workingText = workingText
                        .substring(0, layout.getLineEnd(maxLines - 1))
                        .trim();
                while (createWorkingLayout(workingText + ELLIPSIS).getLineCount() > maxLines) {
                    int lastSpace = workingText.length() - 1;
                    if (lastSpace == -1) {
                        break;
                    }
                    workingText = workingText.substring(0, lastSpace);
                }
                workingText = workingText + ELLIPSIS;
                isEllipsizing = true;
            } else {
                setShowText(workingText);
            }
        }
        // Compared with the text shown, since getText() returns fullText.
        if (!workingText.equals(super.getText().toString())) {
            setShowText(workingText);
        }
        // Cleared after setShowText, because setting text runs onTextChanged, which marks the view
        // stale again; clearing it earlier would make every draw rebuild.
        isStale = false;
        // Listeners are told only when the state flips, not on every rebuild.
        if (isEllipsizing != isEllipsized) {
            isEllipsized = isEllipsizing;
            for(EllipsizeListener listener : ellipsizeListeners) {
                listener.ellipsizeStateChanged(this, isEllipsizing);
            }
        }
    }

    private void setShowText(String text) {
        super.setText(text);
    }

    /**
     * Null is rejected; a listener added twice is called once per entry.
     */
    public void addEllipsizeListener(EllipsizeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        ellipsizeListeners.add(listener);
    }

    public int getLineCount(String text) {
        Layout layout = createWorkingLayout(text);
        return layout.getLineCount();
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public CharSequence getText() {
        return fullText;
    }

    public boolean isEllipsized() {
        return isEllipsized;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The platform ellipsize is turned off through super, so only the truncation done here
        // applies.
        if(isStale){
            super.setEllipsize(null);
            resetText();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        isStale = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If handling the touch throws ActivityNotFoundException, it is dropped and the event is
        // reported as unhandled.
        boolean ret = false;
        try {
            ret = super.onTouchEvent(event);
        } catch (final ActivityNotFoundException ex) {
        }
        return ret;
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }

    /**
     * Ignored, so callers cannot turn the platform ellipsize back on over this view's own
     * truncation.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Kept so the working layout measures with the same spacing as the drawn text.
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
        isStale = true;
    }

    /**
     * Overloads TextView's setText(CharSequence): only calls made with a String update fullText,
     * and null is stored as an empty string.
     */
    public void setText(String text) {
        super.setText(text);
        if (text != null){
            fullText = text.toString();
        } else {
            fullText = "";
        }
        isStale = true;
    }
}
