/*
 * Drives the sliding-menu panel that lists devices, switching among three modes: a loading view,
 * an expandable device list and an add-device prompt. updateViewType keeps the current mode in
 * viewType and changes views only when the mode changes. onViewCreated picks the first mode from
 * the device manager's auto-ping flag and device list; after that, EventBus events delivered on
 * the main thread either refresh the adapter or switch modes. Each mode's views are looked up on
 * first use, so adapter and expandableListView stay null until list mode has been shown once.
 * Registration with EventBus happens in onCreateView and ends in onDestroy.
 */
package com.cyvolio.timealbum.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cyvolio.library.pulltorefresh.PullToRefreshExpandableListView;
import com.cyvolio.timealbum.cloud.transmit.xldownload.util.FileSizeFormatter;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceSearchEvent;
import com.cyvolio.timealbum.event.FileInfoEvent;
import com.cyvolio.timealbum.event.QueryDeviceListEvent;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalDeviceSearchActivity;
import com.cyvolio.timealbum.ui.main.dev_manager.DeviceManagerActivityNew;
import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 侧边栏设备列表
 */
public class MenuFragment extends TABaseFragment implements View.OnClickListener, SlidingMenu.OnCloseListener, SlidingMenu.OnOpenListener{

    static final String TAG = MenuFragment.class.getSimpleName();

    private PullToRefreshExpandableListView expandableListView = null;
    private View addDeviceView = null;
    private View loadingView = null;
    private SlidingMenu slidingMenu;

    /**
     * Created the first time list mode is shown. Most handlers check it for null; the
     * DeviceChangeEvent handler instead switches to list mode before using it.
     */
    DeviceListAdapter adapter = null;
    private TextView manageView;
    private LinearLayout addDeviceLayout;
    private LinearLayout scanLocalNetworkLayout;
    /**
     * Used in list and loading modes, when the footer add-device entry is visible; it differs from
     * bottomLayoutParams only in its bottom margin.
     */
    private RelativeLayout.LayoutParams largeBottomLayoutParams;
    /**
     * Used in add-device mode, when the footer add-device entry is hidden.
     */
    private RelativeLayout.LayoutParams bottomLayoutParams;

    private static final int VIEW_TYPE_LOADING = 0;// 初始化的gif图
    private static final int VIEW_TYPE_EXPANDABLE_LIST = 1;   // 侧边栏列表
    private static final int VIEW_TYPE_ADD_DEVICE = 2;      // 无设备，需要添加设备提示

    /**
     * -1 matches none of the modes, so the first updateViewType call always applies its layout.
     */
    private int viewType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.main_menu_fragment, container, false);

        // Guarded because onCreateView can run again for the same fragment instance, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        manageView = (TextView) v.findViewById(R.id.menu_fragment_device_mgr);
        manageView.setOnClickListener(this);

        addDeviceLayout = (LinearLayout) v.findViewById(R.id.menu_fragment_adddevice_layout);
        addDeviceLayout.setOnClickListener(this);

        scanLocalNetworkLayout = (LinearLayout) v.findViewById(R.id.menu_fragment_scan_local_network_device_layout);
        scanLocalNetworkLayout.setOnClickListener(this);

        largeBottomLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.menu_fragment_bottom_layout_height));
        largeBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        largeBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        largeBottomLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.menu_fragment_bottom_layout_margin_left), 0, 0, getResources().getDimensionPixelSize(R.dimen.menu_fragment_bottom_layout_margin_bottom_large));

        bottomLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.menu_fragment_bottom_layout_height));
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.menu_fragment_bottom_layout_margin_left), 0, 0, getResources().getDimensionPixelSize(R.dimen.menu_fragment_bottom_layout_margin_bottom));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With auto ping off the panel shows the loading view. Otherwise it shows the list if the
        // manager reports at least one device, and the add-device prompt for a null or empty list.
        boolean isDiscoverable = XZBDeviceManager.getInstance().getAutoPingEnabled();
        if(!isDiscoverable){
            updateViewType(VIEW_TYPE_LOADING);
        }else{
            List<XLDevice> deviceList = XZBDeviceManager.getInstance().getDeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                updateViewType(VIEW_TYPE_EXPANDABLE_LIST);
            } else {
                updateViewType(VIEW_TYPE_ADD_DEVICE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up once per fragment instance; the cast requires the host activity to be a
        // SlidingFragmentActivity.
        if (null == slidingMenu) {
            slidingMenu = ((SlidingFragmentActivity)getActivity()).getSlidingMenu();
            slidingMenu.setOnCloseListener(this);// 侧边栏关闭时，回调方法
            slidingMenu.setOnOpenListener(this);// 侧边栏打开时，回调方法
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void handleDeviceSelected(String deviceId, int position) {
    }

    public void handleDeviceDeselected(String deviceId, int position) {
    }

    class DeviceListAdapter extends BaseExpandableListAdapter {

        /**
         * Snapshot of the manager's real-device list taken when the adapter is built; it is
         * re-read only in refreshDevices.
         */
        private List<XLDevice> devices = XZBDeviceManager.getInstance()
                .getRealDevices();

        public DeviceListAdapter() {
        }

        /**
         * Called by the event handlers: re-reads the list, then makes the list view rebuild its
         * rows from it.
         */
        public void refreshDevices() {
            devices = XZBDeviceManager.getInstance().getRealDevices();
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            XLLog.e(TAG, "getGroupCount " + devices.size());
            return devices.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int childSize = XZBDeviceManager.getInstance().getPartitionsByXzbId(devices.get(groupPosition).getHardwareVersion()).size();
            XLLog.d(TAG, "getChildrenCount: childSize = " + childSize);
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return devices.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            XLLog.info(TAG, "getChild groupPosition=" + groupPosition + " childPosition=" + childPosition);
            // Partitions are looked up by the parent device's hardware version, then indexed by
            // childPosition.
            return XZBDeviceManager.getInstance().getPartitionsByXzbId(devices.get(groupPosition).getHardwareVersion()).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder groupHolder = null;
            // Holder pattern: a new row is inflated and its subviews are cached in the view tag,
            // and a recycled row reuses the cached holder instead of searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.main_menu_fragment_group_item, null);

                groupHolder = new GroupViewHolder();
                groupHolder.iconView = (ImageView) convertView.findViewById(R.id.group_item_timealbum_icon);
                groupHolder.nameView = (TextView) convertView
                        .findViewById(R.id.group_item_device_name);
                groupHolder.stateIconView = (ImageView) convertView
                        .findViewById(R.id.group_item_state_image);

                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }

            XLDevice currentDevice = (XLDevice) getGroup(groupPosition);
            // While FLAG_BIT30 is set in the operation flags, the row shows the serial number with
            // a connecting note instead of the status title from getDeviceTitle.
            if (0 != (currentDevice.getOperationFlags() & XLDevice.FLAG_BIT30)) {
                XLLog.d(TAG," STATUS = " + currentDevice.getOperationFlags() + "; " + (currentDevice.getOperationFlags() & XLDevice.FLAG_BIT30));
                groupHolder.nameView.setText(currentDevice.getSerialNumber()
                        + "(" + "连接中..." + ")");
            } else {
                String title = getDeviceTitle(currentDevice);
                groupHolder.nameView.setText(title);
            }

            // Matching is by hardware version against the manager's current device. The selected
            // row gets the normal icon, a visible state icon and white text. Other rows get the
            // pressed icon, no state icon and translucent white text, whose alpha is 0x4D of 0xFF,
            // about 30%.
            boolean isDeviceSelected = isCurrentDevice(currentDevice.getHardwareVersion());
            if ( isDeviceSelected ) {
                groupHolder.iconView
                        .setImageResource(R.drawable.main_menu_timealbum_icon_normal);
                groupHolder.stateIconView.setVisibility(View.VISIBLE);
                // The state icon shows the plain select image in local-only mode and the
                // offline-select image otherwise.
                if(currentDevice.isLocalOnlyMode()) {
                    groupHolder.stateIconView
                            .setImageResource(R.drawable.main_menu_device_select);
                } else {
                    groupHolder.stateIconView
                            .setImageResource(R.drawable.main_menu_device_offline_select);
                }
                groupHolder.nameView.setTextColor(Color
                        .parseColor("#FFFFFF"));
            } else {
                groupHolder.iconView
                        .setImageResource(R.drawable.main_menu_timealbum_icon_pressed);
                groupHolder.stateIconView.setVisibility(View.GONE);
                groupHolder.nameView.setTextColor(Color.parseColor("#4DFFFFFF"));
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ChildViewHolder childHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.main_menu_fragment_child_item, null);
                childHolder = new ChildViewHolder();
                childHolder.diskNameView = (TextView) convertView
                        .findViewById(R.id.child_item_disk_name);
                childHolder.diskStateView = (TextView) convertView
                        .findViewById(R.id.child_item_disk_state);

                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildViewHolder) convertView.getTag();
            }

            XLDevice childDevice = (XLDevice) getChild(groupPosition,
                    childPosition);

            childHolder.diskNameView.setText(childDevice.getSerialNumber());
            childHolder.diskStateView.setText(getDeviceStatusText(childDevice));
            XLDevice parentDevice = (XLDevice) getGroup(groupPosition);
            // Child text color follows the parent device's selection, using the same two colors as
            // the group rows.
            if (isCurrentDevice(parentDevice.getHardwareVersion())) {
                childHolder.diskNameView
                        .setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                childHolder.diskNameView
                        .setTextColor(Color.parseColor("#4DFFFFFF"));
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        private class ChildViewHolder {
            TextView diskNameView;
            TextView diskStateView;
        }

        private class GroupViewHolder {
            ImageView iconView;
            TextView nameView;
            ImageView stateIconView;
		}

        /**
         * 获取设备名称
         */
        private String getDeviceTitle(XLDevice device) {
            // Appends a status suffix to the serial number. In local-only mode, isOnLocalNetwork
            // picks between the LAN-online and online suffixes. Outside it, the suffix is unknown
            // or, failing that, offline. Example: a local-only device not on the local network
            // gets the online suffix.
            String title = device.getSerialNumber();
            if(device.isLocalOnlyMode()) {
                if(device.isOnLocalNetwork()) {
                    title += "(局域网在线)";
                } else {
                    title += "(在线)";
                }
            } else if(device.isStatusUnknown()) {
                title += "(未知)";
            } else {
                title += "(离线)";
            }

            return title;
        }

        private String getDeviceStatusText(XLDevice device) {
            // Flag bits are tested in a fixed priority order and the first set bit wins; if none
            // of the listed bits is set, the default cannot-get-status text remains. Example:
            // flags with both FLAG_BIT0 and FLAG_BIT4 set show used and total space, because BIT0
            // is tested first.
            String status = "无法取得设备状态";
            long deviceStatus = device.getOperationFlags();
                if ((XLDevice.FLAG_BIT30 & deviceStatus) != 0) {// 设备还未初始化
                    status = "正在初始化";
                } else if ((XLDevice.FLAG_BIT0 & deviceStatus) != 0) {// 设备正常
                    // Both sizes go through FileSizeFormatter and are joined with a slash, used
                    // first.
                    status = FileSizeFormatter.formatSize(device.getUsedSpace())
                            + "/"
                            + FileSizeFormatter.formatSize(device.getTotalSpace());
                } else if ((XLDevice.FLAG_BIT1 & deviceStatus) != 0) {
                    status = "正在扫描硬盘";
                } else if ((XLDevice.FLAG_BIT2 & deviceStatus) != 0) {
                    status = "正在生产小缩略图";
                } else if ((XLDevice.FLAG_BIT3 & deviceStatus) != 0) {
                    status = "正在生产大缩略图";
                } else if ((XLDevice.FLAG_BIT4 & deviceStatus) != 0) {
                    status = "磁盘空间不足";
                } else if ((XLDevice.FLAG_BIT5 & deviceStatus) != 0) {
                    status = "网络未连接";
                } else if ((XLDevice.FLAG_ONLINE & deviceStatus) != 0) {
                    status = "正常插入USB";
                } else if ((XLDevice.FLAG_BIT7 & deviceStatus) != 0) {
                    status = "异常插拔USB";
                }

            return status;
        }

        /**
         * Returns false when the manager has no current device; otherwise equals is called on
         * deviceId, so it must not be null.
         */
        private boolean isCurrentDevice(String deviceId) {
            boolean isSelected = false;
            XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();

            if (currentDevice != null) {
                String currentDeviceId = currentDevice.getHardwareVersion();
                XLLog.d(TAG, "isDeviceSelected: deviceId = " + deviceId + ", currentDeviceId = " + currentDeviceId);
                if (deviceId.equals(currentDeviceId)) {
                    isSelected = true;
                }
            }

            return isSelected;
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClick(View v) {
        // Each footer entry records its stat event before opening its target screen.
        int id = v.getId();
        switch (id) {
            case R.id.menu_fragment_device_mgr:
                StatHelperConst.device_list_page_click_2.onEvent();
                Intent intent = new Intent();
                intent.setClass(getActivity(), DeviceManagerActivityNew.class);
                getActivity().startActivity(intent);
                break;
            case R.id.menu_fragment_adddevice_layout:
                StatHelperConst.device_list_page_click_3.onEvent();
                Intent qrIntent = new Intent();
                qrIntent.setClass(getActivity(), QRCodeScannerActivity.class);
                getActivity().startActivity(qrIntent);
                break;
            case R.id.menu_fragment_scan_local_network_device_layout:
                StatHelperConst.device_list_page_click_5.onEvent();
                LocalDeviceSearchActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Shows the refreshed toast only for queries whose user data is the pull-to-refresh string and
     * whose error code is 0; any other query is ignored here.
     */
    public void onEventMainThread(QueryDeviceListEvent event){
        XLLog.d(TAG,"QueryDeviceListEvent: enter");
        Object userData = event.getUserData();
        if(userData != null){
            String dataString = (String) userData;
            if(dataString.equals("pulltorefresh")) {
                TABaseActivity activity = (TABaseActivity) getActivity();
                if(event.getErrorCode() == 0) {
                    activity.showToast("已刷新设备列表");
                }
            }
        }
    }

    public void onEventMainThread(DeviceSearchEvent event){
        // Refreshes only while the list is showing; in other modes the adapter may still be null
        // and its rows are hidden.
        if(VIEW_TYPE_EXPANDABLE_LIST == viewType){
            XLLog.d(TAG,"CurrentDeviceChangeEvent: Enter");
            if(adapter != null){
                adapter.refreshDevices();
            }
        }
    }

    public void onEventMainThread(CurrentDeviceChangeEvent event){
        if(VIEW_TYPE_EXPANDABLE_LIST == viewType){
            XLLog.d(TAG,"CurrentDeviceChangeEvent: Enter");
            if(adapter != null){
                adapter.refreshDevices();
            }
        }
    }

    public void onEventMainThread(FileInfoEvent event){
        if(VIEW_TYPE_EXPANDABLE_LIST == viewType){
            XLLog.d(TAG,"UpdateDeviceNameEvent: Enter");
            // The rename is applied in the manager first, so the list re-read just after it
            // already has the new name.
            XZBDeviceManager.getInstance().renameDevice(event.getName(), event.getPath());
            if(adapter != null){
                adapter.refreshDevices();
            }
        }
    }

    public void onEventMainThread(DeviceChangeEvent event){
        XLLog.d(TAG,"DeviceChangeEvent: Enter");
        // Stops when the fragment has no view, since updateViewType finds its views through
        // getView.
        if (getView() == null) {
            return;
        }
        // Ends a running pull-to-refresh before the list is rebuilt.
        if (null != expandableListView && expandableListView.isRefreshing()) {
            expandableListView.onRefreshComplete();
        }
        List<XLDevice> deviceList = XZBDeviceManager.getInstance().getRealDevices();
        if(deviceList != null && deviceList.size() > 0){
            // The mode switch comes first so the adapter exists when refreshDevices is called on
            // it.
            updateViewType(VIEW_TYPE_EXPANDABLE_LIST);
            adapter.refreshDevices();
        }else{
            updateViewType(VIEW_TYPE_ADD_DEVICE);
        }
    }

    private void updateViewType(int viewType){
        // Returns early when the mode is unchanged, so repeated events redo no lookups or layout
        // changes.
        if(this.viewType != viewType){
            this.viewType = viewType;
        }else{
            return;
        }

        switch (this.viewType){
            case VIEW_TYPE_ADD_DEVICE:
                // The prompt and its two buttons are found and wired once. The buttons' listeners
                // receive this fragment.
                if(addDeviceView == null){
                    addDeviceView = getView().findViewById(R.id.menu_fragment_add_device_layout);
                    View addDeviceButton = getView().findViewById(R.id.add_device_btn);
                    addDeviceButton.setOnClickListener(new QrScanClickListener(this));

                    View buyDeviceButton = getView().findViewById(R.id.button_buy_device);
                    buyDeviceButton.setOnClickListener(new BuyDeviceClickListener(this));
                }

                if(loadingView != null){
                    loadingView.setVisibility(View.GONE);
                }
                if(expandableListView != null){
                    expandableListView.setVisibility(View.GONE);
                }

                addDeviceView.setVisibility(View.VISIBLE);
                if(manageView != null) {
                    XLLog.info(TAG, "VIEW_TYPE_ADD_DEVICE_VIEW mManageView INVISIBLE");
                    manageView.setVisibility(View.INVISIBLE);
                }
                if(addDeviceLayout != null && scanLocalNetworkLayout != null) {
                    XLLog.info(TAG, "VIEW_TYPE_ADD_DEVICE_VIEW mAdddeviceLayout INVISIBLE");
                    // In this mode the footer add-device entry is hidden, and the scan entry takes
                    // the smaller bottom margin.
                    addDeviceLayout.setVisibility(View.INVISIBLE);
                    scanLocalNetworkLayout.setLayoutParams(bottomLayoutParams);
                }

                break;
            case VIEW_TYPE_EXPANDABLE_LIST:
                // The first entry into list mode builds the adapter and installs the group, child,
                // expand and pull-to-refresh listeners; later entries only change visibility.
                if(expandableListView == null){
                    expandableListView = (PullToRefreshExpandableListView) getView().findViewById(R.id.menu_fragment_expandable_list);

                    ExpandableListView listView = expandableListView.getRefreshableView();
                    // Removes the default expand arrow and the row dividers.
                    listView.setGroupIndicator(null);
                    listView.setDivider(null);

                    adapter = new DeviceListAdapter();
                    listView.setAdapter(adapter);

                    listView.setOnGroupClickListener(new DeviceGroupClickListener(this));
                    listView.setOnChildClickListener(new DeviceChildClickListener(this));
                    listView.setOnGroupExpandListener(new DeviceGroupExpandListener(this, listView));

                    expandableListView.setOnRefreshListener(new DevicePullRefreshListener(this));
                }

                if(loadingView != null){
                    loadingView.setVisibility(View.GONE);
                }
                expandableListView.setVisibility(View.VISIBLE);
                // The inner list view is made visible as well as its pull-to-refresh wrapper.
                expandableListView.getRefreshableView().setVisibility(View.VISIBLE);
                if(addDeviceView != null){
                    addDeviceView.setVisibility(View.GONE);
                }
                if(manageView != null) {
                    XLLog.info(TAG, "VIEW_TYPE_EXPANDABLELIST_VIEW mManageView VISIBLE");
                    manageView.setVisibility(View.VISIBLE);
                }
                if(addDeviceLayout != null && scanLocalNetworkLayout != null) {
                    XLLog.info(TAG, "VIEW_TYPE_EXPANDABLELIST_VIEW mAdddeviceLayout VISIBLE");
                    addDeviceLayout.setVisibility(View.VISIBLE);
                    scanLocalNetworkLayout.setLayoutParams(largeBottomLayoutParams);
                }
                break;
            case VIEW_TYPE_LOADING:
                if(loadingView == null){
                    // Found only on the first entry into loading mode.
                    loadingView = getView().findViewById(R.id.menu_fragment_loading_layout);
                }
                loadingView.setVisibility(View.VISIBLE);
                if(expandableListView != null){
                    expandableListView.setVisibility(View.GONE);
                }
                if(addDeviceView != null){
                    addDeviceView.setVisibility(View.GONE);
                }
                if(manageView != null) {
                    XLLog.info(TAG, "VIEW_TYPE_LOADING_VIEW mManageView INVISIBLE");
                    manageView.setVisibility(View.INVISIBLE);
                }
                if(addDeviceLayout != null && scanLocalNetworkLayout != null) {
                    XLLog.info(TAG, "VIEW_TYPE_LOADING_VIEW mAdddeviceLayout VISIBLE");
                    // Like list mode, loading mode keeps the footer add-device entry visible and
                    // gives the scan entry the larger margin.
                    addDeviceLayout.setVisibility(View.VISIBLE);
                    scanLocalNetworkLayout.setLayoutParams(largeBottomLayoutParams);
                }
                break;
        }
    }
}
