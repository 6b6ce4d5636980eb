/*
 * Lays the header out just above the content, both shifted down by the indicator's current offset,
 * so that a pull moves them together. dispatchTouchEvent turns downward moves into offset changes,
 * after the PtrHandler allows a pull. animateTo moves the offset back to rest or to the header's
 * height. status runs INIT, PREPARE, LOADING and COMPLETE, and moveTo returns it to INIT once the
 * offset is back at the start. autoRefresh and refreshComplete let code drive the same cycle
 * without a touch.
 */
package com.cyvolio.timealbum.ui.remotedownload.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame whose content can be pulled down to show a header and start a refresh. The header (if
 * set) sits above the content; the content is the layout's other child. The {@link PtrHandler}
 * decides whether a pull may start and is told when the refresh begins and ends; the
 * {@link PtrUIHandler}s follow each step.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * refreshComplete leaves the status at COMPLETE, and moveTo sets it back to INIT only once the
     * header has closed.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /**
     * Keeps the current offset, the header height, the refresh offset and whether a finger is
     * down.
     */
    private final PtrIndicator indicator = new PtrIndicator();
    private final List<PtrUIHandler> uiHandlers = new ArrayList<PtrUIHandler>();
    private PtrHandler ptrHandler;
    private View headerView;
    private View contentView;
    private byte status = PTR_STATUS_INIT;
    /**
     * Finger movement is divided by this. For example, a 34 px drag moves the header 20 px,
     * because the int cast drops any fraction.
     */
    private float resistance = 1.7f;
    /**
     * Both durations are in milliseconds and are used by animateTo: this one for closing or
     * settling after a release, and durationToCloseHeader after refreshComplete.
     */
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean pullToRefresh = false;
    private boolean keepHeaderWhenRefresh = true;
    /**
     * The Y of the previous touch event; each move uses only the difference from it.
     */
    private float lastY;
    /**
     * True while this layout, rather than the content, consumes the gesture.
     */
    private boolean pulling;
    /**
     * The current offset animation. It is kept so that a new animation or a new touch can cancel
     * it.
     */
    private ValueAnimator scroller;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        // A handler that is already added is not added again, so it is not called twice per step.
        if (!uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        // headerView is set before addView, so the addView override below does not take the header
        // for the content.
        headerView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getContentView() {
        return contentView;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        indicator.setRatioOfHeaderHeightToRefresh(ratio);
    }

    public void setDurationToClose(int duration) {
        durationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    /** True: the refresh starts as soon as the pull passes the offset, not on release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    public byte getStatus() {
        return status;
    }

    /** Shows the header and starts a refresh, as a pull past the offset would. */
    public void autoRefresh() {
        // Only works from INIT; a call during a pull, a refresh or the closing after it is
        // ignored.
        if (status != PTR_STATUS_INIT) {
            return;
        }
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshPrepare(this);
        }
        startRefresh();
        // The header opens to its full height, or closes straight away when keepHeaderWhenRefresh
        // is false.
        animateTo(keepHeaderWhenRefresh ? indicator.getHeaderHeight() : 0, durationToClose);
    }

    /** Ends the refresh: the handlers are told and the header closes. */
    public void refreshComplete() {
        // Ignored unless a refresh is running, so a second call does nothing.
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshComplete(this);
        }
        if (ptrHandler != null) {
            ptrHandler.updateEmptyView();
        }
        // Closing uses durationToCloseHeader, 1000 ms by default, rather than the shorter release
        // duration.
        animateTo(0, durationToCloseHeader);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every child that is not the header is taken in turn, so with several such children the
        // last one becomes the content.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                contentView = getChildAt(i);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Any child that is not the header becomes the content, including one added after
        // inflation.
        if (child != headerView) {
            contentView = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (headerView != null) {
            // With an UNSPECIFIED height the header takes its natural height, which then becomes
            // the indicator's header height.
            measureChild(headerView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            indicator.setHeaderHeight(headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        }
        // When a dimension is not exact, it follows the content's measured size, or 0 when there
        // is no content.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = contentView == null ? 0 : contentView.getMeasuredWidth();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = contentView == null ? 0 : contentView.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // At offset 0 the header lies fully above the top edge. For example, with a 120 px header
        // and an offset of 60, the header spans -60 to 60 and the content starts at 60.
        int offset = indicator.getCurrentPosY();
        if (headerView != null) {
            int h = headerView.getMeasuredHeight();
            headerView.layout(0, offset - h, headerView.getMeasuredWidth(), offset);
        }
        if (contentView != null) {
            contentView.layout(0, offset, contentView.getMeasuredWidth(), offset + contentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Without content or a PtrHandler, touches pass straight to the children and no pull can
        // start.
        if (contentView == null || ptrHandler == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastY = e.getY();
                pulling = false;
                indicator.setUnderTouch(true);
                // A touch during a closing animation stops it, unless a refresh is running. If the
                // header is still partly out, the touch carries on the pull from there.
                if (scroller != null && status != PTR_STATUS_LOADING) {
                    scroller.cancel();
                    pulling = !indicator.isInStartPosition();
                }
                // The children always see the down event first, so that a normal tap still works
                // when no pull follows.
                boolean handled = super.dispatchTouchEvent(e);
                if (pulling) {
                    // The header takes this touch; cancel the list's press so no long press fires.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                return handled;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - lastY;
                lastY = e.getY();
                boolean down = dy > 0;
                // A pull starts only on a downward move, with the header closed and the PtrHandler
                // agreeing. A pull that resumed from ACTION_DOWN skips this check.
                if (!pulling && down && indicator.isInStartPosition()
                        && ptrHandler.checkCanDoRefresh(this, contentView, headerView)) {
                    pulling = true;
                    if (status == PTR_STATUS_INIT) {
                        status = PTR_STATUS_PREPARE;
                        for (PtrUIHandler h : uiHandlers) {
                            h.onUIRefreshPrepare(this);
                        }
                    }
                }
                if (pulling) {
                    moveTo(indicator.getCurrentPosY() + (int) (dy / resistance));
                    // With pullToRefresh set, the refresh begins during the move as soon as the
                    // offset passes the threshold, without waiting for release.
                    if (pullToRefresh && status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
                        startRefresh();
                    }
                    // Once the header is pushed fully back while moving up, the gesture returns to
                    // the content, so the same move scrolls the list.
                    if (indicator.isInStartPosition() && !down) {
                        pulling = false;
                        return super.dispatchTouchEvent(e);
                    }
                    return true;
                }
                return super.dispatchTouchEvent(e);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator.setUnderTouch(false);
                if (pulling) {
                    pulling = false;
                    // In release mode the threshold is checked here. A release below it leaves the
                    // status at PREPARE, and the header closes to 0.
                    if (status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
                        startRefresh();
                    }
                    // A running refresh keeps the header open at its height; every other case
                    // closes it.
                    if (status == PTR_STATUS_LOADING && keepHeaderWhenRefresh) {
                        animateTo(indicator.getHeaderHeight(), durationToClose);
                    } else {
                        animateTo(0, durationToClose);
                    }
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private void startRefresh() {
        // The status is set before the callbacks, so handlers calling isRefreshing already get
        // true.
        status = PTR_STATUS_LOADING;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshBegin(this);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void moveTo(int pos) {
        indicator.setCurrentPos(pos);
        for (PtrUIHandler h : uiHandlers) {
            h.onUIPositionChange(this, indicator.isUnderTouch(), status, indicator);
        }
        // requestLayout makes onLayout place both children again at the new offset.
        requestLayout();
        // Reaching the start resets PREPARE or COMPLETE to INIT and tells the UI handlers, but a
        // running refresh stays LOADING even at offset 0.
        if (indicator.isInStartPosition() && status != PTR_STATUS_LOADING && status != PTR_STATUS_INIT) {
            status = PTR_STATUS_INIT;
            for (PtrUIHandler h : uiHandlers) {
                h.onUIReset(this);
            }
        }
    }

    private void animateTo(int to, int duration) {
        // Only one animation runs at a time; a new target cancels the old one where it stands.
        if (scroller != null) {
            scroller.cancel();
        }
        scroller = ValueAnimator.ofInt(indicator.getCurrentPosY(), to);
        scroller.setDuration(duration);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through moveTo, so UI handlers and the reset to INIT behave the
                // same as when dragging.
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        scroller.start();
    }
}
