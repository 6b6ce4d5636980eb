/*
 * A RecyclerView adapter holding searched devices in one list with no duplicate MACs. Every row is
 * created as a SearchedDeviceViewHolder, whatever the view type, and is bound with this adapter,
 * its position and its device. The item selection listener is only stored here for others to read.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;

import java.util.ArrayList;
import java.util.List;

public class SearchedDeviceAdapter extends RecyclerView.Adapter {
    private List<DeviceInfoBase> devices = new ArrayList<>();
    private OnItemSelectedListener listener;
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
    private Context context;

    public SearchedDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public OnItemSelectedListener getListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDevice((DeviceViewHolderBase) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDeviceViewHolder(parent, viewType);
    }

    /**
     * Rows whose holder is not a SearchedDeviceViewHolder are left unbound.
     */
    public void bindDevice(DeviceViewHolderBase viewHolder, int deviceIndex) {
        if (viewHolder instanceof SearchedDeviceViewHolder) {
            SearchedDeviceViewHolder searchedDeviceViewHolder = (SearchedDeviceViewHolder) viewHolder;
            searchedDeviceViewHolder.bind(this, deviceIndex,devices.get(deviceIndex));
        }
    }

    public DeviceViewHolderBase createDeviceViewHolder(ViewGroup parent, int viewType) {
        return SearchedDeviceViewHolder.create(context);
    }

    /**
     * tempResults must not be null. Each device goes through addDevice, so a MAC already listed or
     * repeated in the batch is skipped; the batch ends with one notifyDataSetChanged.
     */
    public void addDevices(List<DeviceInfoBase> tempResults) {
        for (DeviceInfoBase deviceInfo : tempResults) {
            addDevice(deviceInfo);
        }
        notifyDataSetChanged();
    }

    public void addDevice(DeviceInfoBase deviceInfoBase) {
        if (null != deviceInfoBase) {
            // A linear scan by MAC with TextUtils.equals, so two null MACs also count as equal and
            // the second is dropped; a null device is ignored.
            for (DeviceInfoBase device : devices) {
                if (TextUtils.equals(device.getMac(), deviceInfoBase.getMac())) {
                    return;
                }
            }
            devices.add(deviceInfoBase);
            // Reports only the new last index: when the list grows from 4 to 5 entries, item 4 is
            // reported inserted.
            notifyItemInserted(devices.size() - 1);
        }
    }

    public void clearDevices() {
        // Clears all rows with one full refresh rather than removing items one by one.
        devices.clear();
        notifyDataSetChanged();
    }
}
