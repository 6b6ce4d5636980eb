/*
 * Lists the real devices from XZBDeviceManager, sorted by DeviceComparator, so the user can choose
 * where an upload goes. The list reloads whenever a login succeeds or a DeviceChangeEvent arrives.
 * SelectSaveDeviceAdapter draws the rows and DeviceItemClickListener handles row clicks, and both
 * are given this activity.
 */
package com.cyvolio.timealbum.cloud.page;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudBaseActivity;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择上传目标设备的列表页.
 *
 */
public class SelectSaveDeviceActivity extends CloudBaseActivity {

    /**
     * Package-private so classes in this package can read it; loadDevices assigns a fresh list on
     * each load instead of changing the old one.
     */
    List<XLDevice> devices;
    private ListView deviceList;
    private BaseAdapter deviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_select_save_device);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        deviceList = (ListView) findViewById(R.id.lv_device_list);

        // tv_empty_view takes the list's place when no device is loaded.
        deviceList.setEmptyView(findViewById(R.id.tv_empty_view));
        deviceAdapter = new SelectSaveDeviceAdapter(this);
        deviceList.setAdapter(deviceAdapter);

        deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
    }

    private void initData() {
        loadDevices();
        // Events are subscribed after the first load and unsubscribed in onDestroy.
        EventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    public void onEventMainThread(LoginHelper.LoginSuccessEvent event) {
        loadDevices();
    }

    public void onEventMainThread(DeviceChangeEvent event) {
        loadDevices();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    private void loadDevices() {
        // The new list is filled, copied and sorted before notifyDataSetChanged, so the adapter is
        // told to redraw only once the sorted data is in place.
        devices = new ArrayList<>();
        devices.addAll(XZBDeviceManager.getInstance().getRealDevices());
        Collections.sort(devices, new DeviceComparator(this));
        deviceAdapter.notifyDataSetChanged();
    }

}
