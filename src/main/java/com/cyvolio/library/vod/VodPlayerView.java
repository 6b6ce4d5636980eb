/*
 * Video player screen built on RelativeLayout: it finds its child views after inflation and
 * exposes show, hide and update calls for the playback surface, control bars, lock button, loading
 * and progress overlays, dialogs, and episode and definition lists. The expected order is
 * inflation first, then initListener to wire the host's listeners, then the host drives the view
 * with the remaining calls. One lock-state field decides which controls are enabled, and each lock
 * setter moves only between Locking_None and its own state. Automatic hiding of the bars and the
 * lock button uses two runnables posted with a delay on this view's message queue, which the
 * autoHide and hide methods cancel and re-post.
 */
package com.cyvolio.library.vod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.dialog.AlarmDialog;
import com.cyvolio.library.dialog.OneButtonDialog;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.vod.protocol.EpisodeInfo;

import java.text.DecimalFormat;

/**
 * Children are looked up by id in onFinishInflate, so this view has to be inflated from a layout
 * that contains them; a view built only through a constructor in code leaves every child field
 * null.
 */
public final class VodPlayerView extends RelativeLayout {
    public static final String TAG = VodPlayerView.class.getSimpleName();

    private VodPlayerControlBar mControlBarView;
    private VodPlayerTopBar mTopBarView;

    /**
     * Last play state applied while the main button was enabled. setMainButtonEnable reads it to
     * pick the greyed play or pause image when disabling, and to restore the matching image when
     * enabling again.
     */
    private boolean mIsMainBtnPlay = false;
    /**
     * Created on the first updateVideoSeekBarThumb call and reused afterwards, so one popup
     * follows the thumb during a whole drag.
     */
    private PopupSeekTimeWindow mPopupSeekTimeWindow = null;

    /**
     * Thread that ran onFinishInflate; setMainButtonPlay compares the calling thread against it.
     */
    private Thread mUiThread;

    private View mRightBarView = null;
    private VerticalSeekBar mAudioSeekBar = null;
    private ImageView mAudioIndicator = null;

    /**
     * Its visibility changes in showControlBar, hideControlBar and mHideLockBarRunnable, and its
     * enabled state changes in the first-loading and play-error locks.
     */
    ImageButton mBtnLock = null;

    private View mPlayerLayout = null;

    private VodCenterProgressView mCenterProgressView = null;
    private VodCenterProgressWithTextView mCenterProgressWithTextView = null;
    private VodNotifyLoadingCircle mVodNotifyLoadingCircle = null;

    private ViewGroup mSurfaceParent = null;
    private SurfaceView mSurfaceView = null;

    /**
     * Created on the first showWifiNotifyDialog call and reused, so each later call overwrites the
     * text and listeners of the previous one.
     */
    private AlarmDialog mXLTwoButtonDialog = null;
    /**
     * Created lazily and reused in the same way by showOneButtonDialog.
     */
    private OneButtonDialog mXLOneButtonDialog = null;
    private VodPlayerFirstLoadingView mFirstLoadingView = null;

    private View mEpisodeListParentView = null;
    private ListView mLVEpisodeList = null;

    private PopupDefinitionChoiceView mDefinitionChoideView = null;

    /**
     * Created in initListener and kept so the first-loading and play-error locks can detach this
     * same instance from mPlayerLayout and attach it again on release.
     */
    private TouchListenerProxy mTouchListenerProxy = null;

    /**
     * Delays in milliseconds passed to postDelayed: 5 s before the bars hide and 3 s before the
     * lock button hides.
     */
    private static final int CONTROL_BAR_HIDE_DELAY = 5000;
    private static final int LOCK_BAR_HIDE_DELAY = 3000;
    /**
     * Only one lock is held at a time. Each setter acquires its lock only from Locking_None and
     * releases only its own state, so, for example, a play-error lock requested during first
     * loading is ignored rather than queued.
     */
    public enum ViewLockState {
        Locking_None,
        Locking_FirstLoading,
        Locking_PlayError,
        Locking_LockButton,
        Locking_LockBottomBar
    }
    private ViewLockState mViewLockState = ViewLockState.Locking_None;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, reset on every showFirstLoading call
     * even when the view was already visible.
     */
    private long mFirstLoadingStartShowTime = 0;

    public VodPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodPlayerView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Recorded here because onFinishInflate runs on the thread that inflates the view, which
        // setMainButtonPlay later uses as its reference thread.
        mUiThread = Thread.currentThread();

        // findViewById returns null for an id missing from the layout, and the methods below call
        // these fields without null checks, except in hideCircleLoading and
        // isCenterProgressViewShown.
        mAudioSeekBar = (VerticalSeekBar) findViewById(R.id.vod_player_volume_seekbar);
        mAudioIndicator = (ImageView) findViewById(R.id.vod_player_volume_indicator);

        mControlBarView = (VodPlayerControlBar) findViewById(R.id.vod_player_bottom_bar);
        mTopBarView = (VodPlayerTopBar) findViewById(R.id.vod_player_top_bar);
        mRightBarView = findViewById(R.id.vod_player_right_bar);

        mSurfaceParent = (ViewGroup) findViewById(R.id.vod_player_surfaceparent);

        mBtnLock = (ImageButton) findViewById(R.id.vod_player_lock_button);

        mCenterProgressView = (VodCenterProgressView) findViewById(R.id.vod_center_progress_view);
        mCenterProgressWithTextView =
                (VodCenterProgressWithTextView) findViewById(R.id.vod_center_progress_with_text_view);

        mVodNotifyLoadingCircle =
                (VodNotifyLoadingCircle) findViewById(R.id.vod_player_loading_circle);

        mPlayerLayout = findViewById(R.id.vod_player_layout);

        mFirstLoadingView = (VodPlayerFirstLoadingView) findViewById(R.id.vod_player_first_loading_view);

        mEpisodeListParentView = findViewById(R.id.vod_player_episode_list_layout);
        mLVEpisodeList = (ListView) findViewById(R.id.vod_player_episode_list);

        mDefinitionChoideView = (PopupDefinitionChoiceView) findViewById(R.id.vod_player_definition_list);
    }

    /**
     * One click listener serves every button here, so it has to tell the buttons apart by view.
     * For local sources the definition button is disabled and its click listener is never set. The
     * speed view is hidden in both branches, and setSpeedViewVisible can show it later. An
     * audioProgress of 0 or below selects the silence icon.
     */
    public void initListener(
            int audioProgress,
            String totalTime,
            VodPlayerParams playerParams,
            View.OnClickListener clickListener,
            TouchListenerProxy.ProxyTouchListener dispatcherTouchListener,
            SeekBar.OnSeekBarChangeListener videoSeekBarListener,
            SeekBar.OnSeekBarChangeListener audioSeekBarListener) {
        if (playerParams != null
                && VodUtil.isLocalSourceType(playerParams.mVodSourceType)) {
            mControlBarView.setDefinitionChoiceBtnEnabled(false);
            mControlBarView.setSpeedViewVisible(View.GONE);
        } else {
            mControlBarView.setOnDefinitionChoiceBtnClickListener(clickListener);
            mControlBarView.setSpeedViewVisible(View.GONE);
        }

        mTopBarView.setOnBackBtnClickListener(clickListener);
        mControlBarView.setOnForwardBtnClickListener(clickListener);
        mControlBarView.setOnRewindBtnClickListener(clickListener);
        mControlBarView.setOnMainBtnClickListener(clickListener);
        mControlBarView.setOnSizeBtnClickListener(clickListener);
        mBtnLock.setOnClickListener(clickListener);
        findViewById(R.id.vod_player_unlock_button).setOnClickListener(clickListener);
        mTopBarView.setOnChooseEpisodeClickListener(clickListener);

        // The host's dispatcher listener is reached through this proxy rather than being attached
        // directly, so the locks can detach and reattach touch handling without knowing the host's
        // listener.
        mTouchListenerProxy = new TouchListenerProxy();
        mTouchListenerProxy.setDispatcherTouchListener(dispatcherTouchListener);
        mPlayerLayout.setOnTouchListener(mTouchListenerProxy);

        mControlBarView.setOnVideoProgressSeekBarChangeListener(videoSeekBarListener);
        mAudioSeekBar.setOnSeekBarChangeListener(audioSeekBarListener);

        // Sets the volume slider to the starting level and then picks the indicator icon from that
        // same value, so a starting level of 0 shows the silence icon at once.
        mAudioSeekBar.setProgress(audioProgress);
        if (audioProgress <= 0) {
            setVolBtnBgSilence(true);
        } else {
            setVolBtnBgSilence(false);
        }

        // swallow touches so they don't reach the player layout below
        mControlBarView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Touches on the right bar that its children do not consume are also swallowed, for the
        // same reason as the bottom bar above.
        mRightBarView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mTopBarView.setCurTime(totalTime);
    }

    /**
     * Creates each item view and measures it with zero specs, which are UNSPECIFIED in
     * MeasureSpec, to find the widest item. The width is then clamped to the min and max dimens
     * and applied to the list container. defaultPos is the last index whose url equals defaultUrl,
     * and it stays 0 when none match. Items must be EpisodeInfo.SingleResourceData; a null item is
     * skipped. An empty adapter hides the choose-episode button and leaves the list untouched.
     */
    public void initEpisodeList(ListAdapter adapter, String defaultUrl, AdapterView.OnItemClickListener listener) {
        if (adapter.getCount() > 0) {
            int defaultPos = 0;
            int itemWidth = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(i, null, mLVEpisodeList);
                EpisodeInfo.SingleResourceData data = (EpisodeInfo.SingleResourceData) adapter.getItem(i);
                if (data == null)
                    continue;
                if (data.mUrl.equals(defaultUrl)) {
                    defaultPos = i;
                }
                view.measure(0, 0);
                int w = view.getMeasuredWidth();
                if (w > itemWidth)
                    itemWidth = w;
            }
            XLLog.d(TAG, "initEpisodeList itemWidth:" + itemWidth);

            // Clamp example: measured widths 180, 260 and 240 with dimens of 200 and 300 give 260;
            // a widest item of 150 is raised to 200, and one of 340 is cut to 300.
            if (itemWidth < getContext().getResources().getDimensionPixelSize(R.dimen.vod_player_episode_list_min_width)) {
                itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.vod_player_episode_list_min_width);
            }
            if (itemWidth > getContext().getResources().getDimensionPixelSize(R.dimen.vod_player_episode_list_max_width)) {
                itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.vod_player_episode_list_max_width);
            }
            mTopBarView.setChooseEpisodeVisible(View.VISIBLE);
            mLVEpisodeList.setAdapter(adapter);
            mLVEpisodeList.setOnItemClickListener(listener);
            ViewGroup.LayoutParams lp = mEpisodeListParentView.getLayoutParams();
            lp.width = itemWidth;
            mEpisodeListParentView.setLayoutParams(lp);
            // Scrolls the list so the currently playing episode, found by url above, is in view.
            mLVEpisodeList.setSelection(defaultPos);
        } else {
            mTopBarView.setChooseEpisodeVisible(View.GONE);
        }
    }

    /**
     * Passes the definitions, the preselected one and the choice listener straight to the popup
     * view; setSelectedDefinition updates the button label separately.
     */
    public void initDefinitionList(int[] definitions, int defaultDefinition,
                                   OnDefinitionChoicedListener listener) {
        mDefinitionChoideView.enableDefinitions(definitions);
        mDefinitionChoideView.setChoicedDefinition(defaultDefinition);
        mDefinitionChoideView.setOnDefinitionChoicedListener(listener);
    }

    public ViewLockState getLockState() {
        return mViewLockState;
    }

    /**
     * Locking detaches the touch proxy and disables seeking, prev, next, main, size and lock
     * buttons. Unlocking does not just re-enable prev and next: setPrevNextBtnEnable sets them
     * from the current episode's mHavePrev and mHaveNext, so playerParams should be the current
     * one.
     */
    public void setFirstLoadingLock(boolean lock, VodPlayerParams playerParams) {
        XLLog.d(TAG, "func setFirstLoadingLock, mViewLockState " + mViewLockState);
        if (lock) {
            if (mViewLockState == ViewLockState.Locking_None) {
                XLLog.d(TAG, "setFirstLoadingLock Locking_FirstLoading");
                mViewLockState = ViewLockState.Locking_FirstLoading;
                mPlayerLayout.setOnTouchListener(null);
                mControlBarView.setVideoProgressSeekBarEnabled(false);
                setPriviousButtonEnable(false);
                setNextButtonEnable(false);
                setMainButtonEnable(false);
                mControlBarView.setSizeBtnEnabled(false);
                mBtnLock.setEnabled(false);
            }
        } else {
            if (mViewLockState == ViewLockState.Locking_FirstLoading) {
                XLLog.d(TAG, "setFirstLoadingLock Locking_None");
                mViewLockState = ViewLockState.Locking_None;
                mPlayerLayout.setOnTouchListener(mTouchListenerProxy);
                mControlBarView.setVideoProgressSeekBarEnabled(true);
                setPrevNextBtnEnable(playerParams);
                setMainButtonEnable(true);
                mControlBarView.setSizeBtnEnabled(true);
                mBtnLock.setEnabled(true);
            }
        }
    }

    /**
     * Unlike the other locks, this one leaves prev, next and the main button as they are, so the
     * user can still move to another episode while playback has failed. Touch gestures, seeking,
     * size and lock buttons are blocked.
     */
    public void setPlayErrorLock(boolean lock) {
        XLLog.d(TAG, "func setPlayErrorLock , mViewLockState " + mViewLockState);
        if (lock) {
            if (mViewLockState == ViewLockState.Locking_None) {
                XLLog.d(TAG, "setPlayErrorLock Locking_PlayError");
                mViewLockState = ViewLockState.Locking_PlayError;
                mPlayerLayout.setOnTouchListener(null);
                mControlBarView.setVideoProgressSeekBarEnabled(false);
                mControlBarView.setSizeBtnEnabled(false);
                mBtnLock.setEnabled(false);
            }
        } else {
            if (mViewLockState == ViewLockState.Locking_PlayError) {
                XLLog.d(TAG, "setPlayErrorLock Locking_None");
                mViewLockState = ViewLockState.Locking_None;
                mPlayerLayout.setOnTouchListener(mTouchListenerProxy);
                mControlBarView.setVideoProgressSeekBarEnabled(true);
                mControlBarView.setSizeBtnEnabled(true);
                mBtnLock.setEnabled(true);
            }
        }
    }

    /**
     * Reached only through switchScreenLock. The touch proxy stays attached, so taps still reach
     * the host, which lets showControlBar show the unlock tip. The lock button stays enabled so
     * the screen can be unlocked. The volume slider is disabled here as well, which no other lock
     * does.
     */
    private void setScreenLock(boolean lock, VodPlayerParams playerParams) {
        XLLog.d(TAG, "func setScreenLock, mViewLockState " + mViewLockState);
        if (lock) {
            if (mViewLockState == ViewLockState.Locking_None) {
                mViewLockState = ViewLockState.Locking_LockButton;
                mAudioSeekBar.setEnabled(false);
                mControlBarView.setVideoProgressSeekBarEnabled(false);
                setPriviousButtonEnable(false);
                setNextButtonEnable(false);
                setMainButtonEnable(false);
                mControlBarView.setSizeBtnEnabled(false);
            }
        } else {
            if (mViewLockState == ViewLockState.Locking_LockButton) {
                mViewLockState = ViewLockState.Locking_None;
                mAudioSeekBar.setEnabled(true);
                mControlBarView.setVideoProgressSeekBarEnabled(true);
                setPrevNextBtnEnable(playerParams);
                setMainButtonEnable(true);
                mControlBarView.setSizeBtnEnabled(true);
            }
        }
    }

    /**
     * Besides the bottom-bar controls, this lock disables the choose-episode button in the top
     * bar. Touch handling, the volume slider and the lock button stay active.
     */
    public void setBottomBarLock(boolean lock, VodPlayerParams playerParams) {
        XLLog.d(TAG, "func setBottomBarLock, mViewLockState " + mViewLockState);
        if (lock) {
            if (mViewLockState == ViewLockState.Locking_None) {
                XLLog.d(TAG, "setBottomBarLock Locking_LockBottomBar");
                mViewLockState = ViewLockState.Locking_LockBottomBar;
                mControlBarView.setVideoProgressSeekBarEnabled(false);
                setPriviousButtonEnable(false);
                setNextButtonEnable(false);
                setMainButtonEnable(false);
                mControlBarView.setSizeBtnEnabled(false);
                // lock choose episode button
                mTopBarView.setChooseEpisodeEnable(false);
            }
        } else {
            if (mViewLockState == ViewLockState.Locking_LockBottomBar) {
                XLLog.d(TAG, "setBottomBarLock Locking_None");
                mViewLockState = ViewLockState.Locking_None;
                mControlBarView.setVideoProgressSeekBarEnabled(true);
                setPrevNextBtnEnable(playerParams);
                setMainButtonEnable(true);
                mControlBarView.setSizeBtnEnabled(true);
                // unlock choose episode button
                mTopBarView.setChooseEpisodeEnable(true);
            }
        }
    }

    /**
     * Each call is a no-op unless its own state is held, so at most one actually changes anything.
     * Locking_LockBottomBar is not released here; only setBottomBarLock(false) releases it.
     */
    public void clearAllLocks(VodPlayerParams playerParams) {
        XLLog.d(TAG, "func clearAllLocks");
        setFirstLoadingLock(false, playerParams);
        setPlayErrorLock(false);
        setScreenLock(false, playerParams);
    }

    /**
     * Toggles only between Locking_None and Locking_LockButton; in any other lock state nothing
     * happens. When locking, the bars hide at once but the lock button stays for 3 s
     * (hideControlBar(true)), so its changed icon can be seen. Toasts appear only when the context
     * is a VodPlayerActivity.
     */
    public void switchScreenLock(VodPlayerParams playerParams) {
        XLLog.d(TAG, "func switchScreenLock");
        if (mViewLockState == ViewLockState.Locking_None) {
            hideControlBar(true);
            setScreenLock(true, playerParams);
            mBtnLock.setImageResource(R.drawable.vod_player_btn_lock);
            if (getContext() instanceof VodPlayerActivity)
                ((VodPlayerActivity) getContext()).showToast(R.string.vod_toast_play_lock, Toast.LENGTH_LONG);
        } else if (mViewLockState == ViewLockState.Locking_LockButton) {
            setScreenLock(false, playerParams);
            showControlBar();
            mBtnLock.setImageResource(R.drawable.vod_player_btn_lock_open);
            if (getContext() instanceof VodPlayerActivity)
                ((VodPlayerActivity) getContext()).showToast(R.string.vod_toast_play_unlock, Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns null until createSurfaceView has run and again after removeSurfaceView.
     */
    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceView != null ? mSurfaceView.getHolder() : null;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * Returns true only when a new SurfaceView was created and added to the surface parent, and
     * false when one already exists, in which case nothing changes.
     */
    public boolean createSurfaceView() {
        XLLog.d(TAG, "createSurfaceView");
        boolean bReCreate = false;
        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceView(getContext());
            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mSurfaceParent.addView(mSurfaceView);
            bReCreate = true;
        }
        return bReCreate;
    }

    /**
     * removeAllViews clears every child of the surface parent, not only the surface, and the null
     * field lets the next createSurfaceView build a fresh one.
     */
    public void removeSurfaceView() {
        XLLog.d(TAG, "func removeSurfaceView");
        if (mSurfaceView != null) {
            mSurfaceParent.removeAllViews();
            mSurfaceView = null;
        }
    }

    /**
     * Resolves the resource text and delegates to the CharSequence overload.
     */
    public void showFirstLoading(int resId, VodPlayerFirstLoadingView.FirstLoadingInfoListener listener) {
        showFirstLoading(getContext().getResources().getText(resId), listener);
    }

    /**
     * The show animation runs only when the view goes from GONE to visible. Repeated calls still
     * replace the title and listener and reset the start time used by
     * getFirstLoadingStartShowTime.
     */
    public void showFirstLoading(CharSequence info, VodPlayerFirstLoadingView.FirstLoadingInfoListener listener) {
        if (mFirstLoadingView.getVisibility() == View.GONE) {
            mFirstLoadingView.setVisibility(View.VISIBLE);
            mFirstLoadingView.setProgressBarVisible(true);
            mFirstLoadingView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_notify_show));
        }
        mFirstLoadingStartShowTime = System.currentTimeMillis();
        mFirstLoadingView.setTitleText(info);
        mFirstLoadingView.init(listener);
    }

    /**
     * Hiding the progress bar is what marks the error state: isFirstLoadingErrorShown reports a
     * visible loading view whose progress bar is hidden.
     */
    public void showFirstLoadingError(String desc) {
        mFirstLoadingView.setProgressBarVisible(false);
        mFirstLoadingView.showCenterText(desc);
    }

    /**
     * Progress sent while the loading view is hidden is dropped, not stored for later.
     */
    public void setFirstLoadingProgress(int progress) {
        if (mFirstLoadingView.getVisibility() == View.VISIBLE) {
            mFirstLoadingView.setLoadingProgress(progress);
        }
    }

    public boolean isFirstLoadingErrorShown() {
        return isFirstLoadingShown() && !mFirstLoadingView.isProgressBarVisible();
    }

    public boolean isFirstLoadingShown() {
        return mFirstLoadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * The hide animation is started before the view is set to GONE, and nothing happens when it is
     * already hidden.
     */
    public void hideFirstLoading() {
        if (mFirstLoadingView.getVisibility() == View.VISIBLE) {
            mFirstLoadingView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_notify_hide));
            mFirstLoadingView.setVisibility(View.GONE);
        }
    }

    public long getFirstLoadingStartShowTime() {
        return mFirstLoadingStartShowTime;
    }

    /**
     * Acts only when the circle is not already showing, so repeated calls do not replace its hint
     * text. Showing it also closes an open episode list.
     */
    public void showCircleLoading(int proHintResId) {
        XLLog.d(TAG, "func showCircleLoading");
        if (!mVodNotifyLoadingCircle.isShowing()) {
            mVodNotifyLoadingCircle.setProHintStr(getContext().getString(proHintResId));
            mVodNotifyLoadingCircle.show();
            XLLog.d(TAG, "loading on showCircleLoading(int)");
            hideEpisodeList();
        }
    }

    @SuppressLint("DefaultLocale")
    public void updateCircleLoadingPercent(int hintResId, int percent) {
        if (mVodNotifyLoadingCircle.isShowing()) {
            if (percent < 0) {
                percent = 0;
            } else if (percent > 100) {
                percent = 100;
            }
            String hintStr = getContext().getString(hintResId);
            String percentStr = String.format("%1$d%%", percent);
            StringBuilder sb = new StringBuilder();
            sb.append(hintStr).append(" ").append(percentStr);
            mVodNotifyLoadingCircle.setProHintStr(sb.toString());
        }
    }

    /**
     * Also removes a message shown by showNetWorkError, since both use the same circle.
     */
    public void hideCircleLoading() {
        XLLog.d(TAG, "func hideLoading");
        if (mVodNotifyLoadingCircle != null) {
            mVodNotifyLoadingCircle.hide();
        }
    }

    /**
     * The type and values are applied only when the view is not already visible; later values must
     * come through updateCenterProgressView.
     */
    public void showCenterProgressView(VodCenterProgressView.CenterProgressType type,
                                       int progress, int maxProgress) {
        XLLog.d(TAG, "func showCenterProgressView");

        if (mCenterProgressView.getVisibility() != View.VISIBLE) {
            mCenterProgressView.init(type, progress, maxProgress);
            mCenterProgressView.setVisibility(View.VISIBLE);
            mCenterProgressView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_notify_show));
        }
    }

    /**
     * The label is progress formatted by formatTime, so progress is read as milliseconds; updates
     * while visible go through updateCenterProgressWithText.
     */
    public void showCenterProgressWithTextView(int progress, int maxProgress) {
        XLLog.d(TAG, "func showCenterProgressWithTextView");

        if (mCenterProgressWithTextView.getVisibility() != View.VISIBLE) {
            String timeStr = formatTime(progress);
            mCenterProgressWithTextView.init(progress, maxProgress, timeStr);
            mCenterProgressWithTextView.setVisibility(View.VISIBLE);
            mCenterProgressWithTextView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_notify_show));
        }
    }

    /**
     * Hides both center views, since either one may be showing.
     */
    public void hideCenterProgressView() {
        XLLog.d(TAG, "func hideCenterProgressView");
        if (mCenterProgressView.getVisibility() == View.VISIBLE) {
            mCenterProgressView.setVisibility(View.GONE);
            mCenterProgressView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_notify_hide));
        }
        if (mCenterProgressWithTextView.getVisibility() == View.VISIBLE) {
            mCenterProgressWithTextView.setVisibility(View.GONE);
            mCenterProgressWithTextView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_notify_hide));
        }
    }

    public boolean isCenterProgressViewShown() {
        return (mCenterProgressView != null && mCenterProgressView.getVisibility() == View.VISIBLE)
                || (mCenterProgressWithTextView != null && mCenterProgressWithTextView.getVisibility() == View.VISIBLE);
    }

    /**
     * Calls from another thread re-post themselves to this view's queue and take effect later.
     * While the main button is disabled the call is dropped entirely and mIsMainBtnPlay keeps its
     * old value, so setMainButtonEnable(true) later restores the earlier state. play true shows
     * the play image, false the pause image.
     */
    public void setMainButtonPlay(final boolean play) {
        if (Thread.currentThread() != mUiThread) {
            post(new Runnable() {
                @Override
                public void run() {
                    setMainButtonPlay(play);
                }
            });
        } else {
            XLLog.d(TAG, "func setMainButtonPlay");
            if (mControlBarView.isMainBtnEnabled()) {
                mIsMainBtnPlay = play;
                if (play) {
                    mControlBarView.setMainBtnImageResource(R.drawable.vod_player_btn_play_selector);
                } else {
                    mControlBarView.setMainBtnImageResource(R.drawable.vod_player_btn_pause_selector);
                }
            }
        }
    }

    public void setPower(int power) {
        mTopBarView.setPowerProcess(power);
    }

    /**
     * Reports the two-button dialog used by showWifiNotifyDialog.
     */
    public boolean isNetworkDialogShowing() {
        return mXLTwoButtonDialog != null && mXLTwoButtonDialog.isShowing();
    }

    /**
     * Shows tips with two buttons: okText runs okClickListener, cancelText runs
     * cancelClickLister. Either button closes the dialog first.
     */
    public void showWifiNotifyDialog(
            String tips,
            String okText,
            String cancelText,
            DialogInterface.OnClickListener okClickListener,
            DialogInterface.OnClickListener cancelClickLister,
            DialogInterface.OnCancelListener cancelListener) {
        // Cancelable is reset to false on every call and turned on only when a cancel listener is
        // given. Both button listeners pass through dismissFirst, so the dialog closes before
        // either one runs.
        if (mXLTwoButtonDialog == null) {
            mXLTwoButtonDialog = new AlarmDialog(getContext());
        }
        mXLTwoButtonDialog.setCancelable(false);
        mXLTwoButtonDialog.setCanceledOnTouchOutside(false);
        mXLTwoButtonDialog.setDialogContent(tips);
        mXLTwoButtonDialog.setOkClickListener(dismissFirst(okClickListener));
        mXLTwoButtonDialog.setButtonText(okText);
        mXLTwoButtonDialog.setCancelClickListener(dismissFirst(cancelClickLister));
        if (cancelListener != null) {
            mXLTwoButtonDialog.setOnCancelListener(cancelListener);
            mXLTwoButtonDialog.setCancelable(true);
        }

        // dialog takes half of the screen width
        mXLTwoButtonDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Sets the dialog width to half the display width each time it appears; for
                // example, a 1920 px display gives 960 px. The cast requires the context to be an
                // Activity.
                Dialog d = (Dialog) dialog;
                WindowManager.LayoutParams params = d.getWindow().getAttributes();
                params.width = (int) (((Activity) getContext()).getWindowManager()
                        .getDefaultDisplay().getWidth() * 0.5);
                d.getWindow().setAttributes(params);
            }
        });

        // An already visible dialog is not shown again; the new content and listeners apply to it
        // in place. The cancel label is set after this call, by looking up its view in the dialog.
        if (!mXLTwoButtonDialog.isShowing()) {
            mXLTwoButtonDialog.show();
        }
        ((TextView) mXLTwoButtonDialog.findViewById(R.id.library_dialog_cancel)).setText(cancelText);
    }

    /**
     * Wraps a listener so the dialog is dismissed before it runs; with a null listener the button
     * only dismisses. It is static, so the wrapper keeps no reference to this view.
     */
    private static DialogInterface.OnClickListener dismissFirst(final DialogInterface.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        };
    }

    /**
     * Works like showWifiNotifyDialog with a title and one button, but the ok listener is passed
     * as given, without the dismissFirst wrapper.
     */
    public void showOneButtonDialog(
            String title,
            String msg,
            DialogInterface.OnClickListener okClickListener,
            DialogInterface.OnCancelListener cancelListener) {
        if (mXLOneButtonDialog == null) {
            mXLOneButtonDialog = new OneButtonDialog(getContext());
        }
        mXLOneButtonDialog.setCancelable(false);
        mXLOneButtonDialog.setCanceledOnTouchOutside(false);
        mXLOneButtonDialog.setDialogTitle(title);
        mXLOneButtonDialog.setDialogContent(msg);
        mXLOneButtonDialog.setOkClickListener(okClickListener);
        if (cancelListener != null) {
            mXLOneButtonDialog.setOnCancelListener(cancelListener);
            mXLOneButtonDialog.setCancelable(true);
        }

        // Same half-display-width sizing as the two-button dialog, with the same Activity cast.
        mXLOneButtonDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Dialog d = (Dialog) dialog;
                WindowManager.LayoutParams params = d.getWindow().getAttributes();
                params.width = (int) (((Activity) getContext()).getWindowManager()
                        .getDefaultDisplay().getWidth() * 0.5);
                d.getWindow().setAttributes(params);
            }
        });

        if (!mXLOneButtonDialog.isShowing()) {
            mXLOneButtonDialog.show();
        }
    }

    /**
     * Enabled is applied only when showing; hiding uses GONE, so the button leaves no gap in the
     * bar.
     */
    public void showDefinitionChoice(boolean show, boolean enable) {
        if (show) {
            mControlBarView.setDefinitionChoiceBtnVisible(View.VISIBLE);
            if (enable) {
                mControlBarView.setDefinitionChoiceBtnEnabled(true);
            } else {
                mControlBarView.setDefinitionChoiceBtnEnabled(false);
            }
        } else {
            mControlBarView.setDefinitionChoiceBtnVisible(View.GONE);
        }
    }

    /**
     * Opens only while the control bar is visible. While open, the lock button is hidden and the
     * bar's auto-hide is cancelled so the bar cannot vanish under the popup. Closing brings the
     * lock button back if the bar is visible and restarts the 5 s auto-hide.
     */
    public void switchDefinitionChoiceWindow() {
        if (mDefinitionChoideView.getVisibility() == VISIBLE) {
            mDefinitionChoideView.setVisibility(GONE);
            mControlBarView.setDefinitionChoiceBtnSelected(false);
            if (isControlBarVisible()) {
                mBtnLock.setVisibility(View.VISIBLE);
            }
            autoHideControlBar(true);
        } else {
            if (isControlBarVisible()) {
                mControlBarView.setDefinitionChoiceBtnSelected(true);
                mDefinitionChoideView.setVisibility(VISIBLE);
                mBtnLock.setVisibility(View.GONE);
                autoHideControlBar(false);
            }
        }

    }

    /**
     * Maps 1, 2 and 3 to the normal, high and ultra labels; any other value leaves the button text
     * unchanged.
     */
    public void setSelectedDefinition(int definition) {
        switch (definition) {
            case 1:
                mControlBarView.settDefinitionChoiceBtnText(getContext().getString(R.string.vod_definition_normal));
                break;
            case 2:
                mControlBarView.settDefinitionChoiceBtnText(getContext().getString(R.string.vod_definition_high));
                break;
            case 3:
                mControlBarView.settDefinitionChoiceBtnText(getContext().getString(R.string.vod_definition_ultra));
                break;
        }
    }

    /**
     * true shows the silence icon and false the regular volume selector; initListener picks
     * between them from the starting level.
     */
    public void setVolBtnBgSilence(boolean silence) {
        if (silence) {
            mAudioIndicator.setImageResource(R.drawable.vod_player_btn_vol_silence);
        } else {
            mAudioIndicator.setImageResource(R.drawable.vod_player_btn_vol_selector);
        }
    }

    public void setVolProgress(int progress) {
        mAudioSeekBar.setProgress(progress);
    }

    /**
     * Updates only while visible; a hidden view ignores the value.
     */
    public void updateCenterProgressView(int progress) {
        if (mCenterProgressView.getVisibility() == View.VISIBLE) {
            mCenterProgressView.setProgress(progress);
        }
    }

    /**
     * Refreshes both the bar and its label, which formatTime builds from the same millisecond
     * value.
     */
    public void updateCenterProgressWithText(int progress) {
        if (mCenterProgressWithTextView.getVisibility() == View.VISIBLE) {
            String timeStr = formatTime(progress);
            mCenterProgressWithTextView.setProgress(progress);
            mCenterProgressWithTextView.setText(timeStr);
        }
    }

    /**
     * For local sources the path up to the last '/' is removed and written back into the episode's
     * mTitle, so the params object itself changes. Then everything from the last '.' is dropped,
     * and finally one leading '.' is removed. For example, "/sdcard/Movies/clip.part1.mp4" is
     * stored as "clip.part1.mp4" and shown as "clip.part1". A missing episode or empty title shows
     * an empty title.
     */
    public void initTitle(VodPlayerParams playerParams) {
        XLLog.d(TAG, "func initTitle");
        if (playerParams != null
                && playerParams.getCurrentEpisode() != null
                && !TextUtils.isEmpty(playerParams.getCurrentEpisode().mTitle)) {
            StringBuilder titleSb = new StringBuilder();
            switch (playerParams.mVodSourceType) {
                case local_appinner:
                case local_system:
                    // local files: keep only the file name part of the path
                    if (playerParams.getCurrentEpisode().mTitle.contains("/")) {
                        int startIndex = playerParams.getCurrentEpisode().mTitle.lastIndexOf("/") + 1;
                        if (startIndex >= 0 && startIndex <= playerParams.getCurrentEpisode().mTitle.length()) {
                            playerParams.getCurrentEpisode().mTitle = playerParams.getCurrentEpisode().mTitle.substring(startIndex);
                        }
                    }
                    break;
                default:
                    break;
            }
            if (playerParams.getCurrentEpisode().mTitle.contains(".")) {
                titleSb.append(playerParams.getCurrentEpisode().mTitle.substring(
                        0, playerParams.getCurrentEpisode().mTitle.lastIndexOf(".")));
            } else {
                titleSb.append(playerParams.getCurrentEpisode().mTitle);
            }
            String titleText = titleSb.toString();
            if (titleText.startsWith(".")) {
                titleText = titleText.substring(1);
            }
            mTopBarView.setTitleViewText(titleText);
        } else {
            mTopBarView.setTitleViewText("");
        }
    }

    /**
     * The greyed "none" image is set along with the disabled state, so a disabled button looks
     * different and not only ignores clicks.
     */
    public void setPriviousButtonEnable(boolean enable) {
        XLLog.d(TAG, "func setPriviousButtonEnable " + enable);
        if (enable) {
            mControlBarView.setRewindBtnImageResource(R.drawable.vod_player_btn_rewind_selector);
        } else {
            mControlBarView.setRewindBtnImageResource(R.drawable.vod_player_btn_prev_none);
        }
        mControlBarView.setRewindBtnEnabled(enable);
    }

    /**
     * Same pattern as the previous button: selector image when enabled, greyed image when
     * disabled.
     */
    public void setNextButtonEnable(boolean enable) {
        XLLog.d(TAG, "func setNextButtonEnable " + enable);
        if (enable) {
            mControlBarView.setForwardBtnImageResource(R.drawable.vod_player_btn_forward_selector);
        } else {
            mControlBarView.setForwardBtnImageResource(R.drawable.vod_player_btn_next_none);
        }
        mControlBarView.setForwardBtnEnabled(enable);
    }

    /**
     * With null params or no current episode, both buttons keep their current state.
     */
    public void setPrevNextBtnEnable(VodPlayerParams playerParams) {
        XLLog.d(TAG, "func setPrevNextBtnEnable");
        if (playerParams != null && playerParams.getCurrentEpisode() != null) {
            final boolean isHavePrev = playerParams.getCurrentEpisode().mHavePrev;
            final boolean isHaveNext = playerParams.getCurrentEpisode().mHaveNext;

            setPriviousButtonEnable(isHavePrev);
            setNextButtonEnable(isHaveNext);
        }
    }

    /**
     * When enabling, the enabled flag is set before setMainButtonPlay runs, because that method
     * skips its work while the button is disabled. When disabling, the greyed image follows the
     * last stored play state.
     */
    public void setMainButtonEnable(boolean enable) {
        XLLog.d(TAG, "func setMainButtonEnable " + enable);
        mControlBarView.setMainBtnEnabled(enable);
        if (!enable) {
            if (mIsMainBtnPlay) {
                mControlBarView.setMainBtnImageResource(R.drawable.vod_player_btn_play_none);
            } else {
                mControlBarView.setMainBtnImageResource(R.drawable.vod_player_btn_pause_none);
            }
        } else {
            setMainButtonPlay(mIsMainBtnPlay);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden buttons take no space in the bar.
     */
    public void setPrevNextBtnVisibility(boolean visible) {
        XLLog.d(TAG, "func setPrevNextBtnVisibility");
        if (visible) {
            mControlBarView.setRewindBtnVisible(View.VISIBLE);
            mControlBarView.setForwardBtnVisible(View.VISIBLE);
        } else {
            mControlBarView.setRewindBtnVisible(View.GONE);
            mControlBarView.setForwardBtnVisible(View.GONE);
        }
    }

    public boolean isControlBarVisible() {
        return mControlBarView.getVisibility() == View.VISIBLE;
    }

    /**
     * Cancels any pending hide of the bars and lock button, then slides in the lock button. Under
     * the screen lock, only the lock button appears, along with an unlock tip. Otherwise the bars
     * animate in if the bottom bar is hidden, and the volume slider is refreshed from the
     * activity. No auto-hide is scheduled here; callers such as switchControlBarVisibleAutoHide do
     * that.
     */
    public void showControlBar() {
        XLLog.d(TAG, "func showControlBar");
        autoHideControlBar(false);
        autoHideLockBar(false);
        if (mBtnLock.getVisibility() != View.VISIBLE) {
            mBtnLock.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_control_bar_left_in));
            mBtnLock.setVisibility(View.VISIBLE);
        }
        if (mViewLockState == ViewLockState.Locking_LockButton) {
            if (getContext() instanceof VodPlayerActivity)
                ((VodPlayerActivity) getContext()).showToast(R.string.vod_toast_play_unlock_tips, Toast.LENGTH_LONG);
        } else {
            if (mControlBarView.getVisibility() != View.VISIBLE) {
                mTopBarView.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), R.anim.vod_control_bar_top_in));
                mControlBarView.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), R.anim.vod_control_bar_bottom_in));
                mRightBarView.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), R.anim.vod_control_bar_right_in));

                mControlBarView.setVisibility(View.VISIBLE);
                mTopBarView.setVisibility(View.VISIBLE);

                mRightBarView.setVisibility(View.VISIBLE);

                if (getContext() instanceof VodPlayerActivity) {
                    int audioProgress = ((VodPlayerActivity) getContext()).getAudioProgress();
                    mAudioSeekBar.setProgress(audioProgress);
                }
            }
        }
    }

    /**
     * Both pending runnables are cancelled first, so a delayed hide never fires twice. With
     * isDelay the lock button stays for 3 s; otherwise it hides now. The bars, the right bar, and
     * open episode or definition lists then close with their animations, and their toggle buttons
     * are unchecked.
     */
    public void hideControlBar(boolean isDelay) {
        XLLog.d(TAG, "func hideControlBar");
        autoHideControlBar(false);
        autoHideLockBar(false);
        if (mBtnLock.getVisibility() == View.VISIBLE) {
            if (isDelay) {
                postDelayed(mHideLockBarRunnable, LOCK_BAR_HIDE_DELAY);
            } else {
                mHideLockBarRunnable.run();
            }
        }
        if (mControlBarView.getVisibility() == View.VISIBLE) {
            mControlBarView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_control_bar_bottom_out));
            mTopBarView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_control_bar_top_out));
            mControlBarView.setVisibility(View.GONE);
            mTopBarView.setVisibility(View.GONE);
        }

        if (mRightBarView.getVisibility() == VISIBLE) {
            mRightBarView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_control_bar_right_out));
            mRightBarView.setVisibility(View.GONE);
        }

        if (mEpisodeListParentView.getVisibility() == View.VISIBLE) {
            mEpisodeListParentView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_control_bar_right_out));
            mEpisodeListParentView.setVisibility(View.GONE);
            mTopBarView.setChooseEpisodeChecked(false);
        }

        if (mDefinitionChoideView.getVisibility() == VISIBLE) {
            mDefinitionChoideView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_control_bar_left_out));
            mDefinitionChoideView.setVisibility(View.GONE);
            mControlBarView.setDefinitionChoiceBtnSelected(false);
        }
    }

    /**
     * Hiding is immediate, including the lock button. Showing schedules the bars to hide again
     * after 5 s.
     */
    public void switchControlBarVisibleAutoHide() {
        if (isControlBarVisible()) {
            hideControlBar(false);
        } else {
            showControlBar();
            autoHideControlBar(true);
        }
    }

    /**
     * Removing before posting keeps at most one pending hide and restarts the timer on each call.
     * For example, calls at 0 s and 3 s hide the bars at 8 s, not at 5 s.
     */
    public void autoHideControlBar(boolean delay) {
        if (delay) {
            removeCallbacks(mHideControlBarRunnable);
            postDelayed(mHideControlBarRunnable, CONTROL_BAR_HIDE_DELAY);
        } else {
            removeCallbacks(mHideControlBarRunnable);
        }
    }

    /**
     * Same restart behaviour with the 3 s lock-button delay.
     */
    public void autoHideLockBar(boolean delay) {
        if (delay) {
            removeCallbacks(mHideLockBarRunnable);
            postDelayed(mHideLockBarRunnable, LOCK_BAR_HIDE_DELAY);
        } else {
            removeCallbacks(mHideLockBarRunnable);
        }
    }

    /**
     * Nothing happens without a surface. full shows the icon that leaves full screen, otherwise
     * the icon that enters it. The icon is updated even when width or height is not positive, but
     * then the surface size is left unchanged.
     */
    public void setScreenSize(boolean full, int width, int height) {
        if (mSurfaceView != null) {
            if (full) {
                mControlBarView.setSizeBtnImageResource(R.drawable.vod_player_btn_size_suite_selector);
            } else {
                mControlBarView.setSizeBtnImageResource(R.drawable.vod_player_btn_size_full_selector);
            }

            if (width <= 0 || height <= 0)
                return;
            ViewGroup.LayoutParams p = mSurfaceView.getLayoutParams();
            p.width = width;
            p.height = height;
            mSurfaceView.setLayoutParams(p);
        }
    }

    /**
     * Auto-hide starts only when playback starts from position 0; a resumed position leaves the
     * bars as they are.
     */
    public void mediaPlayerPrepared(int currentPostion, int duration) {
        mControlBarView.initVideoTime(duration, currentPostion);
        if (currentPostion == 0) {
            autoHideControlBar(true);
        }
    }

    /**
     * A negative progress or speed and an empty time string are each skipped, so a caller can
     * update one field and pass -1 or an empty string for the others.
     */
    public void updateProgress(int progress, String curTime, int speed) {
        if (progress >= 0) {
            mControlBarView.setVideoProgressSeekBarProgress(progress);
        }
        if (!TextUtils.isEmpty(curTime)) {
            mTopBarView.setCurTime(curTime);
        }
        if (speed >= 0) {
            mControlBarView.setSpeed(formatSpeed(speed));
        }
    }

    public void setSpeedViewVisible(boolean visible) {
        if (visible) {
            mControlBarView.setSpeedViewVisible(View.VISIBLE);
        } else {
            mControlBarView.setSpeedViewVisible(View.GONE);
        }
    }

    /**
     * Secondary progress is the seek bar's second fill layer, separate from the playback position.
     */
    public void updateSecondProgress(int progress) {
        mControlBarView.setVideoProgressSeekBarSecondaryProgress(progress);
    }

    /**
     * Negating xoff gives seekWidth*percent - popupWidth/2 - thumbOffset, which centres the popup
     * over the thumb. Negating yoff lifts the popup above the bar instead of dropping it below.
     * For example, a bar 1000 wide at 250/1000 with a popup 120 wide and thumb offset 20 gives
     * xoff -170: the popup is shifted 170 px and its centre sits at 230. The elapsed-time label on
     * the bar is updated too.
     */
    public void updateVideoSeekBarThumb(SeekBar seekBar, int currentPostion) {
        if (mPopupSeekTimeWindow == null) {
            mPopupSeekTimeWindow = new PopupSeekTimeWindow(getContext());
        }

        if (seekBar != null) {
            double percent = (double) seekBar.getProgress() / seekBar.getMax();
            int xoff = (int) (mPopupSeekTimeWindow.getViewWidth() / 2
                    - seekBar.getWidth() * percent + seekBar.getThumbOffset());
            int yoff = mPopupSeekTimeWindow.getViewHeight() + seekBar.getHeight();
            String timeStr = formatTime(currentPostion);
            mPopupSeekTimeWindow.setTimeText(timeStr);

            if (mPopupSeekTimeWindow.isShowing()) {
                mPopupSeekTimeWindow.update(seekBar, -xoff, -yoff, -1, -1);
            } else {
                mPopupSeekTimeWindow.showAsDropDown(seekBar, -xoff, -yoff);
            }

            mControlBarView.setTimeElap(timeStr);
        }
    }

    /**
     * Only dismisses; the popup is kept and reused by the next drag.
     */
    public void dimissVideoSeekBarThumb() {
        if (mPopupSeekTimeWindow != null && mPopupSeekTimeWindow.isShowing()) {
            mPopupSeekTimeWindow.dismiss();
        }
    }

    /**
     * Runs the top bar's choose-episode click, so the same click listener handles it as if the
     * user had tapped the button.
     */
    public void performChooseEpisodeClick() {
        mTopBarView.performChooseEpisodeClick();
    }

    /**
     * The episode list and the right bar take turns in the same area. Opening stops the bars'
     * auto-hide; closing restarts it and unchecks the choose button. No animation runs here;
     * showEpisodeListPhone and hideEpisodeListPhone add one.
     */
    public void switchEpisodeList() {
        if (mEpisodeListParentView.getVisibility() == View.VISIBLE) {
            mRightBarView.setVisibility(View.VISIBLE);
            mEpisodeListParentView.setVisibility(View.GONE);
            mTopBarView.setChooseEpisodeChecked(false);
            autoHideControlBar(true);
        } else {
            mRightBarView.setVisibility(View.GONE);
            mEpisodeListParentView.setVisibility(View.VISIBLE);
            autoHideControlBar(false);
        }
    }

    /**
     * Same steps as the closing branch of switchEpisodeList, but it does nothing when the list is
     * already closed, so it can be called at any time.
     */
    public void hideEpisodeList() {
        if (mEpisodeListParentView.getVisibility() == View.VISIBLE) {
            mRightBarView.setVisibility(View.VISIBLE);
            mEpisodeListParentView.setVisibility(View.GONE);
            mTopBarView.setChooseEpisodeChecked(false);
            autoHideControlBar(true);
        }
    }

    public boolean isEpisodeListPhoneShown() {
        return mEpisodeListParentView.getVisibility() == View.VISIBLE;
    }

    /**
     * The slide-in animation starts before switchEpisodeList makes the list visible, and the
     * choose button is then checked to match.
     */
    public void showEpisodeListPhone() {
        if (mEpisodeListParentView.getVisibility() != View.VISIBLE) {
            mEpisodeListParentView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.vod_control_bar_right_in));
            switchEpisodeList();
            mTopBarView.setChooseEpisodeChecked(true);
        }
    }

    /**
     * anim false closes the list without the slide-out animation; the closing steps themselves
     * come from hideEpisodeList.
     */
    public void hideEpisodeListPhone(boolean anim) {
        if (mEpisodeListParentView.getVisibility() == View.VISIBLE) {
            if (anim) {
                mEpisodeListParentView.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), R.anim.vod_control_bar_right_out));
            }
            hideEpisodeList();
        }
    }

    /** The video's length in milliseconds, the seek bar's scale. */
    public void setMaxSeekBarMax(int max) {
        // The current position is reset to 0 along with the new maximum.
        mControlBarView.initVideoTime(max, 0);
    }

    public void setMaxSeekBarProgress(int progress) {
        mControlBarView.setVideoProgressSeekBarProgress(progress);
    }

    /**
     * Same as updateSecondProgress.
     */
    public void setMaxSeekBarSencodaryProgress(int progress) {
        updateSecondProgress(progress);
    }

    /** The time of day in the top bar. */
    public void setTime(String time) {
        mTopBarView.setCurTime(time);
    }

    /**
     * Same as setPower; the level goes to the top bar's power display.
     */
    public void setBatterLevel(int level) {
        setPower(level);
    }

    public void showAutoPlayNextMessageToast(int arg) {
        if (getContext() instanceof VodPlayerActivity)
            ((VodPlayerActivity) getContext()).showToast(R.string.vod_toast_play_auto_next_on_completion, Toast.LENGTH_LONG);
    }

    /** Shows the message over the video until hideNetworkError. */
    public void showNetWorkError(String msg) {
        // Unlike showCircleLoading, this replaces the hint even when the circle is already
        // showing. Because it shares the circle with loading, hideCircleLoading removes this
        // message as well.
        mVodNotifyLoadingCircle.setProHintStr(msg);
        mVodNotifyLoadingCircle.show();
    }

    public void hideNetworkError() {
        hideCircleLoading();
    }

    /**
     * speed / 1024 is integer division, so kb is a whole number before formatting. Values of 1024
     * kb or more use the MB format with at most one decimal. For example, 1572864 gives kb 1536
     * and "1.5" in the MB format, while 2047 gives kb 1 and "1" in the KB format.
     */
    private String formatSpeed(int speed) {
        double kb = speed > 0 ? speed / 1024 : 0.0d;
        // 4MB
        if (kb > 4096)
            kb = 4096;
        DecimalFormat df = new DecimalFormat("0.#");
        if (kb >= 1024) {
            return String.format(getResources().getString(R.string.vod_speed_format_mb), df.format(kb / 1024));
        } else {
            return String.format(getResources().getString(R.string.vod_speed_format_kb), df.format(kb));
        }
    }

    /**
     * Converts milliseconds to zero-padded hours, minutes and seconds for the time-format
     * resource; hours are not wrapped at 24 and can take more than two digits. For example,
     * 3725000 ms gives 3725 s, which becomes "01", "02" and "05". A negative value uses the
     * default string.
     */
    private String formatTime(int timeMs) {
        Context context = getContext();
        String timeStr;
        if (timeMs >= 0) {
            final int sec = timeMs / 1000;
            final int hour = sec / 3600;
            final int minutes = (sec / 60) % 60;
            final int sec2 = sec % 60;
            StringBuilder sbh = new StringBuilder();
            StringBuilder sbm = new StringBuilder();
            StringBuilder sbs = new StringBuilder();
            if (hour < 10) {
                sbh.append(0);
            }
            if (minutes < 10) {
                sbm.append(0);
            }
            if (sec2 < 10) {
                sbs.append(0);
            }
            sbh.append(hour);
            sbm.append(minutes);
            sbs.append(sec2);
            timeStr = String.format(context.getString(R.string.vod_time_format), sbh, sbm.toString(), sbs.toString());
        } else {
            timeStr = context.getString(R.string.vod_time_format_default);
        }
        return timeStr;
    }

    /**
     * Passes false, so when the timer fires the lock button disappears together with the bars
     * instead of 3 s later.
     */
    private Runnable mHideControlBarRunnable = new Runnable() {

        @Override
        public void run() {
            hideControlBar(false);
        }
    };

    /**
     * Does nothing when the lock button is already hidden, so a late or repeated post does not
     * replay the slide-out animation.
     */
    private Runnable mHideLockBarRunnable = new Runnable() {

        @Override
        public void run() {
            if (mBtnLock.getVisibility() == View.VISIBLE) {
                mBtnLock.startAnimation(AnimationUtils.loadAnimation(
                        getContext(), R.anim.vod_control_bar_left_out));
                mBtnLock.setVisibility(View.GONE);
            }
        }
    };
}
