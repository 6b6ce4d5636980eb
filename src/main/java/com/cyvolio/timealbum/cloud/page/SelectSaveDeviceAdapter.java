/*
 * Fills the device picker rows from SelectSaveDeviceActivity.devices. Each row shows the serial
 * number with an online or offline tag and, for online devices with a known size, used over total
 * space. The right icon is a selected mark for the current device and an arrow for the others.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

/**
 * 配置保存文件的设备的接口适配器
 */
class SelectSaveDeviceAdapter extends BaseAdapter {

	final SelectSaveDeviceActivity activity;
	
	SelectSaveDeviceAdapter(SelectSaveDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return activity.devices != null ? activity.devices.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activity.devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity.activity, R.layout.item_cloud_receive_file, null);
			holder = new DeviceViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_device_name);
			holder.infoText = (TextView) convertView.findViewById(R.id.tv_device_info);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_right_icon);
			convertView.setTag(holder);
		} else 
			holder = (DeviceViewHolder) convertView.getTag();
		
		XLDevice device = activity.devices.get(position);
		// isRemoteAndFlagSet decides the online label, the same test DeviceComparator sorts by.
		if (device.isRemoteAndFlagSet()) {
			holder.nameText.setText(device.getSerialNumber() + "\t(在线)");
			// Each branch sets the enabled state and the info line's visibility, because a
			// recycled row keeps the previous device's settings.
			holder.nameText.setEnabled(true);
			long totalSpace = device.getTotalSpace();
			// Space is shown only when the total is positive, as used and total sizes joined by a
			// slash.
			if (totalSpace > 0) {
				holder.infoText.setVisibility(View.VISIBLE);
				holder.infoText.setText(StorageUtil.formatFileSize(device.getUsedSpace(), 2) + "/" + StorageUtil.formatFileSize(totalSpace, 2));
			} else {
				holder.infoText.setVisibility(View.GONE);
			}
		} else {
			holder.nameText.setText(device.getSerialNumber() + "\t(离线)");
			holder.nameText.setEnabled(false);
			holder.infoText.setVisibility(View.GONE);
		}
		
		// The hardware version serves as the device id here, the same value
		// DeviceItemClickListener switches by.
		if (device.getHardwareVersion().equals(XZBDeviceManager.getInstance().getCurrentDeviceId())) {
			holder.icon.setImageResource(R.drawable.main_menu_device_select);
		} else
			holder.icon.setImageResource(R.drawable.icon_arrow_gray);
		
		return convertView;
	}
	
	class DeviceViewHolder {
		private TextView nameText;
		private TextView infoText;
		private ImageView icon;
	}

}
