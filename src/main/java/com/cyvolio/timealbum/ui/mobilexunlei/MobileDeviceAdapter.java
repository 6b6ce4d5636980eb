/*
 * List adapter that shows one row per device with its serial number and an online or offline icon.
 * Rows are reused through a ViewHolder kept in each view's tag. Each bind attaches a click
 * listener that hands the row's device to the presenter, which decides what the selection leads
 * to.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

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

public class MobileDeviceAdapter extends BaseAdapter {
	
	private static final String TAG = MobileDeviceAdapter.class.getSimpleName();
	
	MobileDevicePresenter presenter;
	/**
	 * Starts empty, so getCount is 0 until setDevices is called. setDevices keeps the list it is
	 * given rather than a copy, so later changes to that list show on the next refresh.
	 */
	List<XLDevice> devices = new ArrayList<XLDevice>();
	private Context context;
	public MobileDeviceAdapter(Context context, MobileDevicePresenter presenter) {
		this.context = context;
		this.presenter = presenter;
	}
	
	public void setDevices(List<XLDevice> devices) {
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
		// The id is just the position, so ids do not follow a device when the list changes.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when there is none to recycle; otherwise the holder stored in
		// its tag is reused, which skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mobile_device_manager_item, parent, false);  
			holder = new ViewHolder();
			holder.itemBackground = (RelativeLayout) convertView.findViewById(R.id.item_background);
			holder.deviceIcon = (ImageView)convertView.findViewById(R.id.device_icon);
			holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind because a recycled row may now show a different
		// position; keeping the old one would report the wrong device.
		holder.itemBackground.setOnClickListener(
				new DeviceItemClickListener(this, position));
		XLDevice device = devices.get(position);
		holder.deviceName.setText(device.getSerialNumber());
		// The online icon is shown only when isRemoteAndFlagSet is true, the same test the model
		// uses to decide whether a selection can proceed.
		int iconResId = device.isRemoteAndFlagSet() ? R.drawable.device_manager_device_icon_online : R.drawable.device_manager_device_icon_offline;
		holder.deviceIcon.setImageResource(iconResId);
		return convertView;
	}
	
	private class ViewHolder {
		RelativeLayout itemBackground;
		ImageView deviceIcon;
		TextView deviceName;
	}
	
}
