/*
 * Loading screen shown before playback, with a title, centre text, a back button, and a spinning
 * circle with a percent label. Its children are looked up in onFinishInflate, so the view must be
 * inflated from a layout containing those ids before any setter runs. Callers reset it with init
 * and then feed progress through setLoadingProgress. That method raises the target mCurPercent and
 * lets UpdateLoadPercentRunnable step the shown mTempPercent up to it on the UI thread. Back
 * clicks are forwarded to the listener given to init.
 */
package com.cyvolio.library.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

/**
 * 播放器开始加载页面
 */
public class VodPlayerFirstLoadingView extends RelativeLayout implements View.OnClickListener {
    /** 最短缓冲显示时间,单位毫秒 */
    private static long LOADING_MINIMUM_TIME = 1000;
    /** 进度条更新间隔 */
    static long LOADING_UPDATE_INTEVAL = 15;
    /** 进度条每次更新量 */
    static long LOADING_UPDATE_INCREATMENT = (100 / (LOADING_MINIMUM_TIME / LOADING_UPDATE_INTEVAL));

    private TextView mCenterTextView = null;
    private View mProgressBar = null;
    private View mBackBtn = null;
    private TextView mTitleTextView = null;
    private TextView mPercentTextView = null;

    /**
     * Set by init and may stay null, in which case back clicks are ignored.
     */
    FirstLoadingInfoListener mLoadingInfoListener = null;

    /**
     * Highest progress reported so far, which is the target the animation climbs to.
     */
    int mCurPercent = 0;
    /**
     * Percentage the animation has reached so far; UpdateLoadPercentRunnable reads and raises it
     * step by step.
     */
    int mTempPercent = 0;

    /**
     * One instance is reused for every post, so removeCallbacks can cancel whichever run is
     * pending.
     */
    Runnable updateLoadPercentRunnable = new UpdateLoadPercentRunnable(this);

    public VodPlayerFirstLoadingView(Context context) {
        super(context);
    }

    public VodPlayerFirstLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodPlayerFirstLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCenterTextView = (TextView) findViewById(R.id.vod_player_first_loading_center_text);
        mBackBtn = findViewById(R.id.vod_player_first_loading_btn_back);
        mBackBtn.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.vod_player_first_loading_title);
        VodNotifyLoadingCircle loadingCircle = (VodNotifyLoadingCircle) findViewById(R.id.vod_player_loading_circle);
        mProgressBar = loadingCircle.getProgressBar();
        mPercentTextView = loadingCircle.getProgressTextView();
        mPercentTextView.setText("  ");
    }

    /**
     * 初始化函数
     */
    public void init(FirstLoadingInfoListener listener) {
        // Both percentages return to 0 so a new load animates from the start; pending posts of the
        // runnable are not removed here.
        mLoadingInfoListener = listener;
        mCurPercent = 0;
        mTempPercent = 0;
    }

    /**
     * 设置标题内容
     */
    public void setTitleText(CharSequence text) {
        mTitleTextView.setText(text);
    }

    /**
     * 显示中间文字
     */
    public void showCenterText(CharSequence text) {
        mCenterTextView.setVisibility(VISIBLE);
        mCenterTextView.setText(text);
    }

    @SuppressLint("DefaultLocale")
    final void setPercent(int percent) {
    }

    /**
     * 设置加载进度
     */
    public void setLoadingProgress(int percent) {
        // Values at or below the current target are ignored, so progress never moves backwards.
        // Any pending step is cancelled before posting again, which keeps a single animation
        // chain. At 100 or more the percent is set at once instead of animating.
        if (percent > mCurPercent) {
            mCurPercent = percent;
            removeCallbacks(updateLoadPercentRunnable);
            if (percent < 100) {
                post(updateLoadPercentRunnable);
            } else {
                setPercent(percent);
            }
        }
    }

    /**
     * 设置转圈进度显示隐藏以及进度百分比显示隐藏
     */
    public void setProgressBarVisible(boolean visible) {
        // The spinner with its percent label and the centre text are shown in turn, never
        // together.
        if (visible) {
            mProgressBar.setVisibility(View.VISIBLE);
            mPercentTextView.setVisibility(View.VISIBLE);
            mCenterTextView.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mPercentTextView.setVisibility(View.GONE);
            mCenterTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获得转圈进度显示状态
     */
    public boolean isProgressBarVisible() {
        return mProgressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.vod_player_first_loading_btn_back && mLoadingInfoListener != null) {
            mLoadingInfoListener.onFirstLoadingBackClicked();
        }
    }

    /**
     * 首次loading信息时的Listener
     */
    public interface FirstLoadingInfoListener {
        void onFirstLoadingBackClicked();
    }
}
