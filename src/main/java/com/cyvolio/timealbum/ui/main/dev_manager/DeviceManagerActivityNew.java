/*
 * Lists the user's devices as expandable rows, each opening a panel with rename and delete
 * buttons, and swaps the list for an empty view when there are none. It acts as the
 * DeviceManagerView for a DeviceManagerPresenter created in onCreate and released in onDestroy:
 * showDeviceList and showEmptyView toggle between the list and the empty view, and
 * showDeviceOptions opens a delete confirmation. Rename results come back as FileInfoEvent on the
 * main thread through the event bus.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.event.FileInfoEvent;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManagerActivityNew extends TABaseActivity implements DeviceManagerView {

    static final String TAG = DeviceManagerActivityNew.class.getSimpleName();

    DeviceManagerPresenter presenter;

    private View emptyView;
    ListView listView;
    private DeviceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        presenter = new DeviceManagerPresenter(this);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        TextView textView = titleBarView.getTitleText();
        textView.setText("设备管理");

        listView = (ListView)findViewById(R.id.device_mgr_list);
        adapter = new DeviceListAdapter();
        listView.setAdapter(adapter);

        Button addDeviceBtn = (Button)findViewById(R.id.add_device_btn);
        addDeviceBtn.setOnClickListener(new QrScanStarter(this));

        emptyView = findViewById(R.id.menu_fragment_add_device_layout);

        // With a null or empty cached list, the empty view replaces the list and the adapter keeps
        // its initial empty list; otherwise the cached devices go to the adapter.
        List<XLDevice> list = XZBDeviceManager.getInstance().getRealDevices();
        if(list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            adapter.setDevices(list);
        }

        EventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and leaves the event bus so rename events stop reaching this
        // destroyed activity.
        presenter.release();

        EventBusUtil.unregister(this);
    }

    /**
     * Event回调接口
     */
    public void onEventMainThread(FileInfoEvent event) {
        hideLoading();

        // On error code 0, the device whose hardware version equals the event's name takes the
        // event's path as its serial number, the text shown as its name; only the first match
        // changes.
        if (event.getErrorCode() == 0) {
            List<XLDevice> devices = adapter.getDevices();
            for (XLDevice item : devices) {
                if (item.getHardwareVersion().equals(event.getName())) {
                    item.setSerialNumber(event.getPath());
                    break;
                }
            }

            adapter.notifyDataSetChanged();
            // Announces the change for the current device, which may differ from the renamed one.
            // Nothing is announced while no current device is set.
            XLDevice current = XZBDeviceManager.getInstance().getCurrentDevice();
            if (current != null) {
                EventBus.getDefault().post(new DeviceChangeEvent(6, 1, null, current.getHardwareVersion()));
            }
            StatHelperConst.device_rename_success.onEvent();
        } else {
            // Any other code leaves names unchanged and reports the failure by toast and
            // statistic.
            showToast("修改设备名称失败，请稍后重试!");
            StatHelperConst.device_rename_fail.onEvent();
        }
    }

    /**
     * Same mapping as the other device screen but without brackets: 1 and 2 give a status word,
     * and anything else gives an empty string.
     */
    public String getStateText(int state) {
        String stateText = "";
        switch (state) {
            case 1:
                stateText = "在线";
                break;
            case 2:
                stateText = "离线";
                break;
            default:
                break;
        }
        return stateText;
    }

    @Override
    public void showLoading(String text) {
        showLoading(text, false);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showToast3(String msg) {
        showToast(msg);
    }

    @Override
    public void showEmptyView() {
        // Hides the list rather than emptying the adapter, so the old devices stay in the adapter.
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showDeviceList(final List<XLDevice> devices) {
        // Shows the list again before refilling it, undoing any earlier showEmptyView.
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // setDevices already calls notifyDataSetChanged.
        adapter.setDevices(devices);
    }

    @Override
    public void showDeviceOptions(XLDevice device, boolean releaseAdminRight) {
        dismissLoading();
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("确认要删除该设备");
        dialog.setTitleTextSize(15L);
        // When releaseAdminRight is true, the message gains a second line about releasing the
        // device's admin right.
        if (releaseAdminRight) {
            dialog.setContent("删除设备后您需要重新扫描该设备二维码建立连接。\n" +
                    "同时您还将释放设备的管理员权限。");
        } else {
            dialog.setContent("删除设备后您需要重新扫描该设备二维码建立连接。");
        }
        dialog.setContentColor(Color.parseColor("#999999"));
        dialog.setContentTextSize(14L);
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("确认删除");
        dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        // Uses this screen's own confirm and cancel listeners, with the device passed to the
        // confirm one.
        dialog.setRightButtonListener(new DeviceDeleteConfirmNewListener(this, device));
        dialog.setLeftButtonListener(new DeviceDeleteCancelNewListener(this));
        dialog.show();
    }

    /**
     * Adapter for the expandable rows; checkedMap holds the hardware versions of rows whose
     * operation panel is open, keyed by id so the open state follows the device rather than the
     * row position.
     */
    class DeviceListAdapter extends BaseAdapter {
        final DeviceManagerActivityNew activity = DeviceManagerActivityNew.this;
        List<XLDevice> devices = new ArrayList<>();
        String currentKey = "";
        Map<String, Boolean> checkedMap = new HashMap<>();

        public List<XLDevice> getDevices() {
            return devices;
        }

        public void setDevices(List<XLDevice> devices) {
            // Keeps the caller's list itself, so edits through getDevices() appear on the next
            // redraw.
            this.devices = devices;

            notifyDataSetChanged();
        }

        public DeviceListAdapter() {
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DeviceNewItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(DeviceManagerActivityNew.this).inflate(R.layout.device_manager_list_item, null);
                holder = new DeviceNewItemHolder();
                holder.backLayout = (RelativeLayout)convertView.findViewById(R.id.back_layout);
                holder.deviceIcon = (ImageView)convertView.findViewById(R.id.item_device_icon);
                holder.deviceName = (TextView)convertView.findViewById(R.id.item_device_name);
                holder.deviceState = (TextView)convertView.findViewById(R.id.item_device_state);
                holder.deleteButton = (Button)convertView.findViewById(R.id.item_device_delete);
                holder.changeNameButton = (Button)convertView.findViewById(R.id.item_device_changename);
                holder.operationLayout = (LinearLayout)convertView.findViewById(R.id.ll_operation_layout);
                holder.arrowView = (ImageView)convertView.findViewById(R.id.item_device_arrow);

                // Saves the state label's colors from the layout at inflation so they can be
                // restored when the row is reused.
                holder.stateColors = holder.deviceState.getTextColors();

                convertView.setTag(holder);
            } else {
                holder = (DeviceNewItemHolder) convertView.getTag();
            }

            // Listeners are rebound on every bind with the current position, so a recycled row
            // acts on the item it now shows; the toggle listener also gets the holder.
            holder.backLayout.setOnClickListener(new DeviceItemToggleListener(this, position, holder));
            holder.deleteButton.setOnClickListener(new DeviceDownloadClickListener(this, position));
            holder.changeNameButton.setOnClickListener(new DeviceRenameClickListener(this, position));

            XLDevice device = devices.get(position);
            int stateDrawable = R.drawable.device_manager_device_icon_offline;
            // Resets to the saved colors first, because a recycled row may still carry the gray
            // set for an online device; only state 1 turns it gray and uses the online icon, and
            // every other state keeps the offline icon.
            holder.deviceState.setTextColor(holder.stateColors);
            if (device.getSceneIndex() == 1) {
                stateDrawable = R.drawable.device_manager_device_icon_online;
                holder.deviceState.setTextColor(Color.parseColor("#999999"));
            }
            holder.deviceIcon.setImageResource(stateDrawable);
            holder.deviceName.setText(device.getSerialNumber());
            holder.deviceState.setText(getStateText(device.getSceneIndex()));

            // Rows whose device id is in checkedMap show the operation panel with the arrow at 180
            // degrees; others hide it and use 360, which looks the same as no rotation. Both
            // branches set the values because recycled rows keep the previous row's state.
            if (checkedMap.containsKey(device.getHardwareVersion())) {
                holder.operationLayout.setVisibility(View.VISIBLE);
                holder.arrowView.setRotation(180);
            } else {
                holder.operationLayout.setVisibility(View.GONE);
                holder.arrowView.setRotation(360);
            }

            return convertView;
        }
    }

    /**
     * Holds one row's subviews plus the state label's original colors.
     */
    class DeviceNewItemHolder {
        RelativeLayout backLayout;
    	ImageView deviceIcon;
        TextView deviceName;
        TextView deviceState;
        ColorStateList stateColors;

        LinearLayout operationLayout;
        Button changeNameButton;
        Button deleteButton;

        ImageView arrowView;

        private DeviceNewItemHolder() {}
    }

}
