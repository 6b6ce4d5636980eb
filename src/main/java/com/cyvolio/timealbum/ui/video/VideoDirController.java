/*
 * Shows the current device's USB partitions in a grid, one cell per partition name. A fragment
 * creates the controller; setGridView then attaches the adapter and an item-click listener, and
 * loadPartitions requests USB info through a callback that holds this controller. With no device
 * or an offline one, it shows a toast instead. setPartitions swaps the list by reference without
 * notifying, so the grid changes only after notifyDataSetChanged.
 */
package com.cyvolio.timealbum.ui.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse.Partition;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;

import java.util.ArrayList;

public class VideoDirController {
	private static String TAG = VideoDirController.class.getSimpleName();
	public GridView gridView;
	public TABaseFragment fragment;
	PartitionAdapter adapter;
	private LayoutInflater inflater;
	private int selectedIndex;
	
	public VideoDirController(TABaseFragment fragment) {
		this.fragment = fragment;
		this.adapter = new PartitionAdapter();
		// The inflater comes from the fragment's activity, so the controller must be built while
		// the fragment is attached.
		this.inflater = (LayoutInflater)this.fragment.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setGridView(GridView gridView){
		this.gridView  = gridView;
		if(this.gridView != null){
			this.gridView.setAdapter(adapter);
			this.gridView.setOnItemClickListener(new PartitionItemClickListener(this));
		}
	}
	
	/**
	 * The toast is skipped when the fragment has no activity, for example after a detach while a
	 * request is still pending.
	 */
	private void showMessage(String message) {
		TABaseActivity activity = (TABaseActivity) fragment.getActivity();
		if (activity != null) {
			activity.showToast(message);
		}
	}
	
	public void loadPartitions(){
		XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
		if(dev == null || dev.isOffline()){
			showMessage("当前手机未连接设备");
		}else{			
			dev.getUsbInfo(new PartitionsCallback(this));
		}
	}
	
	class PartitionAdapter extends BaseAdapter{
		private ArrayList<Partition> partitions = new ArrayList<Partition>();
		
		public PartitionAdapter(){}
		
		public void setPartitions(ArrayList<Partition> partitions){
			this.partitions = partitions;
		}
		
		@Override
		public int getCount() {
			return partitions.size();
		}

		@Override
		public Object getItem(int position) {
			// A position past the end gives null, which bind skips, so the cell keeps its previous
			// name.
			return position < partitions.size() ? partitions.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A holder is built on every call but thrown away when a recycled view already carries
			// one in its tag.
			ViewHolder holder  = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.timeline_image_dir_item, null);
				holder.icon = (ImageView)convertView.findViewById(R.id.iv_icon);
				holder.name = (TextView)convertView.findViewById(R.id.tv_name);	
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.bind(position);
			return convertView;
		}
		
		private class ViewHolder {
			ImageView icon;
			TextView name;
			
			/**
			 * Only the name is set; the icon keeps whatever image it already has.
			 */
			public void bind(int position ){
				Partition item = (Partition)getItem(position);
				if(item != null){
					name.setText(item.partName);
				}
			}
		}
		
	}
}
