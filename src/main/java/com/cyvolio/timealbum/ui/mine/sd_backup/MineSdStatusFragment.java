/*
 * Shows the state of the SD card in the current device: whether a card is present, backup
 * progress, used and total space, file counts, and a release-space action. While the screen is
 * resumed it polls the device. onResume posts pollRunnable at once, each status reply in
 * SdCardStatusListener redraws the views and calls pollSdCard(1000) to queue the next round, and
 * onPause ends the chain by clearing polling. Releasing space runs from the popup's confirm button
 * to startRelease and then to a clean request. The listeners and runnables all reach back into
 * this fragment's package-private fields.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.john.waveview.WaveView;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;

public class MineSdStatusFragment extends TABaseFragment {

    /**
     * ProgressHandler handles only MSG_PROGRESS_UPDATE, which pushes progressPercent into the
     * progress bar.
     */
    protected static final int MSG_PROGRESS_UPDATE = 0x10000 + 1;
    protected static final int MSG_START = 0x10000;
    /**
     * Per instance, so a recreated screen does not re-arm an old instance's polling. onPause clears
     * it, and the next poll result then schedules nothing further.
     */
    private boolean polling = true;
    /** One runnable, so a poll result and onResume never leave two polling rounds queued. */
    private final Runnable pollRunnable = new StartSdPollingRunnable(this);
    /**
     * Built in initDeletePopup during view creation. The status listener closes it when the card
     * is reported removed.
     */
    DeleteFilesPopup deletePopup;
    WaveView waveView;
    /**
     * Written only from status 1 and 2 replies.
     */
    long usedSize;
    private long cachedSize;
    private View separateLine;
    /**
     * Set in onAttach. The cast means any other host activity throws ClassCastException.
     */
    MineSdCardActivity activity;
    /**
     * Card-removed dialog, shown at most once per removal through dialogShown.
     */
    OneButtonDialog2 confirmDialog;
    private TextView settingsButton;
    private TextView statusText;
    TextView brandText, progressText, usedSizeText, usedSizeUnitText, totalSizeText, totalSizeUnitText, imageCountText, videoCountText, repeatFilesText, releaseSpaceText, cleaningText;
    private TextView backupExceptionText;

    LinearLayout noSdLayout, sdInsertLayout, releaseSpaceLayout;
    RelativeLayout cleaningLayout, forcePullUpLayout;
    ProgressBar progressBar;

    /**
     * Ranges from 0 to 100. The status listener computes it, and the handler applies it to
     * progressBar.
     */
    int progressPercent = 0;
    /**
     * Last wave level drawn, at least 6 once a card reply has arrived. Comparing against it lets
     * the wave be reset only when the level changes.
     */
    int usagePercent = 0;
    int statusType = 0;// 0 表示未开始， 1表示正在备份 2表示其他状态
    /**
     * Copied from every successful reply, including unknown statuses. DeleteConfirmClickListener
     * skips cleanup while it is 0.
     */
    int sdStatus = 0;// 0 表示未插入

    /**
     * Keeps repeated status-0 replies from showing the removal dialog more than once. Any status
     * from 1 to 5 clears it.
     */
    boolean dialogShown = false;

    /**
     * Created in onCreate on the main looper. Poll rounds and the release request are posted to
     * it.
     */
    Handler handler = null;

    /**
     * Passed to both status requests and clean requests.
     */
    DeviceCallback sdCardListener = new SdCardStatusListener(this);

    public MineSdStatusFragment() {

    }

    public static MineSdStatusFragment newInstance() {
        MineSdStatusFragment fragment = new MineSdStatusFragment();
        return fragment;
    }

    /**
     * Status 1 shows the backing-up string, 3 the error string, and 2, 4 and 5 share the backed-up
     * string. Any other value leaves the text as it was.
     */
    void updateStatusText(int status) {
        switch (status) {
            case 1:
                statusText.setText(R.string.mine_sdcardstatus_backuping);
                break;
            case 2:
                statusText.setText(R.string.mine_sdcardstatus_backuped);
                break;
            case 3:
                statusText.setText(R.string.mine_sdcardstatus_error);
                break;
            case 4:
                statusText.setText(R.string.mine_sdcardstatus_backuped);
                break;
            case 5:
                statusText.setText(R.string.mine_sdcardstatus_backuped);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MineSdCardActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onResume, whose first pollSdCard call posts to it.
        handler = new ProgressHandler(this, Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params on the layout's root are not applied.
        View root = inflater.inflate(R.layout.mine_sdcard_activity, null);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        separateLine = root.findViewById(R.id.separate_line);
        separateLine.setVisibility(View.GONE);
        TextView titleText = (TextView) root.findViewById(R.id.titleText);
        titleText.setText(R.string.sdbackup_title);
        Button backButton = (Button) root.findViewById(R.id.left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.drawable.topbar_back_btn_selector);
        backButton.setOnClickListener(new BackClickListener(this));
        Button backupManagerButton = (Button) root.findViewById(R.id.right_btn);
        backupManagerButton.setVisibility(View.GONE);

        noSdLayout = (LinearLayout) root.findViewById(R.id.sd_no_insert);
        sdInsertLayout = (LinearLayout) root.findViewById(R.id.sd_insert);
        cleaningLayout = (RelativeLayout) root.findViewById(R.id.sd_cleaning_layout);
        forcePullUpLayout = (RelativeLayout) root.findViewById(R.id.sd_force_pull_up);
        releaseSpaceLayout = (LinearLayout) root.findViewById(R.id.sd_release_space);
        releaseSpaceLayout.setOnClickListener(new ReleaseClickListener(this));
        releaseSpaceText = (TextView) root.findViewById(R.id.sd_release_space_text);
        statusText = (TextView) root.findViewById(R.id.sd_status_text);
        brandText = (TextView) root.findViewById(R.id.sd_brand_text);
        progressText = (TextView) root.findViewById(R.id.sd_progress_text);
        usedSizeText = (TextView) root.findViewById(R.id.sd_used_size_text);
        usedSizeUnitText = (TextView) root.findViewById(R.id.sd_used_size_util_text);
        totalSizeText = (TextView) root.findViewById(R.id.sd_total_size_text);
        totalSizeUnitText = (TextView) root.findViewById(R.id.sd_total_size_util_text);
        imageCountText = (TextView) root.findViewById(R.id.sd_image_files_num_text);
        videoCountText = (TextView) root.findViewById(R.id.sd_video_files_num_text);
        repeatFilesText = (TextView) root.findViewById(R.id.sd_repeat_files_text);
        cleaningText = (TextView) root.findViewById(R.id.sd_cleaning_text);
        progressBar = (ProgressBar) root.findViewById(R.id.sd_progress_backup);
        backupExceptionText = (TextView) root.findViewById(R.id.sd_backup_exception);
        // This is the same right_btn view hidden a few lines above. It is shown again here as the
        // settings button, so these later calls decide its final state.
        settingsButton = (TextView) root.findViewById(R.id.right_btn);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setText(R.string.mine_settings);
        settingsButton.setOnClickListener(new SettingsClickListener(this));
        waveView = (WaveView) root.findViewById(R.id.sd_wave);
        // The wave starts at 1 until the first card reply sets it to at least 6.
        waveView.setProgress(1);
        // Built with activity, so onAttach must have run before the views are created.
        confirmDialog = new OneButtonDialog2(activity);
        confirmDialog.setContentText("SD卡已拔出");
        confirmDialog.setButtonClickListener(new DismissDialogListener(this));

        initDeletePopup();
    }

    /**
     * Removing first keeps at most one round pending. For example, onResume's 0 ms post replaces a
     * round already queued for 1000 ms. When polling is false nothing is queued, which ends the
     * chain.
     */
    void pollSdCard(long delay) {
        if (polling) {
            handler.removeCallbacks(pollRunnable);
            handler.postDelayed(pollRunnable, delay);
        }
    }

    private void initDeletePopup() {
        View popView = LayoutInflater.from(activity).inflate(R.layout.delete_sd_files_popupwindow, null);
        deletePopup = new DeleteFilesPopup(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, sdCardListener);
        deletePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a7a7a7")));
        deletePopup.setAnimationStyle(R.style.DialogPopupAnimation);
        // Touches outside the popup dismiss it.
        deletePopup.setOutsideTouchable(true);
        deletePopup.setFocusable(true);
    }

    /**
     * The guard stops repeated taps from reopening a popup that is already showing.
     * releaseSpaceLayout only supplies the window, and the popup sits at the bottom of the screen.
     */
    final void showDeletePopup() {
        if (deletePopup != null && !deletePopup.isShowing()) {
            deletePopup.showAtLocation(releaseSpaceLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the flag and polls immediately. Later rounds are scheduled from each poll
        // result.
        polling = true;
        pollSdCard(0);
        MobclickAgent.onPageStart("MineSdCardActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        // A round that is already queued is not removed and still sends one request.
        polling = false;
        MobclickAgent.onPageEnd("MineSdCardActivity");
    }

    /**
     * Greys out and disables the release row at once so it can't be tapped again. Later polls
     * enable it again only on status 2.
     */
    final void startRelease() {
        cleaningText.setText(R.string.mine_sdcardstatus_releasing);
        cleaningText.setVisibility(View.VISIBLE);
        releaseSpaceLayout.setClickable(false);
        releaseSpaceText.setTextColor(Color.parseColor("#a7a7a7"));
        // The clean request itself runs from the handler.
        handler.post(new ReleaseSdRunnable(this));
    }

    /**
     * Confirmation popup for releasing space. Its two buttons get listeners that hold both the
     * popup and this fragment.
     */
    class DeleteFilesPopup extends PopupWindow {

        private TextView confirmButton;
        private TextView cancelButton;

        public DeleteFilesPopup(View contentView, int width, int height, boolean focusable, DeviceCallback callback) {
            super(contentView, width, height, focusable);
            confirmButton = (TextView) contentView.findViewById(R.id.delete_sd_files_comfirm);
            confirmButton.setOnClickListener(new DeleteConfirmClickListener(this, MineSdStatusFragment.this));
            cancelButton = (TextView) contentView.findViewById(R.id.delete_sd_files_cancel);
            cancelButton.setOnClickListener(new DeleteCancelClickListener(this, MineSdStatusFragment.this));
        }

    }

}
