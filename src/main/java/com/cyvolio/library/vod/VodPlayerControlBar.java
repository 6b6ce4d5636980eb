/*
 * Playback control bar that inflates its own layout into itself and offers setters for the elapsed
 * and total time labels, the seek bar, the rewind, play/pause, forward, definition and size
 * buttons, and the speed label. Times are in milliseconds: initVideoTime sets the seek bar maximum
 * to the total duration, so later progress values must use the same unit. The bar keeps no
 * playback state of its own, and clicks go to listeners the caller registers.
 */
package com.cyvolio.library.vod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

/**
 * 控制播放控制栏
 */

public class VodPlayerControlBar extends RelativeLayout {
    private TextView mTVTimeElap;// 已播放时长
    /**
     * Shows the formatted total duration and is written only by initVideoTime.
     */
    private TextView mVideoTotalTimeView;
    private TextView mTVSpeed;// 速度
    /**
     * After initVideoTime its maximum equals the total duration in milliseconds, so progress and
     * secondary progress use milliseconds too.
     */
    private SeekBar mVideoProgressSeekBar;
    private ImageButton mBtnRewind;// 倒带
    private ImageButton mBtnForward;// 快进
    private ImageButton mBtnMain;// 暂停/播放
    private ImageButton mBtnSize;// 设置全屏/非全屏

    private Button mBtnDefinitionChoice; // 清晰度选择按钮

    public VodPlayerControlBar(Context context) {
        this(context, null);
    }

    public VodPlayerControlBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodPlayerControlBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Every constructor reaches this through the three-argument one, so all fields are set before
     * any setter can run. The layout is attached to this view, so the lookups search its children.
     */
    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.vod_player_controlbar, this);
        mTVTimeElap = (TextView) view.findViewById(R.id.vod_player_tv_time_elapsed);
        mVideoTotalTimeView = (TextView) findViewById(R.id.vod_player_tv_time_total);
        mVideoProgressSeekBar = (SeekBar) findViewById(R.id.vod_player_video_seekbar);
        mVideoProgressSeekBar.setProgress(0);
        mBtnRewind = (ImageButton) findViewById(R.id.vod_player_play_pre_button);
        mBtnMain = (ImageButton) findViewById(R.id.vod_player_play_button);
        mBtnForward = (ImageButton) findViewById(R.id.vod_player_play_next_button);
        mBtnDefinitionChoice = (Button) findViewById(R.id.vod_player_btn_definition_choice);
        mTVSpeed = (TextView) findViewById(R.id.vod_player_tv_speed);
        mBtnSize = (ImageButton) findViewById(R.id.vod_player_full_button);
        // The size button starts hidden, and no method in this class shows it again.
        mBtnSize.setVisibility(View.GONE);
    }

    public void setTimeElap(String text) {
        mTVTimeElap.setText(text);
    }

    /**
     * Both labels are set, and the maximum is set before the progress, so a position beyond the
     * old maximum is not clamped to it.
     */
    public void initVideoTime(int totalTimeMsec, int currentTimeMsec) {
        String strTimeElap = formatTime(currentTimeMsec);
        String strTimeTotal = formatTime(totalTimeMsec);
        setTimeElap(strTimeElap);
        mVideoTotalTimeView.setText(strTimeTotal);
        mVideoProgressSeekBar.setMax(totalTimeMsec);
        mVideoProgressSeekBar.setEnabled(true);
        mVideoProgressSeekBar.setProgress(currentTimeMsec);
    }

    public void setOnVideoProgressSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mVideoProgressSeekBar.setOnSeekBarChangeListener(listener);
    }

    public void setVideoProgressSeekBarEnabled(boolean enabled) {
        mVideoProgressSeekBar.setEnabled(enabled);
    }

    /**
     * Moves the thumb and refreshes the elapsed label from the same millisecond value, so the two
     * stay in step.
     */
    public void setVideoProgressSeekBarProgress(int progress) {
        mVideoProgressSeekBar.setProgress(progress);
        String strTimeEclap = formatTime(progress);
        setTimeElap(strTimeEclap);
    }

    public void setVideoProgressSeekBarSecondaryProgress(int progress) {
        mVideoProgressSeekBar.setSecondaryProgress(progress);
    }

    public void setOnRewindBtnClickListener(OnClickListener listener) {
        mBtnRewind.setOnClickListener(listener);
    }

    public void setRewindBtnImageResource(int resid) {
        mBtnRewind.setImageResource(resid);
    }

    public void setRewindBtnEnabled(boolean enabled) {
        mBtnRewind.setEnabled(enabled);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, not a boolean.
     */
    public void setRewindBtnVisible(int visible) {
        mBtnRewind.setVisibility(visible);
    }

    public void setOnMainBtnClickListener(OnClickListener listener) {
        mBtnMain.setOnClickListener(listener);
    }

    public boolean isMainBtnEnabled() {
        return mBtnMain.isEnabled();
    }

    public void setMainBtnImageResource(int resid) {
        mBtnMain.setImageResource(resid);
    }

    public void setMainBtnEnabled(boolean enabled) {
        mBtnMain.setEnabled(enabled);
    }

    public void setOnForwardBtnClickListener(OnClickListener listener) {
        mBtnForward.setOnClickListener(listener);
    }

    public void setForwardBtnImageResource(int resid) {
        mBtnForward.setImageResource(resid);
    }

    public void setForwardBtnEnabled(boolean enabled) {
        mBtnForward.setEnabled(enabled);
    }

    public void setForwardBtnVisible(int visible) {
        mBtnForward.setVisibility(visible);
    }

    public void setOnDefinitionChoiceBtnClickListener(OnClickListener listener) {
        mBtnDefinitionChoice.setOnClickListener(listener);
    }

    public void setDefinitionChoiceBtnEnabled(boolean enabled) {
        mBtnDefinitionChoice.setEnabled(enabled);
    }

    public void setDefinitionChoiceBtnVisible(int visible) {
        mBtnDefinitionChoice.setVisibility(visible);
    }

    /**
     * 设定清晰度按钮是否是选择状态
     */
    public void setDefinitionChoiceBtnSelected(boolean selected) {
        mBtnDefinitionChoice.setSelected(selected);
    }

    public void settDefinitionChoiceBtnText(String text) {
        mBtnDefinitionChoice.setText(text);
    }

    public void setSpeedViewVisible(int visible) {
        mTVSpeed.setVisibility(visible);
    }

    public void setSpeed(String str) {
        mTVSpeed.setText(str);
    }

    public void setOnSizeBtnClickListener(OnClickListener listener) {
        mBtnSize.setOnClickListener(listener);
    }

    public void setSizeBtnEnabled(boolean enabled) {
        mBtnSize.setEnabled(enabled);
    }

    public void setSizeBtnImageResource(int resid) {
        mBtnSize.setImageResource(resid);
    }

    /**
     * Converts milliseconds to zero-padded hour, minute and second strings and fills the
     * vod_time_format resource with them. For example, 3,723,456 ms becomes 3,723 s, giving hour
     * "01", minute "02" and second "03". Hours are not wrapped, so 100 hours or more gives three
     * digits. Negative input returns the vod_time_format_default string instead.
     */
    private String formatTime(int time) {
        Context ctx = getContext();
        if (time >= 0) {
            // Integer division drops the leftover milliseconds, so 59,999 becomes 59 seconds.
            time = time / 1000;
            int hour = time / 3600;
            // Dividing by 60 gives total minutes, and the modulo keeps only the minutes past the
            // hour.
            int minute = time / 60 % 60;
            int second = time % 60;
            StringBuilder sbHour = new StringBuilder();
            StringBuilder sbMinute = new StringBuilder();
            StringBuilder sbSecond = new StringBuilder();

            if (hour < 10) {
                sbHour.append(0);
            }

            if (minute < 10) {
                sbMinute.append(0);
            }

            if (second < 10) {
                sbSecond.append(0);
            }
            sbHour.append(hour);
            sbMinute.append(minute);
            sbSecond.append(second);
            return String.format(ctx.getString(R.string.vod_time_format), sbHour, sbMinute.toString(), sbSecond.toString());
        } else {
            return ctx.getString(R.string.vod_time_format_default);
        }
    }
}
