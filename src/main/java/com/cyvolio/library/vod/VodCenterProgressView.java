/*
 * Shows a label and a progress bar for either brightness or volume. init picks the label and sets
 * the range and level; setProgress then moves only the bar. Both children are looked up once the
 * layout has been inflated, so neither call works before onFinishInflate.
 */
package com.cyvolio.library.vod;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

/**
 * The brightness or volume level shown in the middle of the video while it is changed.
 * Its children come from the layout and are found in onFinishInflate.
 */
public class VodCenterProgressView extends LinearLayout {

    public enum CenterProgressType {
        CenterProgress_Brightness,
        CenterProgress_Volume
    }

    private TextView mTextView = null;
    private ProgressBar mProgressBar = null;

    public VodCenterProgressView(Context context) {
        super(context);
    }

    public VodCenterProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodCenterProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If either id is missing from the inflated layout, the field stays null and init or
        // setProgress throws.
        mTextView = (TextView) findViewById(R.id.vod_center_progress_text);
        mProgressBar = (ProgressBar) findViewById(R.id.vod_center_progress_bar);
    }

    public void init(CenterProgressType type, int progress, int max) {
        // Any type other than brightness gets the volume label.
        mTextView.setText(type == CenterProgressType.CenterProgress_Brightness
                ? R.string.vod_center_progress_brightness : R.string.vod_center_progress_volume);
        // Max is set before progress, so progress is clamped to the new range, not the old one.
        mProgressBar.setMax(max);
        mProgressBar.setProgress(progress);
    }

    public void setProgress(int progress) {
        // Keeps the label and max from the last init.
        mProgressBar.setProgress(progress);
    }
}
