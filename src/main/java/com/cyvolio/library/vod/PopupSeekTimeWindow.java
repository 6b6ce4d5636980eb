/*
 * A popup holding a single text view, white text on a translucent black background, that wraps its
 * content in both directions. Callers set the text and read its measured size to place the popup.
 */
package com.cyvolio.library.vod;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The time shown above the seek bar's thumb while it is dragged.
 */
public class PopupSeekTimeWindow extends PopupWindow {

    private final TextView mTimeView;

    public PopupSeekTimeWindow(Context context) {
        super(context);
        mTimeView = new TextView(context);
        mTimeView.setTextColor(0xFFFFFFFF);
        mTimeView.setBackgroundColor(0xCC000000);
        // 6 dp of padding in pixels, e.g. 18 px at density 3.0.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        mTimeView.setPadding(pad, pad, pad, pad);
        setContentView(mTimeView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTimeText(String text) {
        mTimeView.setText(text);
    }

    public int getViewWidth() {
        // Measures without constraints, so the size is available before the popup is shown; the
        // result covers the current text plus padding.
        mTimeView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return mTimeView.getMeasuredWidth();
    }

    public int getViewHeight() {
        mTimeView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return mTimeView.getMeasuredHeight();
    }
}
