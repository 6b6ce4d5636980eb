/*
 * Shows and edits a device's remote download settings inside MineDownloadSettingActivity. onAttach
 * reads the device id and admin flag from the arguments built by newInstance. onCreateView wires
 * the views and listeners and sends a settings query, and onEventMainThread fills the admin or
 * normal-user controls from the reply. The listener classes in this package write taskCount,
 * limitSpeed and the privacy preference straight into this fragment's package-private fields.
 * saveSettings sends a change request only for an admin whose values differ from those last
 * loaded, and the reply to that request finishes the host activity.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.RemoteDownloadSettingEvent;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadSettingResponse;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadSettingReqTask;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineDownloadDirActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

public class SetRemoteDownloadFragment extends TABaseFragment implements View.OnClickListener {


    /**
     * Host activity, set by the cast in onAttach; a host of any other type throws
     * ClassCastException there.
     */
    MineDownloadSettingActivity settingActivity;

    /**
     * Clicking this row opens the storage path chooser through onClick.
     */
    LinearLayout setPathLayout;

    /**
     * 任务个数
     */
    int taskCount = 3;
    /**
     * Task count from the last successful query; saveSettings compares taskCount against it, and
     * it is the value shown before any reply arrives.
     */
    private int originalTaskCount = 3;

    /**
     * 限速
     */
    int       limitSpeed           = -1;
    /**
     * Speed limit from the last successful query, used by saveSettings to detect a change; any
     * value of 0 or below is shown as unlimited.
     */
    private int       originalLimitSpeed   = -1;
    /**
     * 是否是管理员
     */

    private boolean isAdmin = false;

    String       remoteDownloadPath;

    String deviceName;
    private LinearLayout adminSettingLayout;
    private LinearLayout normalUserSettingLayout;
    private TextView taskCountText;
    private SwitchButton limitSpeedSwitch;
    PickDownloadSpeedView speedPickerView;
    private TextView limitSpeedText;
    private TextView limitTaskCountText;
    /**
     * Upper bound for TaskCountIncreaseListener; onAttach raises it to 5 when compareVersion of
     * the box version against "5.000.182" returns 1.
     */
    int maxTaskCount = 3;
    /**
     * Path from the query reply, or one given through setDefaultPath; saveSettings sends whichever
     * was set last.
     */
    private String defaultPath;
    /**
     * Cookie of the last save request; onEventMainThread uses it to tell a save reply from a query
     * reply.
     */
    private int requestCookie;
    /**
     * Looked up by id in onAttach and may stay null; when it is null the query is skipped and the
     * privacy switch is disabled.
     */
    private XLDevice device = null;

    /**
     * Runs before onCreate and onCreateView, so device, isAdmin and maxTaskCount are already set
     * when the views are built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingActivity = (MineDownloadSettingActivity) activity;
        final Bundle bundle = getArguments();
        String devId = bundle.getString("deviceId", "");
        device = XZBDeviceManager.getInstance().findDeviceById(devId);
        isAdmin = bundle.getBoolean("bAdmin", false);
        if (device != null) {
            // A null box version leaves maxTaskCount at 3.
            String nowVersion = device.getBoxVersion();
            if (null != nowVersion) {
                int count = DeviceNameFormatter.compareVersion(nowVersion, "5.000.182");
                if (count == 1) {
                    maxTaskCount = 5;
                }
            }
        }

    }

    /**
     * Packs the device id and admin flag under the keys "deviceId" and "bAdmin", which onAttach
     * reads back; the two must stay in step.
     */
    public static SetRemoteDownloadFragment newInstance(String deviceId, boolean bAdmin) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putBoolean("bAdmin", bAdmin);
        SetRemoteDownloadFragment newFragment = new SetRemoteDownloadFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime so setting events reach onEventMainThread,
        // and paired with the unregister in onDestroy.
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View contentView = inflater.inflate(R.layout.fragment_setting_remotedown, container, false);

        setPathLayout = (LinearLayout) contentView.findViewById(R.id.layout_setpath);
        adminSettingLayout = (LinearLayout) contentView.findViewById(R.id.ll_adminSetting);
        normalUserSettingLayout = (LinearLayout) contentView.findViewById(R.id.ll_normalUserSetting);
        limitSpeedText = (TextView) contentView.findViewById(R.id.tv_limitspeed);
        limitTaskCountText = (TextView) contentView.findViewById(R.id.tv_limitTaskCount);


        taskCountText = (TextView) contentView.findViewById(R.id.tv_TaskCount);
        // Shows originalTaskCount, which is 3 before any reply, until refreshTaskCount replaces
        // it.
        taskCountText.setText(String.valueOf(originalTaskCount));
        setPathLayout.setOnClickListener(this);


        ((TextView) contentView.findViewById(R.id.titleText)).setText(R.string.download_setting_title);

        View rightBtn = contentView.findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.INVISIBLE);
        contentView.findViewById(R.id.left_btn).setOnClickListener(new BackClickListener(this));

        SwitchButton privateSwitch = (SwitchButton) contentView.findViewById(R.id.privateSwitch);
        if (device != null) {
            privateSwitch.setEnabled(true);
            // The checked state is set before the listener is attached below, so restoring the
            // saved preference records no statistic and shows no notice.
            if (AppPreferences.getInstance().isRemoteDownloadPrivate(device.getHardwareVersion())) {
                privateSwitch.setChecked(true);
            } else {
                privateSwitch.setChecked(false);
            }
        } else {
            // Without a device there is no hardware version to key the preference by, so the
            // switch is disabled.
            privateSwitch.setEnabled(false);
        }
        privateSwitch.setOnCheckedChangeListener(new PrivacySwitchListener(this));

        // 限制下载任务个数
        contentView.findViewById(R.id.btn_releaseTaskCount).setOnClickListener(new TaskCountDecreaseListener(this));
        contentView.findViewById(R.id.btn_addTaskCount).setOnClickListener(new TaskCountIncreaseListener(this));


        limitSpeedSwitch = (SwitchButton) contentView.findViewById(R.id.sb_limitdownloadspeed);
        // Stays disabled until a successful query reply enables it in onEventMainThread.
        limitSpeedSwitch.setEnabled(false);
        limitSpeedSwitch.setOnCheckedChangeListener(new SpeedSwitchListener(this));
        speedPickerView = (PickDownloadSpeedView) contentView.findViewById(R.id.pv_pickdownloadspeedView);
        speedPickerView.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));

        // Admins get the editable controls and other users get read-only text, which is why
        // refreshTaskCount and refreshSpeedView branch on isAdmin.
        if (isAdmin) {
            adminSettingLayout.setVisibility(View.VISIBLE);
            normalUserSettingLayout.setVisibility(View.GONE);
        } else {
            adminSettingLayout.setVisibility(View.GONE);
            normalUserSettingLayout.setVisibility(View.VISIBLE);
        }

        // Sent last, after every view field is assigned, because the reply writes into those
        // views.
        queryDownloadSetting();

        return contentView;
    }

    /**
     * Called by PrivacySwitchListener only when privacy is switched on, and shows a one-button
     * notice each time.
     */
    final void showPrivacyTip() {
        OneButtonDialog2 dialog =new OneButtonDialog2(getActivity());
        dialog.setTitleText("温馨提示");
        dialog.setContentText("开启后，您将只能通过下载宝APP查看当前帐号下载的任务及文件，无法通过电脑、电视及盒子查看。如需公开已下载的文件，您可以在【私密文件】中进行设置。 \n");
        dialog.setBottomText("我知道了");
        dialog.show();
    }

    /**
     * 刷新任务个数显示
     */
    final void refreshTaskCount() {
        // The admin view shows the bare number, while the read-only view appends a unit; for
        // example, 3 becomes "3个".
        if (isAdmin) {
            taskCountText.setText(String.valueOf(taskCount));
        } else {
            limitTaskCountText.setText(String.format("%d个", taskCount));
        }
    }

    /**
     * Values of 0 or below mean no limit: admins see the switch turned off and other users see a
     * no-limit label; for example, 256 shows "256KB/s" to a normal user.
     */
    private void refreshSpeedView() {
        if (limitSpeed <= 0) {
            if (isAdmin) {
                limitSpeedSwitch.setChecked(false);
            } else {
                limitSpeedText.setText("未限速");
            }
        } else {
            if (isAdmin) {
                // The picker is set before the switch is checked, so SpeedSwitchListener, if it
                // runs, reads this value; a value under 10, such as 5, would still be replaced by
                // 512 there.
                speedPickerView.setProcess(limitSpeed);
                limitSpeedSwitch.setChecked(true);
            } else {
                String speedStr = String.format("%dKB/s", limitSpeed);
                limitSpeedText.setText(speedStr);
            }
        }
    }

    /**
     * 从server上获取下载配置信息
     */
    private void queryDownloadSetting() {
        // The query carries only the device name and stores no cookie, so its reply falls into the
        // query branch of onEventMainThread; the loading dialog appears only when a request is
        // actually sent.
        if (device != null) {
            RemoteDownloadSettingReqTask remoteDownloadSettingReq = new RemoteDownloadSettingReqTask();
            remoteDownloadSettingReq.setDeviceName(device.getDeviceName());
            RequestManager.getInstance().sendRequest(remoteDownloadSettingReq);

            settingActivity.showLoading("数据查询中...", true);
        }
    }


    /**
     * 远程下载配置查询及保存的结果
     * @param event
     */
    public void onEventMainThread(RemoteDownloadSettingEvent event) {
        // Any event whose cookie differs from the last save request's cookie is handled as the
        // query reply.
        if (requestCookie != event.getCookie()) {
            settingActivity.dismissLoading();
            if (event.getErrorCode() == 0) {
                final RemoteDownloadSettingResponse rsp = event.getSetting();
                // Both the event's error code and the reply's rtn must be 0; otherwise control
                // falls through to the failure toast.
                if (rsp.rtn == 0) {
                    // Enabled only now, so the admin cannot toggle the limit before the server
                    // values are known.
                    limitSpeedSwitch.setEnabled(true);
                    originalLimitSpeed = rsp.downloadSpeedLimit;
                    defaultPath = rsp.defaultPath;

                    // Working values start equal to the originals, so saveSettings sees no change
                    // until the user edits something.
                    limitSpeed = originalLimitSpeed;

                    refreshSpeedView();

                    originalTaskCount = rsp.maxRunTaskNumber;
                    taskCount = originalTaskCount;
                    refreshTaskCount();


                    // Returns early so that the failure toast below shows only for a failed query.
                    return;
                }
            }
            settingActivity.showToast("获取远程下载配置信息失败");
        } else {
            // Save reply: a toast appears for a rejected or failed save, but the loading dialog is
            // dismissed and the host activity finished in every case.
            if (event.getErrorCode() == 0) {
                if (event.getSetting().rtn != 0) {
                    settingActivity.showToast("保存设置失败，请稍后重试！");
                }
            } else {
                settingActivity.showToast("网络出现问题，保存设置失败！");
            }
            settingActivity.dismissLoading();
            settingActivity.finish();

        }
    }

    private void bindDeviceListener() {
        if (device != null && device.isRemoteAndFlagSet()) {
            device.requestConfig(new ConfigObtainListener(this));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the path row is handled; without a current device nothing opens and no
            // statistic is recorded.
            case R.id.layout_setpath:
                String path = "";
                XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
                if (dev != null) {
                    path = RemoteDownloadManger.getInstance().getSavePath(dev);

                }
                if (dev == null) {
                    break;
                }
                XLLog.debug(MineDownloadSettingActivity.TAG, "mRemoteDownloadPath=" + dev.getRemoteDownloadLetter());
                // In private mode the first character of the stored private letter goes to the
                // partition chooser; otherwise the general directory chooser opens with a
                // NodeTypeFilter.
                if (AppPreferences.getInstance().isRemoteDownloadPrivate(dev.getHardwareVersion())) {
                    settingActivity.showPartitionChooser(AppPreferences.getInstance().getRemoteDownloadPrivateLetter(dev.getHardwareVersion()).substring(0,1),path);
                } else {
                    MineDownloadDirActivity.launch(settingActivity, path, "选择下载存储分区", null, false, false, new NodeTypeFilter(this));
                }
                StatHelperConst.download_setting_path.onEvent();
                break;
        }
    }


    /**
     * Stores path as the default path that saveSettings sends.
     */
    public void setDefaultPath(String path) {
        defaultPath = path;
    }

    public boolean saveSettings() {

        XLLog.debug(TAG, "mOriginalDownloadTaskCount=" + originalTaskCount + " mDownloadTaskCount=" + taskCount);
        XLLog.debug(TAG, "mOriginalLimitDownloadSpeed=" + originalLimitSpeed + " mLimitDownloadSpeed=" + limitSpeed);

        // Returns false and sends nothing for non-admins or when both values match the last loaded
        // ones; for example, task count 3 to 3 with speed 512 to 512 returns false.
        if (!isAdmin || ((originalTaskCount == taskCount) && (originalLimitSpeed == limitSpeed))) {
            return false;
        }

        RemoteDownloadSettingReqTask remoteDownloadSettingReq = new RemoteDownloadSettingReqTask();
        remoteDownloadSettingReq.setDeviceName(device.getDeviceName());
        remoteDownloadSettingReq.setSpeedLimit(limitSpeed);
        remoteDownloadSettingReq.setMaxRunTaskNumber(taskCount);
        remoteDownloadSettingReq.setDefaultPath(defaultPath);
        // The cookie is stored before sending so the reply can be told apart from a query reply.
        requestCookie = remoteDownloadSettingReq.getCookie();
        RequestManager.getInstance().sendRequest(remoteDownloadSettingReq);

        // The speed statistic is bucketed by value: under 10, under 200, 400, 600 or 800, or
        // above; for example, 512 lands in bucket 3 and -1 in bucket 0.
        if (originalLimitSpeed != limitSpeed) {
            if (limitSpeed < 10) {
                StatHelperConst.download_setting_speed_0.onEvent();
            } else if (limitSpeed < 200) {
                StatHelperConst.download_setting_speed_1.onEvent();
            } else if (limitSpeed < 400) {
                StatHelperConst.download_setting_speed_2.onEvent();
            } else if (limitSpeed < 600) {
                StatHelperConst.download_setting_speed_3.onEvent();
            } else if (limitSpeed < 800) {
                StatHelperConst.download_setting_speed_4.onEvent();
            } else {
                StatHelperConst.download_setting_speed_5.onEvent();
            }
        }

        if (originalTaskCount != taskCount) {
            // This statistic carries the new count and is sent only when the count changed.
            StatEvents.downloadSettingTaskNumEvent(taskCount).onEvent();
        }
        // Returning true signals that a save request is pending; its reply later closes the
        // activity.
        settingActivity.showLoading("保存设置中...", true);
        return true;
    }

}
