/*
 * Shows the user's devices in a pull-to-refresh list that marks the current device, with a footer
 * row that opens the QR scanner. A DeviceManagerPresenter drives it through the DeviceManagerView
 * methods: showDeviceList refills the adapter and ends the refresh, showEmptyView only ends it,
 * and showDeviceOptions opens a delete confirmation. Rename results arrive as FileInfoEvent on the
 * main thread through the event bus, joined in onCreate and left in onDestroy. DeviceAdapter keeps
 * a position-to-selected map that must be rebuilt whenever its device list changes.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.XzbPullToRefreshListView;
import com.cyvolio.library.utils.ConvertUtil;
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

public class DeviceManageActivity extends TABaseActivity implements DeviceManagerView {

    private static final String TAG = DeviceManageActivity.class.getSimpleName();

    DeviceManagerPresenter presenter;

    private XzbPullToRefreshListView refreshListView;
    private ListView listView;

    private View footerView;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceManageActivity.class);
        context.startActivity(intent);
    }

    private DeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager_new);
        presenter = new DeviceManagerPresenter(this);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        TextView textView = titleBarView.getTitleText();
        textView.setText("选择设备");

        refreshListView = (XzbPullToRefreshListView)findViewById(R.id.device_mgr_pull_to_refresh_list);
        // Only a pull from the start triggers a refresh.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullRefreshListener(this));
        listView = refreshListView.getRefreshableView();
        // listView must be assigned first because createFooterView inflates against it, and the
        // footer is added before setAdapter, which older Android versions require.
        listView.addFooterView(createFooterView());

        adapter = new DeviceAdapter();
        listView.setAdapter(adapter);

        footerView.setOnClickListener(new QrScanClickListener(this));

        // Seeds the list from the manager's cached real devices; setDevices also builds the
        // selection map that getView reads.
        List<XLDevice> list = XZBDeviceManager.getInstance().getRealDevices();
        adapter.setDevices(list);

        EventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter, then leaves the event bus so rename events stop reaching this
        // destroyed activity.
        presenter.release();

        EventBusUtil.unregister(this);
    }

    /**
     * Event回调接口
     */
    public void onEventMainThread(FileInfoEvent event) {
        hideLoading();

        // Error code 0 is the success path: the event's name is matched against each device's
        // hardware version, and the event's path becomes that device's serial number, which is the
        // text each row shows as its name; only the first match changes.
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
            // Any non-zero code leaves the name unchanged and reports the failure by toast and
            // statistic.
            showToast("修改设备名称失败，请稍后重试!");
            StatHelperConst.device_rename_fail.onEvent();
        }
    }

    /**
     * Inflated with listView as parent but not attached, so the footer gets list layout params;
     * the view is also stored in footerView for the click listener set in onCreate.
     */
    public View createFooterView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        footerView = inflater.inflate(R.layout.dev_mgr_footer, listView, false);
        return footerView;
    }

    /**
     * Maps states 1 and 2 to a bracketed status label; any other state gives an empty string, so
     * the status text stays blank.
     */
    public String getStateText(int state) {
        String stateText = "";
        switch (state) {
            case 1:
                stateText = "(在线)";
                break;
            case 2:
                stateText = "(离线)";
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

    /**
     * Only ends the refresh animation; the adapter keeps the devices it already had.
     */
    @Override
    public void showEmptyView() {
        refreshListView.onRefreshComplete();
    }

    @Override
    public void showDeviceList(final List<XLDevice> videoData) {
        // Ends the refresh, then setDevices rebuilds the selection map before notifyDataSetChanged
        // makes getView read it.
        refreshListView.onRefreshComplete();
        adapter.setDevices(videoData);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDeviceOptions(XLDevice device, boolean releaseAdminRight) {
        dismissLoading();
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("确认要删除该设备");
        dialog.setTitleTextSize(15L);
        // When releaseAdminRight is true, the message gains a second line about also releasing the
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
        // The confirm listener receives the device to delete; the cancel listener only needs the
        // activity.
        dialog.setRightButtonListener(new DeviceDeleteConfirmListener(this, device));
        dialog.setLeftButtonListener(new DeviceDeleteCancelListener(this));
        dialog.show();
    }

    /**
     * Adapter for the device rows; devices and selectedMap are index-aligned, and selectedMap
     * holds one entry per position only after updateSelection has run for the current list.
     */
    class DeviceAdapter extends BaseAdapter {
        final DeviceManageActivity activity = DeviceManageActivity.this;
        private List<XLDevice> devices = new ArrayList<>();

        public HashMap<Integer, Boolean> selectedMap;

        private String currentKey = "";
        private Map<String, Boolean> checkedMap = new HashMap<>();

        public List<XLDevice> getDevices() {
            return devices;
        }

        public void setDevices(List<XLDevice> devices) {
            // Keeps the caller's list itself, so the rename handler's edits through getDevices()
            // show up on the next redraw.
            this.devices = devices;

            updateSelection();
        }

        /**
         * Marks true each position whose hardware version equals the manager's current device id
         * and false all others; with devices A, B, C and current id B the map is {0=false, 1=true,
         * 2=false}, and if nothing matches, including a null id, nothing is marked.
         */
        public void updateSelection() {
            selectedMap = new HashMap<>();
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getHardwareVersion().equals(XZBDeviceManager.getInstance().getCurrentDeviceId())) {
                    selectedMap.put(i, true);
                } else {
                    selectedMap.put(i, false);
                }
            }
        }

        /**
         * Moves the check mark to position without a full redraw by rewriting every map entry and
         * toggling the icon of rows on screen; a position outside the list clears every mark, and
         * nothing happens while the map is empty.
         */
        public void setSelectedPosition(int position) {
            int key = position;
            if (selectedMap.size() > 0) {
                // With first visible position 0, device j=2 sits at list position 3 and child
                // index 2 - 0 + 1 = 3; rows off screen are drawn later by getView from the map.
                for (int j = 0; j < devices.size(); j++) {
                    if (key == j) {
                        selectedMap.put(j, true);
                    } else {
                        selectedMap.put(j, false);
                    }
                    // child index is offset by one for the pull-to-refresh header
                    if (j + 1 >= listView.getFirstVisiblePosition() && j + 1 <= listView.getLastVisiblePosition()) {
                        ((ImageView) listView.getChildAt(j - listView.getFirstVisiblePosition() + 1).findViewById(R.id.item_select_dev)).setVisibility(selectedMap.get(j) ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }

        public DeviceAdapter() {}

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceItemHolder holder;
            // A row is inflated and its views cached in a holder only when no recycled view is
            // offered; recycled rows reuse the holder kept in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(DeviceManageActivity.this).inflate(R.layout.dev_mgr_item, parent, false);
                holder = new DeviceItemHolder();
                holder.layout = (RelativeLayout)convertView.findViewById(R.id.item_xzb_layout);
                holder.logoView = (ImageView)convertView.findViewById(R.id.item_xzb_logo);
                holder.nameView = (TextView)convertView.findViewById(R.id.item_xzb_name);
                holder.statusView = (TextView)convertView.findViewById(R.id.item_xzb_status);
                holder.diskRoomView = (TextView)convertView.findViewById(R.id.item_disk_room);
                holder.diskProgress = (ProgressBar)convertView.findViewById(R.id.item_disk_room_progress);
                holder.selectView = (ImageView)convertView.findViewById(R.id.item_select_dev);
                convertView.setTag(holder);
            } else {
                holder = (DeviceItemHolder) convertView.getTag();
            }

            XLDevice device = devices.get(position);
            holder.nameView.setText(device.getSerialNumber());
            holder.statusView.setText(getStateText(device.getSceneIndex()));

            long total = device.getTotalSpace();
            long used = device.getUsedSpace();
            // Disk usage is shown only for a device with the online flag and a positive total,
            // which also keeps the division below from running with a zero total.
            if (device.hasOnlineFlag() && total > 0) {
                ConvertUtil.FileSize fmt = ConvertUtil.convertFileSizeComp(total, 1);
                ConvertUtil.FileSize fmt2 = ConvertUtil.convertFileSizeComp(used, 1);
                holder.diskRoomView.setText(fmt2.getDescString() + "/" + fmt.getDescString());
                // Scales used/total to hundredths of a percent; for example used 250 and total
                // 1000 give 250 * 10000 / 1000 = 2500.
                int percent = (int) (Float.valueOf(used) * 10000f / total);
                holder.diskProgress.setProgress(percent);
                holder.diskProgress.setVisibility(View.VISIBLE);
            } else {
                // The bar is made INVISIBLE rather than GONE, so the row keeps its layout.
                holder.diskRoomView.setText("未连接硬盘");
                holder.diskProgress.setVisibility(View.INVISIBLE);
            }

            // Listeners are recreated on every bind so a recycled row acts on the device it now
            // shows.
            holder.layout.setOnClickListener(new DeviceRemoveClickListener(this, device));
            holder.layout.setOnLongClickListener(new DeviceLongClickListener(this, device));
            holder.selectView.setVisibility(selectedMap.get(position) ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }
    }

    private class DeviceItemHolder {
        RelativeLayout layout;
        ImageView logoView;
        TextView nameView;
        TextView statusView;
        TextView diskRoomView;
        ProgressBar diskProgress;
        ImageView selectView;
    }

}
