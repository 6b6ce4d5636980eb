/*
 * Hosts the SD card backup status screen and lets the user pick the partition that SD backups go
 * to. On first creation it adds the status fragment. The fragment's settings button calls
 * onSdCardClicked, which fetches the device config on an IO thread the first time and opens the
 * partition chooser once the config is cached. The fetched config is kept in devConfig, and the
 * chooser's callback writes the chosen name back into it in place.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import android.os.Bundle;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChoosePartitionFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineSdCardActivity extends TABaseActivity {

    /**
     * One callback instance is shared by every chooser this activity opens.
     */
    ChoosePartitionFragment.PartitionChosenListener partitionListener = new PartitionSelectCallback(this);
    XLDevConfig devConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_activity_with_only_content);
        // Skipped on recreation because the fragment manager restores the existing fragment;
        // adding it again would stack a second status fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, MineSdStatusFragment.newInstance()).commit();
        }
        EventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    public void onSdCardClicked() {
        if (null == devConfig) {
            // The config is requested only when the access check passes. The loading dialog shown
            // here is dismissed by both the success and the error callback.
            if (DeviceAccessUtil.checkDeviceAccess(MineSdCardActivity.this,false,true)) {
                showLoading("正在获取配置",true);
                XZBDeviceManager.getInstance().getCurrentDevice().obtainConfig(false,0)
                .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ObtainConfigSuccessCallback(this),
                                new ObtainConfigErrorCallback(this));
            }
        } else {
            showPartitionChooser();
        }
    }

    final void showPartitionChooser() {
        if (null != devConfig) {
            // The chooser starts from the current sdcardBackupPath and is pushed on the back
            // stack, so back returns to the status fragment beneath it.
            getSupportFragmentManager().beginTransaction().add(R.id.container, ChoosePartitionFragment.newInstance(3, devConfig.sdcardBackupPath, "SDBackup", partitionListener)).addToBackStack(null).commit();
        }
    }


}
