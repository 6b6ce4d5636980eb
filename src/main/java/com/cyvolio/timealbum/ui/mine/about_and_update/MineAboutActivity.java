/*
 * Shows the about screen: the app version with its update check, the connected device's firmware
 * version with its update check, and the device IP. onCreate inflates the layout, binds the views
 * through ButterKnife and calls initView, which sets up the click listeners and starts both
 * checks. The firmware check adds deviceListener to the current device, and onDestroy removes it.
 * The result of the firmware update screen comes back through onActivityResult under
 * REQUEST_CODE_FIRMWARE_UPDATE.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.utils.AppVersionUtils;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DevCallback;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.tools.UpdateUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineAboutActivity extends TABaseActivity {

    /**
     * onActivityResult compares against this request code, and only results that carry 10001
     * change the firmware status text.
     */
    private static final int REQUEST_CODE_FIRMWARE_UPDATE = 10001;
    static final String TAG = MineAboutActivity.class.getSimpleName();

    @InjectView(R.id.tv_dev_ip)
    TextView mTvIp;

    @InjectView(R.id.left_btn)
    Button mLeftBtn;

    @InjectView(R.id.right_btn)
    Button mRightBtn;

    @InjectView(R.id.titleText)
    TextView mTitleText;

    @InjectView(R.id.firmware_version)
    TextView mFirmwareVersion;

    @InjectView(R.id.firmware_action)
    TextView mFirmwareAction;

    @InjectView(R.id.app_version)
    TextView mAppVersion;

    @InjectView(R.id.app_action)
    TextView mAppAction;


    /**
     * Holds the firmware update info; while it is null or has an empty local version,
     * loadFirmwareVersion sends a new query.
     */
    DevUpdateInfoResponse firmwareUpdateInfo = null;

    /**
     * Kept as one instance so that onDestroy can remove the same object that loadFirmwareVersion
     * added.
     */
    private DevCallback deviceListener = new FirmwareDeviceListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_about_activity);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking is paired, with onPageStart here and onPageEnd in onPause under
        // the same page name.
        MobclickAgent.onPageStart("MineAboutActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineAboutActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of the listener loadFirmwareVersion added to the current device.
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (null != xlDevice) {
            xlDevice.removeListener(deviceListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK, including a cancelled screen, shows the failure
        // text.
        if (requestCode == REQUEST_CODE_FIRMWARE_UPDATE) {
            if (resultCode == Activity.RESULT_OK) {
                mFirmwareAction.setText("最新成功");
            } else {
                mFirmwareAction.setText("最新失败");
            }
            mFirmwareAction.setTextColor(Color.parseColor("#666666"));
        }
    }

    private void initView() {
        mTitleText.setText(R.string.about_title);
        mLeftBtn.setOnClickListener(new BackClickListener(this));
        mRightBtn.setVisibility(View.GONE);
        findViewById(R.id.firmware_version_layout).setOnClickListener(new FirmwareVersionClickListener(this));
        findViewById(R.id.app_version_layout).setOnClickListener(new AppVersionClickListener(this));

        // Both checks run on each creation. The views must already be bound at this point, because
        // all three calls write into injected fields.
        loadAppVersionAndCheckUpdate();
        loadFirmwareVersion();
        showDeviceIp();
    }

    private void loadAppVersionAndCheckUpdate() {
        // These defaults stay if reading the package info fails, which gives "V .0"; for example,
        // name 1.2 and code 5 give "V 1.2.5".
        String pVersion = "";
        int vCode = 0;
        try {
            pVersion = AppVersionUtils.getVersionName();
            vCode = AppVersionUtils.getVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String version = String.format("V %s.%d", pVersion, vCode);
        mAppVersion.setText("软件版本：" + version);
        mAppAction.setText("正在检查更新...");
        mAppAction.setTextColor(Color.parseColor("#666666"));

        // The check runs on the io scheduler and its result arrives on the main thread so the
        // actions can update views; subscribeOn takes effect wherever it sits in the chain.
        UpdateUtil.getInstance().checkUpdateState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new AppUpdateSuccessAction(this), new AppUpdateErrorAction(this));
    }

    private void loadFirmwareVersion() {
        XLLog.debug(TAG, "getFirmwareData: Enter");

        // 获取固件版本信息
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (null != xlDevice) {
            xlDevice.addListener(deviceListener);
            // The listener is added even when the query is skipped; the query and the checking
            // text happen only when no local version is known yet.
            if (firmwareUpdateInfo == null || firmwareUpdateInfo.getLocalVersion().equals("")) {
                xlDevice.queryFirmwareUpdateInfo(deviceListener);
                if (null != mFirmwareAction) {
                    mFirmwareAction.setText("正在检查更新...");
                    mFirmwareAction.setTextColor(Color.parseColor("#666666"));
                }
            }
        } else {
            if (null != mFirmwareAction) {
                mFirmwareAction.setText("未连接设备");
                mFirmwareAction.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    private void showDeviceIp(){
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // Without a connected device the IP line is hidden; otherwise the device IP is filled into
        // the mine_about_ip_format string.
        if(null != xlDevice && xlDevice.isConnected()){
            String sshTmp = getString(R.string.mine_about_ip_format);
            if(xlDevice.isConnected()) {
                String ssh = xlDevice.getIp();
                mTvIp.setText(String.format(sshTmp,ssh));
            }
        }else{
            mTvIp.setVisibility(View.GONE);
        }
    }


}
