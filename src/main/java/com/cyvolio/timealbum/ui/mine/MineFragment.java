/*
 * Builds a page of tappable rows that open other screens, and keeps three live status areas on it:
 * the current device's SD card and hard-disk state, the auto-backup state, and whether the
 * versions are up to date. onViewCreated wires every row to onClick and fires a first SD card
 * query and a version check. While the page is resumed, two loops run on the main-thread handler.
 * One is a status round that queries the device and is re-armed by the device's reply through
 * mStatuslsn. The other is updateBackupRunnable, which re-posts itself. onPause clears every
 * pending handler message, and onResume restarts both loops.
 */
package com.cyvolio.timealbum.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.service.auto_backup.app_endpoint.AutoBackupClient;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLSdCard;
import com.cyvolio.timealbum.helper.MediaFolderLoader;
import com.cyvolio.timealbum.helper.XLDeviceConfigure;
import com.cyvolio.timealbum.tools.TimeUtil;
import com.cyvolio.timealbum.tools.UpdateUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.cache.CacheFileActivity;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.view.RotateImageView;

/**
 * The fragment is itself the click listener for every row, so all taps go through one switch on
 * the view id.
 */
public class MineFragment extends TABaseFragment implements View.OnClickListener {

    /**
     * Per instance, so a recreated page does not re-arm an old instance's polling. It is set true
     * in onResume and false in onPause, and queryStatus schedules nothing while it is false.
     */
    private boolean isActivated = true;

    /**
     * Opened by gotoHelp in WebViewActivity, titled with the mine_help string.
     */
    private static final String HELP_URL = "http://album.example/apphelp.html";

    private View mHardDiskInfo;
    private View mQueryDir;
    private View mVersionInfo;
    private View mAbout;
    private View mFeedback;
    private View mSdcardBackup;
    private View mPrivateFiles;
    private View mDownLoad;

    private TextView mTvVerIsUpToDate;
    private TextView mTvVerNeedUpdate;

    private TextView mSDCardStatusText;
    private TextView mHardDiskStatus;

    /**
     * The host activity captured in onAttach. It is the Context for every screen-opening Intent
     * and for CacheFileActivity.start, while toasts use getActivity() instead.
     */
    private Activity activity;

    public MineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Must run before any status callback or runnable touches the TextViews, since they all write
     * to fields assigned here. The switch and backup views start in the idle look (state text
     * shown, spinner hidden) until updateBackupRunnable first runs on resume.
     */
    private void initViews(View view) {
        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText(R.string.main_mine);
        Button leftBtn = (Button) view.findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.GONE);
        Button rightBtn = (Button) view.findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.GONE);

        mHardDiskInfo = view.findViewById(R.id.layout_harddiskinfo);
        mQueryDir = view.findViewById(R.id.layout_query_dir_info);
        mVersionInfo = view.findViewById(R.id.layout_versioninfo);
        mAbout = view.findViewById(R.id.layout_about_id);
        mFeedback = view.findViewById(R.id.layout_feedback);
        mSdcardBackup = view.findViewById(R.id.layout_sdcard);
        mPrivateFiles = view.findViewById(R.id.layout_private_file);
        mDownLoad = view.findViewById(R.id.rl_download);

        mSDCardStatusText = (TextView) view.findViewById(R.id.sdcard_status);
        mHardDiskStatus = (TextView) view.findViewById(R.id.tv_query_dir_disk_status);
        mTvVerIsUpToDate = ButterKnife.findById(view, R.id.tv_version_is_up_to_date);
        mTvVerNeedUpdate = ButterKnife.findById(view, R.id.tv_version_need_update);

        mAbout.setOnClickListener(this);
        mQueryDir.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mSdcardBackup.setOnClickListener(this);
        mPrivateFiles.setOnClickListener(this);
        mDownLoad.setOnClickListener(this);
        mHardDiskInfo.setOnClickListener(this);
        mVersionInfo.setOnClickListener(this);

        view.findViewById(R.id.layout_help).setOnClickListener(this);
        view.findViewById(R.id.open_autobackup).setOnClickListener(this);

        // A one-off query at view creation. Its reply lands in mStatuslsn, which then calls
        // queryStatus(2000), so polling can begin here before onResume. With no current device
        // nothing is queried, and the text keeps its layout value until a round runs.
        XLDevice curdev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curdev != null) {
            curdev.querySdCardStatus(mStatuslsn);
        }
        mSwitchStateText = ((TextView) view.findViewById(R.id.switchState));
        backupingImgeView = ((RotateImageView) view.findViewById(R.id.backupingView));
        lastBackupTime = ((TextView) view.findViewById(R.id.lastBackupTime));
        mSwitchStateText.setVisibility(View.VISIBLE);
        backupingImgeView.setVisibility(View.GONE);
        refreshUpdateInfo();
    }

    /**
     * Schedules one status round delay milliseconds from now on the uptime clock. Example:
     * onResume calls queryStatus(100), and the round runs about 100 ms later. The device's reply
     * reaches mStatuslsn, which calls queryStatus(2000), giving a round roughly every two seconds
     * plus reply time.
     */
    private void queryStatus(long delay) {
        if (isActivated) {
            // Posted under one token, so a status reply and onResume never leave two rounds queued.
            mHandler.removeCallbacksAndMessages(queryToken);
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    XLDevice curdev = XZBDeviceManager.getInstance().getCurrentDevice();
                    if (curdev != null) {
                        curdev.querySdCardStatus(mStatuslsn);
                    } else {
                        // With no device no query is sent, so no reply comes back to re-arm the
                        // loop from this round. Polling resumes on the next onResume or a later
                        // reply.
                        mSDCardStatusText.setText(R.string.mine_sdcardstatus_queryerr);
                    }

                    // The hard-disk text depends only on isOk at the moment of the round, not on
                    // the SD card reply.
                    if (curdev != null && curdev.isOk()) {
                        mHardDiskStatus.setText(R.string.mine_hard_disk_already_connected);
                    } else {
                        mHardDiskStatus.setText(R.string.mine_hard_disk_not_connected);
                    }
                }
            }, queryToken, SystemClock.uptimeMillis() + delay);
        }
    }

    /**
     * An identity-only token that tags status rounds, so queryStatus can drop the pending one
     * without removing updateBackupRunnable.
     */
    private final Object queryToken = new Object();

    /**
     * Bound to the main looper, so every posted runnable may touch views directly.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    XLDeviceListener mStatuslsn = new XLDeviceListener() {
        @Override
        public boolean onQuerySdCardStatus(int iResult, String rsp, int user_data, XLSdCard oSrcSdCardData) {
            if (iResult == 0 && oSrcSdCardData != null) {
                if (oSrcSdCardData.status == 0) {
                    mSDCardStatusText.setText(R.string.mine_sdcardstatus_uninsert);
                } else if (oSrcSdCardData.status == 1) {
                    mSDCardStatusText.setText(R.string.mine_sdcardstatus_backuping);
                } else if (oSrcSdCardData.status == 2) {
                    mSDCardStatusText.setText(R.string.mine_sdcardstatus_backuped);
                } else if (oSrcSdCardData.status == 3) {
                    mSDCardStatusText.setText(R.string.mine_sdcardstatus_error);
                } else if (oSrcSdCardData.status == 4) {
                    mSDCardStatusText.setText(R.string.mine_sdcardstatus_releasing);
                } else if (oSrcSdCardData.status == 5) {
                    mSDCardStatusText.setText(R.string.mine_sdcardstatus_released);
                }
            } else {
                mSDCardStatusText.setText(R.string.mine_sdcardstatus_queryerr);
            }
            // keep polling the SD card status while the page is active
            queryStatus(2000);
            return true;
        }
    };

    @Override
    public void onResume() {
        // Set before anything is posted, so the queryStatus call below is not skipped.
        isActivated = true;
        super.onResume();
        MobclickAgent.onPageStart("mine");
        // Both loops restart here because onPause removed every pending message.
        mHandler.post(updateBackupRunnable);
        queryStatus(100);
    }

    @Override
    public void onPause() {
        // Cleared first, so a device reply arriving after pause calls queryStatus without
        // scheduling anything.
        isActivated = false;
        // stop pending status queries and backup refreshes
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
        MobclickAgent.onPageEnd("mine");
    }

    /**
     * Always returns true without reading any state.
     */
    public boolean onBackPress() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one navigation helper; ids not listed fall to default and do
        // nothing.
        int id = v.getId();
        switch (id) {
            case R.id.open_autobackup:
                gotoBackupSetting();
                break;
            case R.id.layout_harddiskinfo:
                gotoHardDiskInfo();
                break;
            case R.id.layout_query_dir_info:
                gotoQueryDir();
                break;
            case R.id.layout_sdcard:
                gotoSDCardBackup();
                break;
            case R.id.layout_private_file:
                gotoPrivateFile();
                break;
            case R.id.rl_download:
                CacheFileActivity.start(activity);
                break;
            case R.id.layout_help:
                gotoHelp();
                break;
            case R.id.layout_feedback:
                gotoFeedbackInfo();
                break;
            case R.id.layout_versioninfo:
                gotoVersionInfo();
                break;
            case R.id.layout_about_id:
                gotoAboutInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the screen only when a current device exists and reports isOk. A device that is not ok
     * gets a toast, and a missing device gets no feedback at all. gotoSDCardBackup and
     * gotoHardDiskInfo use the same gate.
     */
    private void gotoQueryDir() {
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev != null) {
            if (dev.isOk()) {
                Intent i = new Intent();
                i.setClass(activity, MineQueryDirActivity.class);
                startActivity(i);
            } else {
                Toast.makeText(getActivity(), R.string.no_connect_device, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens without any device check, like the version, feedback, about and backup-setting
     * screens.
     */
    private void gotoPrivateFile() {
        Intent i = new Intent();
        i.setClass(activity, MinePrivateFileActivity.class);
        startActivity(i);
    }

    private void gotoSDCardBackup() {
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev != null) {
            if (dev.isOk()) {
                Intent i = new Intent();
                i.setClass(activity, MineSdCardActivity.class);
                startActivity(i);
            } else {
                Toast.makeText(getActivity(), R.string.no_connect_device, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void gotoVersionInfo() {
        Intent i = new Intent();
        i.setClass(activity, MineVersionInfoActivity.class);
        startActivity(i);
    }

    private void gotoHardDiskInfo() {
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev != null) {
            if (dev.isOk()) {
                Intent i = new Intent();
                i.setClass(activity, MineHardDiskInfoActivity.class);
                startActivity(i);
            } else {
                Toast.makeText(getActivity(), R.string.no_connect_device, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void gotoFeedbackInfo() {
        Intent i = new Intent();
        i.setClass(activity, MineFeedbackActivity.class);
        startActivity(i);
    }

    private void gotoAboutInfo() {
        Intent i = new Intent();
        i.setClass(activity, MineAboutActivity.class);
        startActivity(i);
    }

    private void gotoBackupSetting() {
        Intent i = new Intent();
        i.setClass(activity, BackupSettingActivity.class);
        startActivity(i);
    }

    private void gotoHelp() {
        WebViewActivity.startActivity(activity, HELP_URL, getString(R.string.mine_help));
    }

    private TextView mSwitchStateText;
    private RotateImageView backupingImgeView;
    private TextView lastBackupTime;
    /**
     * Chooses among three looks: auto-backup off or no device, on but no folders selected, and on
     * with folders. Only the last re-posts itself every 2000 ms, so in the first two cases the
     * refresh stops until the next onResume.
     */
    private Runnable updateBackupRunnable = new Runnable() {
        @Override
        public void run() {
            XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
            if (xlDevice != null && XLDeviceConfigure.getInstance().isAutoBackup(xlDevice.getDevId())) {
                if (MediaFolderLoader.getFoldersFromList().size() > 0) {
                    // The backing-up look needs both a healthy device and an active backup client;
                    // otherwise the last backup time is shown.
                    if (xlDevice.isOk() && AutoBackupClient.getInstance().isBackuping()) {
                        lastBackupTime.setText(R.string.main_menu_backuping);
                        backupingImgeView.show();
                        mSwitchStateText.setVisibility(View.GONE);
                    } else {
                        mSwitchStateText.setText(R.string.mine_autobackup_switch_on);
                        long time = XLDeviceConfigure.getInstance().getLastBackupTime(xlDevice.getDevId());
                        // A stored time of zero or less means no backup is recorded, so the plain
                        // label is shown instead of a date.
                        if (time > 0) {
                            lastBackupTime.setText(String.format(getString(R.string.main_menu_back_date),
                                    TimeUtil.getDateAndTime2(time)));
                        } else {
                            lastBackupTime.setText(R.string.mine_autobackup_label);
                        }
                        backupingImgeView.hide();
                        mSwitchStateText.setVisibility(View.VISIBLE);
                    }
                    mHandler.postDelayed(this, 2000);
                } else {
                    mSwitchStateText.setText(R.string.mine_autobackup_switch_select);
                    lastBackupTime.setText(R.string.mine_autobackup_label);
                    mSwitchStateText.setVisibility(View.VISIBLE);
                    backupingImgeView.hide();
                }
            } else {
                mSwitchStateText.setText(R.string.mine_autobackup_switch_off);
                lastBackupTime.setText(R.string.mine_autobackup_label);
                mSwitchStateText.setVisibility(View.VISIBLE);
                backupingImgeView.hide();
            }
        }
    };

    /**
     * The result arrives through a callback: true shows the up-to-date label and hides the update
     * one, and false does the reverse.
     */
    public void refreshUpdateInfo() {
        UpdateUtil.getInstance().isBothVerUpToDate(new UpdateUtil.BooleanCallback() {
            @Override
            public void onResult(boolean aBoolean) {
                mTvVerIsUpToDate.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                mTvVerNeedUpdate.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(String errMsg) {
                // On error the page falls back to showing the up-to-date label.
                mTvVerIsUpToDate.setVisibility(View.VISIBLE);
                mTvVerNeedUpdate.setVisibility(View.GONE);
            }
        });
    }
}
