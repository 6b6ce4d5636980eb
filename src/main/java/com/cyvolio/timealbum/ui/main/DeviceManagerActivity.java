/*
 * Shows the devices held by XZBDeviceManager in a list, or an add-device panel when there are
 * none. The activity listens on the EventBus between onCreate and onDestroy. An unbind result
 * refreshes the list and shows a toast. A device-list event toggles between the list and the
 * panel. The inner adapter draws one row per device and shows a delete button only on rows owned
 * by the logged-in user.
 */
package com.cyvolio.timealbum.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.DeviceListEvent;
import com.cyvolio.timealbum.event.UnBindDeviceEvent;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerActivity extends TABaseActivity {
	private static final String TAG = DeviceManagerActivity.class.getSimpleName();
	private View addDeviceLayout;
	
	private ListView deviceListView;
	private DeviceAdapter adapter; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_manager);
		// Registration here is paired with the unregister in onDestroy. Without that pair the bus
		// would keep delivering events to a destroyed activity.
		EventBus.getDefault().register(this);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.getTitleText().setText("设备管理");
		
		deviceListView = (ListView) findViewById(R.id.device_mgr_list);
		adapter = new DeviceAdapter();
		deviceListView.setAdapter(adapter);
		
		((Button)findViewById(R.id.add_device_btn)).setOnClickListener(new AddDeviceClickListener(this));
		
		addDeviceLayout = findViewById(R.id.menu_fragment_add_device_layout);
		List<XLDevice> devices = XZBDeviceManager.getInstance().getRealDevices();
		// With no devices the add-device panel replaces the list. The non-empty branch leaves both
		// views at the visibility the layout declares.
		if (null==devices || devices.size()==0) {
			addDeviceLayout.setVisibility(View.VISIBLE);
			deviceListView.setVisibility(View.GONE);
		} else {
			adapter.setDevices(devices);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus delivers this method on the main thread by its name, so the views can be touched
	 * directly. Only the two event subclasses checked below are handled; any other BaseEvent is
	 * ignored.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event instanceof UnBindDeviceEvent) {
			XLLog.debug(TAG, "onEventMainThread: UnBindDeviceEvent Enter");
			UnBindDeviceEvent unbindToast = (UnBindDeviceEvent) event;
			// The waiting dialog is closed before the result is checked, so it goes away on
			// failure too.
			this.hideWaitingDialog();
			String toast;
			// A result of 0 counts as success. The list is then rebuilt from the manager's current
			// devices rather than edited in place.
			if (unbindToast.getResult() == 0) {
				adapter.setDevices(XZBDeviceManager.getInstance().getRealDevices());
				toast = "删除设备成功！";
			} else {
				toast = "删除设备失败，请稍候再试！";
			}
			Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
		} else if (event instanceof  DeviceListEvent) {
			// Unlike onCreate, both branches set both visibilities. This lets the list come back
			// after it was hidden for an empty result.
			List<XLDevice> devices = XZBDeviceManager.getInstance().getRealDevices();
			if (null==devices || devices.size()==0) {
				addDeviceLayout.setVisibility(View.VISIBLE);
				deviceListView.setVisibility(View.GONE);
			} else {
				addDeviceLayout.setVisibility(View.GONE);
				deviceListView.setVisibility(View.VISIBLE);
				adapter.setDevices(devices);
			}
		}
	}

	/**
	 * Starts with an empty list so getCount is 0 before setDevices is called. setDevices stores
	 * the given list reference and redraws.
	 */
	class DeviceAdapter extends BaseAdapter {
		public DeviceAdapter() {
			this.devices = new ArrayList<XLDevice>();
		}

		public void setDevices(List<XLDevice> devices) {
			this.devices = devices;
			this.notifyDataSetChanged();
		}
		
		List<XLDevice> devices;
		
		/**
		 * Read once, when the adapter is built. getUserInfo() must therefore be non-null at that
		 * point, and a later login change is not picked up.
		 */
		String ownerId = LoginHelper.getInstance().getUserInfo().getUserId();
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
			// Every row reports id 0, so the list has no stable ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeviceViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(DeviceManagerActivity.this).inflate(
						R.layout.device_manager_list_item, null);
				holder = new DeviceViewHolder();
				holder.iconView = (ImageView) convertView.findViewById(R.id.item_device_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.item_device_name);
				holder.stateView = (TextView) convertView.findViewById(R.id.item_device_state);
				holder.deleteButton = (Button) convertView.findViewById(R.id.item_device_delete);
				convertView.setTag(holder);
			} else {
				holder = (DeviceViewHolder) convertView.getTag();
			}
			// Both listeners are rebuilt on every bind because a recycled row can now show a
			// different position. A listener kept from its first bind would act on the wrong
			// device.
			convertView.findViewById(R.id.item_device_arrow).setOnClickListener(new ArrowClickListener(this, holder, position));
			holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
			XLDevice device = devices.get(position);
			int resId = device.getState() == XLDevice.DeviceState.DEVICE_ONLINE ? R.drawable.device_manager_device_icon_online
					: R.drawable.device_manager_device_icon_offline;
			holder.iconView.setImageResource(resId);
			holder.nameView.setText(device.getName());
			holder.stateView.setText(stateText(device.getState()));
			// The comparison ignores case. A device whose owner id is null or different gets no
			// delete button.
			if (this.ownerId.equalsIgnoreCase(device.getOwnerId())) {
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Maps only online and offline to text; any other state yields an empty string.
		 */
		private String stateText(XLDevice.DeviceState state) {
			String text = "";
			switch (state) {
			case DEVICE_ONLINE: {
				text = "在线";
				break;
			}
			case DEVICE_OFFLINE: {
				text = "离线";
				break;
			}
			default:
				break;
			}
			return text;
		}

		/**
		 * Caches the row's child views in the row tag, so recycled rows skip findViewById.
		 */
		class DeviceViewHolder {
			ImageView iconView;
			TextView nameView;
			TextView stateView;
			Button deleteButton;
		}
	}

}
