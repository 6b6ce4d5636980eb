/*
 * Feeds the device picker list: each row shows a device's serial number, an online or offline
 * icon, and a check icon on the selected row. Rows are reused through a view holder, and each bind
 * attaches a DeviceClickListener that selects the row through the presenter and redraws the list.
 * The selection lives in selectedPosition, which that listener writes to directly.
 */
package com.cyvolio.timealbum.ui.mimelaunch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表的adapter
 */
public class OpenMIMEDeviceAdapter extends BaseAdapter {
    private static final String TAG = OpenMIMEDeviceAdapter.class.getSimpleName();
    private Context context;
    List<XLDevice> devices = new ArrayList<XLDevice>();
    /**
     * -1 means no row is selected; setDevices leaves this value unchanged.
     */
    int selectedPosition = -1;
    OpenMIMEPresenter presenter;

    public OpenMIMEDeviceAdapter(Context context, OpenMIMEPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setDevices(List<XLDevice> devices) {
        // Keeps the list it is given rather than a copy, then redraws.
        this.devices = devices;
        notifyDataSetChanged();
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
        // The row index serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mobile_device_manager_item, parent, false);
            viewHolder = new DeviceViewHolder();
            viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.item_background);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }
        // The listener is recreated on every bind because a reused row may now stand for a
        // different position.
        viewHolder.background.setOnClickListener(new DeviceClickListener(this, position));

        // The icon is set both ways because a reused row may still carry it from another position;
        // INVISIBLE rather than GONE keeps the row layout from shifting.
        if (selectedPosition == position) {
            if (viewHolder.selectIcon.getVisibility() != View.VISIBLE) {

                viewHolder.selectIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewHolder.selectIcon.getVisibility() == View.VISIBLE) {
                viewHolder.selectIcon.setVisibility(View.INVISIBLE);
            }
        }
        XLDevice device = devices.get(position);

        viewHolder.name.setText(device.getSerialNumber());
        // The online icon is used only when isRemoteAndFlagSet is true.
        int resId = device.isRemoteAndFlagSet() ? R.drawable.device_manager_device_icon_online
                : R.drawable.device_manager_device_icon_offline;
        viewHolder.icon.setImageResource(resId);
        return convertView;
    }

    private class DeviceViewHolder {
        RelativeLayout background;
        ImageView icon;
        TextView name;
        ImageView selectIcon;
    }

}
