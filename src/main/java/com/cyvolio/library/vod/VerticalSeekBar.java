/*
 * Turns a standard SeekBar upright by swapping width and height during measuring and sizing, and
 * by rotating the canvas when drawing. It replaces the base touch handling with its own vertical
 * mapping. The listener is stored here instead of being passed to super, so this class reports
 * start, progress and stop itself from onTouchEvent.
 */
package com.cyvolio.library.vod;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright, its minimum at the bottom. Drags are reported to the listener as
 * changes from the user.
 */
public class VerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Never handed to super, so the base class has no listener and every report comes from
        // onTouchEvent and trackTouch.
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped, so the base class lays its track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the measured result back to the upright
        // size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 and then shifting by minus the height draws the horizontal track
        // upright, with its start at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar leaves the event unconsumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            // Cancel ends tracking without applying the last touch position.
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                // Every other action is consumed.
                return true;
        }
    }

    private void trackTouch(MotionEvent event) {
        // Usable track length; at zero or below, e.g. before layout, progress is left unchanged.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        // y is clamped to the track and then inverted, so the top gives max; e.g. with max 100,
        // height 200 and y 50, progress is 100 - 25 = 75.
        float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
        int progress = getMax() - (int) (getMax() * y / height);
        setProgress(progress);
        // Repeats the swapped size pass after the progress change, so the base class lays out its
        // thumb again.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, true);
        }
    }
}
