/*
 * Inflates its own layout into itself and keeps references to the back button, title, clock text,
 * battery bar and episode toggle. Its methods pass text, values and listeners straight through to
 * those children. Callers format the time string and supply the battery level; the bar keeps no
 * state of its own. performChooseEpisodeClick lets other code fire the episode toggle as if it had
 * been tapped.
 */
package com.cyvolio.library.vod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

/**
 * The player's top bar: back, title, the time of day, the battery and the episode list button.
 */
public class VodPlayerTopBar extends RelativeLayout {

    private View mBtnBack;
    private TextView mTitleView;
    private TextView mCurTimeView;
    private ProgressBar mPowerProgress;
    private CompoundButton mBtnChooseEpisode;

    public VodPlayerTopBar(Context context) {
        // Each constructor chains down to the three-argument one, so inflation and the lookups
        // happen on every path.
        this(context, null);
    }

    public VodPlayerTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodPlayerTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this as the root attaches the layout's views under this bar, which the
        // lookups below depend on.
        View.inflate(context, R.layout.vod_player_topbar, this);
        mBtnBack = findViewById(R.id.vod_player_back_button);
        mTitleView = (TextView) findViewById(R.id.vod_player_tv_title);
        mCurTimeView = (TextView) findViewById(R.id.vod_player_tv_cur_time);
        mPowerProgress = (ProgressBar) findViewById(R.id.vod_player_power_progress);
        mBtnChooseEpisode = (CompoundButton) findViewById(R.id.vod_player_episode_list_phone_button);
    }

    public void setTitleViewText(String text) {
        mTitleView.setText(text);
    }

    public void setCurTime(String time) {
        mCurTimeView.setText(time);
    }

    /** power is the battery charge in percent. */
    public void setPowerProcess(int power) {
        // Passed through unchanged; the bar's max in the layout sets how the percentage is
        // displayed.
        mPowerProgress.setProgress(power);
    }

    public void setOnBackBtnClickListener(OnClickListener listener) {
        mBtnBack.setOnClickListener(listener);
    }

    public void setOnChooseEpisodeClickListener(OnClickListener listener) {
        mBtnChooseEpisode.setOnClickListener(listener);
    }

    public void setChooseEpisodeChecked(boolean checked) {
        // Changes the checked state without running the click listener.
        mBtnChooseEpisode.setChecked(checked);
    }

    public void setChooseEpisodeEnable(boolean enable) {
        mBtnChooseEpisode.setEnabled(enable);
    }

    /** Takes a View visibility constant. */
    public void setChooseEpisodeVisible(int visible) {
        mBtnChooseEpisode.setVisibility(visible);
    }

    public void performChooseEpisodeClick() {
        // For a CompoundButton this toggles the checked state and then runs the click listener set
        // through setOnChooseEpisodeClickListener.
        mBtnChooseEpisode.performClick();
    }
}
