/*
 * Shows the account's personal page: user name, avatar and VIP details, auto-backup and SD-card
 * status, app version state, and rows that open settings and tool screens. onCreate injects the
 * views, creates a MinePresenter around this MineView, registers an AccountObserver and asks the
 * presenter for data, and onResume asks it to refresh each time the page returns. The MineView
 * methods implemented here update the widgets from the values passed in. Row taps arrive through
 * three click handlers; one of them gates its rows behind login and a device check. onDestroy
 * detaches the presenter and unregisters the observer.
 */
package com.cyvolio.timealbum.ui.mine.mine_list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceCheckHelper;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBPartition;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.AccountManager;
import com.cyvolio.timealbum.ui.account.AccountObserver;
import com.cyvolio.timealbum.ui.cache.CacheActivity;
import com.cyvolio.timealbum.ui.mine.MineFeedbackActivity;
import com.cyvolio.timealbum.ui.mine.WebViewActivity;
import com.cyvolio.timealbum.ui.mine.about_and_update.MineAboutActivityNew;
import com.cyvolio.timealbum.ui.mine.auto_backup.BackupSettingActivityNew;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.mine.remotedownload.MineDownloadSettingActivity;
import com.cyvolio.timealbum.ui.mine.sd_backup.MineSdCardActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.view.RotateImageView;

import java.util.List;

public class MineActivityXl9 extends TABaseActivity implements MineView {

    /**
     * Page that openHelp loads in WebViewActivity, titled with the mine_help string.
     */
    private static final String HELP_URL = "http://help.example/apphelp.html";
    @InjectView(R.id.tv_settings)
    TextView mTvSettings;
    @InjectView(R.id.lastBackupTime)
    TextView mLastBackupTime;
    @InjectView(R.id.switchState)
    TextView mSwitchState;
    @InjectView(R.id.backupingView)
    RotateImageView mBackupingView;
    @InjectView(R.id.sdcard_status)
    TextView mSdcardStatus;
    @InjectView(R.id.tv_version_is_up_to_date)
    TextView mTvVersionIsUpToDate;
    @InjectView(R.id.tv_version_need_update)
    TextView mTvVersionNeedUpdate;
    @InjectView(R.id.tv_mine_username)
    TextView mTvUserName;
    @InjectView(R.id.tv_member_state)
    TextView mTvMemberState;
    @InjectView(R.id.tv_vip_level)
    TextView mTvVipLevel;
    @InjectView(R.id.tv_member_time)
    TextView mTvMemberTime;
    @InjectView(R.id.iv_mine_avatar)
    ImageView mIvAvatar;

    /**
     * Created in onCreate and used by onResume, so onResume relies on onCreate having run first;
     * detached in onDestroy.
     */
    private MinePresenter presenter;
    /**
     * Cached login state, set in onCreate and read by onAvatarClick, whereas clickItemNeedLogin
     * asks AccountManager on every tap.
     */
    boolean loggedIn = false;

    /**
     * Kept so onDestroy can remove the same instance it registered with AccountManager.
     */
    private AccountObserver accountListener = null;

    /**
     * Launches this page from any activity without extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MineActivityXl9.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_activity_xl9);
        // Must follow setContentView, because injection looks the views up in the inflated layout
        // and fails on any missing id.
        ButterKnife.inject(this);

        if (presenter == null) {
            presenter = new MinePresenterImpl(this);
        }
        // The listener is built around this activity and is paired with removeListener in
        // onDestroy.
        accountListener = new AccountListener(this);
        AccountManager.getInstance().addListener(accountListener);
        loggedIn = AccountManager.getInstance().isLoggedIn();
        // When logged in, it fetches user info, update info and device config; when logged out, it
        // fetches update info only.
        if (loggedIn) {
            showLoggedIn();
        } else {
            showNotLoggedIn();
        }
    }

    /**
     * Sets the account block from a login flag. For a VIP it shows state, level and expiry, with
     * the expiry prefixed by the 有效期至 label and the level written as VIP plus the number, so level
     * 3 reads VIP3. For a logged-in non-VIP it hides level and expiry and switches the level badge
     * to its non-VIP background. When logged out it hides the block and the backup switch and
     * restores the default avatar.
     */
    final void updateMemberState(boolean login) {
        if (login) {
            // 自动备份开关
            mSwitchState.setVisibility(View.VISIBLE);
            // 用户已登录并且是VIP
            if (AccountManager.getInstance().isVip()) {
                mTvMemberState.setVisibility(View.VISIBLE);
                mTvVipLevel.setVisibility(View.VISIBLE);
                mTvMemberTime.setVisibility(View.VISIBLE);
                mTvMemberState.setText(AccountManager.getInstance().getMemberState());
                // 过期时间
                mTvMemberTime.setText("有效期至" + AccountManager.getInstance().getVipExpireTime());
                // vip级别
                mTvVipLevel.setText("VIP" + AccountManager.getInstance().getVipLevel());
                mTvVipLevel.setBackgroundResource(R.drawable.vip_level_bg);
            } else {
                // 用户已登录并非VIP
                mTvVipLevel.setVisibility(View.GONE);
                mTvMemberTime.setVisibility(View.GONE);
                mTvVipLevel.setBackgroundResource(R.drawable.no_vip_level_bg);
                mTvMemberState.setText(AccountManager.getInstance().getMemberState());
            }
        } else {
            mTvMemberState.setVisibility(View.GONE);
            mSwitchState.setVisibility(View.GONE);
            mTvMemberState.setVisibility(View.GONE);
            // 恢复VIP样式为非vip样式
            mTvVipLevel.setVisibility(View.GONE);
            mTvMemberTime.setVisibility(View.GONE);
            mIvAvatar.setImageResource(R.drawable.mine_icon_avatar_default_selector);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and the account observer removed before super.onDestroy tears
        // the activity down.
        if (presenter != null) {
            presenter.detachView();
        }
        if (accountListener != null) {
            AccountManager.getInstance().removeListener(accountListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this page, for example after a login or settings screen closes,
        // so the presenter can update the shown states.
        presenter.refresh();
    }

    final void showNotLoggedIn() {
        presenter.fetchUpdateInfo();
    }

    final void showLoggedIn() {
        presenter.fetchUserInfo();
        presenter.fetchUpdateInfo();
        presenter.fetchDeviceConfig();
    }

    /**
     * Both dimensions are read from the application's resources when the activity object is built,
     * before onCreate. They must stay declared above avatarOptions, whose initializer reads them.
     */
    private final int avatarCornerRadius = TimeAlbumApplication.getInstance().getResources().
            getDimensionPixelOffset(R.dimen.mine_x9_avatar_corner_radius);
    private final int avatarStrokeWidth = TimeAlbumApplication.getInstance().getResources().
            getDimensionPixelOffset(R.dimen.mine_x9_avatar_strike);
    /**
     * RGB_565 stores 2 bytes per pixel with no alpha, so a 100x100 avatar takes 20,000 bytes
     * instead of 40,000. Public because setUserInfo passes it to DiskImageLoader.displayImage.
     */
    public final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.mine_icon_avatar_default_normal)
            .showImageForEmptyUri(R.drawable.mine_icon_avatar_default_normal)
            .showImageOnFail(R.drawable.mine_icon_avatar_default_normal)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(avatarCornerRadius, avatarStrokeWidth))
            .build();

    /**
     * Rows that open without any login or device check; each case maps one id to its screen, and
     * left_btn acts as the back button.
     */
    @OnClick(value = {
            R.id.left_btn,
            R.id.layout_cache_file,
            R.id.layout_qa,
            R.id.layout_feedback,
            R.id.layout_about,
    })
    void clickItemNotNeedLogin(View view) {
        switch (view.getId()) {
            case R.id.left_btn: {
                onBackPressed();
            }
            break;
            case R.id.layout_cache_file: {
                openCache();
            }
            break;
            case R.id.layout_qa: {
                openHelp();
            }
            break;
            case R.id.layout_feedback: {
                openFeedback();
            }
            break;
            case R.id.layout_about: {
                openAbout();
            }
            break;
        }
    }

    /**
     * The avatar and the user name share this handler: when logged out it starts the login flow,
     * and when logged in it opens MemberInfoActivity.
     */
    @OnClick(value = {
            R.id.iv_mine_avatar, R.id.tv_mine_username
    })
    void onAvatarClick(View view) {
        if (!loggedIn) {
            AccountManager.getInstance().login(this);
        } else {
            MemberInfoActivity.start(this);
        }
    }

    /**
     * Rows that need an account and a passing device check; the SD card row skips only the login
     * step.
     */
    @OnClick(value = {
            R.id.layout_auto_backup,
            R.id.layout_sdcard,
            R.id.layout_private_file,
            R.id.layout_download_settings,
            R.id.layout_download_admin,
    })
    void clickItemNeedLogin(View view) {
        // SD卡备份无需登录
        if (!AccountManager.getInstance().isLoggedIn() && view.getId() != R.id.layout_sdcard) {
            // Only reached for ids other than layout_sdcard, so a logged-out tap on any such row
            // opens PhoneLoginActivity and stops. For example, a logged-out tap on
            // layout_auto_backup never reaches the device check.
            switch (view.getId()) {
                case R.id.layout_auto_backup:
                case R.id.layout_sdcard:
                case R.id.layout_private_file:
                case R.id.layout_download_settings:
                case R.id.layout_download_admin: {
                    PhoneLoginActivity.start(this);
                    return;
                }
            }
        }
        // Applies to every row here, including layout_sdcard; when the check fails, the handler
        // returns without opening anything.
        if (!DeviceCheckHelper.check(this, false, true)) {
            return;
        }
        switch (view.getId()) {
            case R.id.layout_auto_backup:
                openAutoBackup();
                break;
            case R.id.layout_private_file:
                openPrivateFile();
                break;
            case R.id.layout_download_settings:
                openDownloadSettings();
                break;
            case R.id.layout_download_admin:
                openDownloadAdmin();
                break;
            case R.id.layout_sdcard:
                openSdCardBackup();
                break;
        }
    }

    /**
     * Opens the private folder of the current device. With exactly one partition it browses
     * routerId/dirPath under a title taken from dirPath; otherwise (no list, an empty list or
     * several partitions) it opens the root listing titled 根目录.
     */
    private void openPrivateFile() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        List<XL9XZBPartition> partitionDevices = XZBDeviceManager
                .getInstance().getPartitionDevicesByXZBId(device.getId());
        if (partitionDevices != null && partitionDevices.size() == 1) {
            String dirPath = device.getDirPath();
            // The title is the text between the first slash and the last character. For dirPath
            // disk/photos/ the slash is at 4, so start 5 and end 11 give photos. For abc/, start 4
            // exceeds end 3, so the default 私密文件 is used, as it is for an empty or null dirPath.
            String name = TextUtils.isEmpty(dirPath)
                    || dirPath.indexOf("/") + 1 > dirPath.length() - 1 ? "私密文件" :
                    dirPath.substring(dirPath.indexOf("/") + 1, dirPath.length() - 1);
            startActivity(MineQueryDirActivity.newIntent(this,
                    partitionDevices.get(0).getRouterId() + "/" + dirPath,
                    name, null, true));
        } else {
            startActivity(MineQueryDirActivity.newIntent(this,
                    "", "根目录", null, true));
        }
        // Logged for both the single-partition and root cases.
        MobclickAgent.onEvent(this, "id_click_mine_privatefile");
    }

    private void openCache() {
        CacheActivity.start(this);
    }

    private void openSdCardBackup() {
        Intent intent = new Intent();
        intent.setClass(this, MineSdCardActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(this, "id_click_mine_backup2sdcard");
    }

    private void openAbout() {
        Intent intent = new Intent();
        intent.setClass(this, MineAboutActivityNew.class);
        startActivity(intent);
        MobclickAgent.onEvent(this, "id_click_mine_about");
    }

    private void openFeedback() {
        Intent intent = new Intent();
        intent.setClass(this, MineFeedbackActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(this, "id_click_mine_feedback");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XLLog.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
    }

    private void openAutoBackup() {
        Intent intent = new Intent();
        intent.setClass(this, BackupSettingActivityNew.class);
        startActivity(intent);
        MobclickAgent.onEvent(this, "id_click_mine_backup2phone");
    }

    private void openDownloadSettings() {
        // The checkBindStatus result decides the path: 0 opens the settings screen directly. Any
        // other value shows a waiting dialog and asks the device for its status, and 3 first
        // clears the stored bind through unbind.
        int nRet = -1;
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if ((nRet = RemoteDownloadManger.getInstance().checkBindStatus(device)) == 0)//已经绑定成功了，直接进去就行
        {
            XLLog.d(TAG, "已经绑定成功了，直接进去就行");
            startActivity(new Intent(this, MineDownloadSettingActivity.class));
            MobclickAgent.onEvent(this, "id_click_mine_remotedownloadsetting");
        } else//尚未绑定
        {
            XLLog.d(TAG, "尚未绑定，nRet=" + nRet);
            if (nRet == 3) {// 清除绑定状态
                RemoteDownloadManger.getInstance().unbind("MineActivityXl9");
            }
            showWaitingDialog("查询数据中...", false);
            // The flow continues in DeviceSettingsCallback, which is handed this activity and the
            // device; this method returns right after the request.
            device.requestStatus(new DeviceSettingsCallback(this, device));
        }
    }

    /**
     * Unlike openDownloadSettings there is no bind shortcut: every tap waits for a device status
     * handled by DeviceAdminCallback.
     */
    private void openDownloadAdmin() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        showWaitingDialog("查询数据中...", false);
        device.requestStatus(new DeviceAdminCallback(this, device));
    }

    private void openHelp() {
        WebViewActivity.start(this, HELP_URL, getString(R.string.mine_help));
        MobclickAgent.onEvent(this, "id_click_mine_normalproblem");
    }

    /**
     * Exactly one of the two version labels is visible: true shows the need-update label and hides
     * the up-to-date one, and false does the reverse.
     */
    @Override
    public void setVersionUpdateState(boolean hasNewVerion) {
        mTvVersionNeedUpdate.setVisibility(hasNewVerion ? View.VISIBLE : View.GONE);
        mTvVersionIsUpToDate.setVisibility(hasNewVerion ? View.GONE : View.VISIBLE);
    }

    /**
     * Maps each backup state to the switch label, the last-backup line and the spinner. Only
     * on_backuping starts rotation and hides the switch label, preparing clears the time line, and
     * on_idle and error show lastBackupTime as given.
     */
    @Override
    public void setBackupState(BackupState backupState, String lastBackupTime) {
        switch (backupState) {
            case off: {
                mSwitchState.setText(R.string.mine_autobackup_switch_off);
                mLastBackupTime.setText(R.string.mine_autobackup_label);
                // 自动备份状态
                mSwitchState.setVisibility(View.VISIBLE);
                mBackupingView.stopRotate();
            }
            break;
            case on_but_no_album_chosen: {
                mSwitchState.setText(R.string.mine_autobackup_switch_select);
                // lastBackupTime may be null here, in which case the generic auto-backup label is
                // shown instead.
                if (lastBackupTime != null) {
                    mLastBackupTime.setText(lastBackupTime);
                } else {
                    mLastBackupTime.setText(R.string.mine_autobackup_label);
                }
                mSwitchState.setVisibility(View.VISIBLE);
                mSwitchState.setText(R.string.mine_autobackup_choose_album_title);
                mBackupingView.stopRotate();
            }
            break;
            case on_idle: {
                mSwitchState.setText(R.string.mine_autobackup_switch_on);
                mLastBackupTime.setText(lastBackupTime);
                mBackupingView.stopRotate();
                mSwitchState.setVisibility(View.VISIBLE);
            }
            break;
            case on_backuping: {
                mLastBackupTime.setText(R.string.main_menu_backuping);
                if (!mBackupingView.isShown()) {
                    mBackupingView.startRotate();
                }
                // Hidden during a backup. The off, on_but_no_album_chosen and on_idle states make
                // it visible again, while preparing and error leave its visibility as it was.
                mSwitchState.setVisibility(View.GONE);
            }
            break;
            case preparing: {
                mSwitchState.setText(R.string.main_menu_backup_preparing);
                // Passing null empties the last-backup line while the backup prepares.
                mLastBackupTime.setText(null);
                mBackupingView.stopRotate();
            }
            break;
            case error: {
                mSwitchState.setText(R.string.main_menu_backup_error);
                mLastBackupTime.setText(lastBackupTime);
                mBackupingView.stopRotate();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void setSdcardStatus(String status) {
        mSdcardStatus.setText(status);
    }

    /**
     * Fills the account block from AccountManager's VIP state rather than from the arguments, then
     * sets the name and loads the avatar. Unlike updateMemberState, a non-VIP here also hides the
     * member state label.
     */
    @Override
    public void setUserInfo(String userName, String avatarUrl) {
        if (AccountManager.getInstance().isVip()) {
            mTvMemberState.setVisibility(View.VISIBLE);
            mTvVipLevel.setVisibility(View.VISIBLE);
            mTvMemberTime.setVisibility(View.VISIBLE);
            mTvMemberState.setText(AccountManager.getInstance().getMemberState());
            // 过期时间
            mTvMemberTime.setText("有效期至" + AccountManager.getInstance().getVipExpireTime());
            // vip级别
            mTvVipLevel.setText("VIP" + AccountManager.getInstance().getVipLevel());
            mTvVipLevel.setBackgroundResource(R.drawable.vip_level_bg);
        } else {
            mTvMemberState.setVisibility(View.GONE);
            mTvVipLevel.setVisibility(View.GONE);
            mTvMemberTime.setVisibility(View.GONE);
            mTvMemberState.setText(AccountManager.getInstance().getMemberState());
            mTvVipLevel.setBackgroundResource(R.drawable.no_vip_level_bg);
        }
        mTvUserName.setText(userName);
        // Loads avatarUrl with disk and memory caching and rounded corners; loading, an empty URL
        // and failure all show the default avatar.
        DiskImageLoader.displayImage(avatarUrl, mIvAvatar, avatarOptions);
    }
}
