/*
 * One row for a device found on the local network. It shows a name derived from the device's MAC
 * and a status text that says whether that MAC matches a bound device. A click forwards the row
 * position to the adapter's OnItemSelectedListener. bind must run before any click, because
 * adapter and position are only set there.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;

import java.util.List;

public class SearchedDeviceViewHolder extends DeviceViewHolderBase implements View.OnClickListener {

    private static final String TAG = SearchedDeviceViewHolder.class.getSimpleName();

    private TextView deviceInfoView;
    private TextView statusView;
    private SearchedDeviceAdapter adapter;
    private int position;
    /**
     * Snapshot taken once, in the constructor, from XZBDeviceManager. Later binds compare against
     * this list and do not refetch it.
     */
    private List<XLDevice> boundDevices;

    public SearchedDeviceViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
        boundDevices = XZBDeviceManager.getInstance().getRealDevices();
    }

    private void bindViews(View itemView) {
        deviceInfoView = ButterKnife.findById(itemView, R.id.tv_device_info);
        statusView = ButterKnife.findById(itemView, R.id.tv_device_info_status);
        itemView.setOnClickListener(this);
    }

    /**
     * Inflates R.layout.item_local_device_search with no parent and wraps it in a new holder.
     */
    public static SearchedDeviceViewHolder create(Context context) {
        final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_local_device_search, null);
        return new SearchedDeviceViewHolder(view);
    }

    public void bind(SearchedDeviceAdapter adapter, int position, DeviceInfoBase deviceInfo) {
        this.adapter = adapter;
        this.position = position;
        deviceInfoView.setText(DeviceNameFormatter.getDefaultName(deviceInfo.getMac()));
        // The first status text appears when isDeviceBound matches, the second otherwise.
        statusView.setText(isDeviceBound(deviceInfo.getMac()) ? "已关联设备" : "局域网在线");
    }

    /**
     * True when any bound device's getHardwareVersion equals deviceID. A null or empty id, or a
     * null list, gives false.
     */
    private boolean isDeviceBound(String deviceID) {
        if (boundDevices != null && !TextUtils.isEmpty(deviceID)) {
            for (XLDevice device : boundDevices) {
                if (TextUtils.equals(device.getHardwareVersion(), deviceID)) {
                    XLLog.log(TAG, "isDeviceAlreadyBinded deviceID : " + deviceID + " --- true");
                    return true;
                }
            }
        }
        XLLog.log(TAG, "isDeviceAlreadyBinded deviceID : " + deviceID + " --- false");
        return false;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The listener is set on itemView, so that view must carry the id root for clicks to reach
        // the adapter listener.
        if (id == R.id.root) {
            XLLog.d(TAG, "点击了layout");
            notifyItemSelected();
        }
    }

    /**
     * Reports the position stored by the last bind; with no listener set on the adapter, the click
     * is ignored.
     */
    private void notifyItemSelected() {
        final SearchedDeviceAdapter.OnItemSelectedListener listener = adapter.getListener();
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }
}
