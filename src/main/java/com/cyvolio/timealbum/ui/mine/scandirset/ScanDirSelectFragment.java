/*
 * Shows one directory level of the current device as a list and lets the user select folders to
 * scan, reporting changes to the host activity through ScanDirSelectCallback. onAttach requires
 * the host to be both a ScanDirSelectCallback and a TABaseActivity. onActivityCreated records the
 * device's partition ids in dirPaths, reads the dirPath argument and requests USB disk info.
 * toggleSelectAll selects or deselects every listed item except those its skip rule protects.
 * refreshSelectAll redraws the list and sets the host's select-all label.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ScanDirSelectFragment extends TABaseFragment {

    /**
     * Id returned by requestUsbInfo; it stays 0 until onActivityCreated makes the request.
     */
    long callbackId = 0L;
    TABaseActivity activity;
    String dirPath;
    private ListView listView;
    ScanDirSelectCallback callback;
    List<RemoteFile> items = new ArrayList<>();
    private BaseAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Partition device ids of the current device, filled in onActivityCreated; item paths are
     * tested against it.
     */
    private List<String> dirPaths = new ArrayList<>();
    ArrayList<XLUSBInfoResponse.DiskInfo> diskInfos;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (ScanDirSelectCallback) activity;
        this.activity = (TABaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scandir_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.lv_dirs);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty_view);
        setupList();
    }

    final boolean isPartitionMode() {
        return partitionMode;
    }

    /**
     * Starts false, and while it is false the partition branch of toggleSelectAll's skip rule
     * never applies.
     */
    boolean partitionMode = false;

    /**
     * True when every given path is a known partition id; an empty list gives true.
     */
    final boolean areAllChecked(List<RemoteFile> remotePaths) {
        boolean allIn = true;
        for (RemoteFile path : remotePaths) {
            allIn &= dirPaths.contains(path.getPath());
        }
        return allIn;
    }

    /**
     * True when every listed item's path is a known partition id; an empty list gives true.
     */
    final boolean allItemsKnown() {
        boolean allRemoteFiles = true;
        for (RemoteFile remoteFile : items) {
            allRemoteFiles &= (dirPaths.contains(remoteFile.getPath()));
        }
        return allRemoteFiles;
    }

    private void setupList() {
        listView.setEmptyView(emptyView);
        adapter = new ScanDirAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Partitions are looked up by the current device's hardware version, and each partition's
        // device id is stored so item paths can be compared with it.
        List<XZBDeviceDetail> partitionList = XZBDeviceManager.getInstance().
                getPartitionsByXzbId(XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion());
        Iterator<XZBDeviceDetail> it = partitionList.iterator();
        while (it.hasNext()) {
            XZBDeviceDetail detail = it.next();
            String deviceId = detail.getDeviceId();
            dirPaths.add(deviceId);
        }

        Bundle bundle = getArguments();
        dirPath = bundle.getString("dirPath");
        callbackId = XZBDeviceManager.getInstance().getCurrentDevice().requestUsbInfo(new DiskInfoCallback(this));
    }

    /**
     * Redraws the list, then gives the host's button the deselect-all label when every item is
     * selected and the select-all label otherwise; an empty list counts as not all selected.
     */
    final void refreshSelectAll() {
        adapter.notifyDataSetChanged();
        if (callback != null) {
            boolean allNotSelected = isAllItemsSelected();
            if (allNotSelected) {
                callback.showLoading("全不选");
            } else {
                callback.showLoading("全选");
            }
        }
    }

    /**
     * The direction is decided once, before the loop, so all eligible items move the same way: if
     * every item was selected they are all deselected, otherwise they are all selected. Nothing
     * happens when there are no items or no callback.
     */
    public void toggleSelectAll() {
        if (items.isEmpty() || callback == null) {
            return;
        }

        final boolean allSelected = isAllItemsSelected();
        Iterator<RemoteFile> iterator = items.iterator();
        while (iterator.hasNext()) {
            RemoteFile remotePath = iterator.next();
            // The inner loop finds the disk whose partition range holds this index. With partition
            // counts [2, 3], index 3 passes the start checks 0 <= 3 and 2 <= 3, so currIndex ends
            // at 1 and tmpIndex ends at the total of 5.
            int index = items.indexOf(remotePath);
            int currIndex = 0;
            int tmpIndex = 0;
            Iterator<XLUSBInfoResponse.DiskInfo> diskIterator = diskInfos.iterator();
            while (diskIterator.hasNext()) {
                XLUSBInfoResponse.DiskInfo diskInfo = diskIterator.next();
                if (tmpIndex <= index) {
                    currIndex = diskInfos.indexOf(diskInfo);
                }
                tmpIndex += diskInfo.partitionList.size();
            }
            // && binds tighter than ||, so an item is skipped in two cases. The first is when all
            // of these hold: partition mode is on, every item is a known partition, the index is
            // within the total partition count, the owning disk's type is "extended" and the
            // device type is "13". The second is when the item's path is among the current
            // device's capabilities.
            if (isPartitionMode() && allItemsKnown() && index < tmpIndex && android.text.TextUtils.equals(diskInfos.get(currIndex).type, "extended") && android.text.TextUtils.equals(XZBDeviceManager.getInstance().getCurrentDevice().getDeviceType(), "13")
                    || XZBDeviceManager.getInstance().getCurrentDevice().getAllCapabilities().contains(remotePath.getPath())) {
                continue;
            } else {
                if (allSelected) {
                    callback.deselectPath(remotePath.getPath());
                } else {
                    callback.selectPath(remotePath.getPath());
                }
            }
        }

        refreshSelectAll();
    }

    /**
     * Returns false for an empty list or a missing callback; otherwise true only if every item
     * path is in the host's live selection.
     */
    private boolean isAllItemsSelected() {
        boolean all = true;
        if (callback != null && !items.isEmpty()) {
            Set<String> ret = callback.getSelectedPaths();
            Iterator<RemoteFile> it = items.iterator();
            while (it.hasNext()) {
                RemoteFile remotePath = it.next();
                all &= ret.contains(remotePath.getPath());
            }
            return all;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on resume makes the label match a selection that changed while another level
        // was showing.
        refreshSelectAll();
    }

}
