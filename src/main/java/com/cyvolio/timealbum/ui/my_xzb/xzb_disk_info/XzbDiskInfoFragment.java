/*
 * Shows a disk's brand, its partition list, a QR code, a LAN IP row and a protected-state label,
 * acting as the view side of a presenter pair. onCreate builds the presenter with this fragment as
 * its view. After onCreateView binds the widgets, onViewCreated asks the presenter to load the
 * reboot state, the device info and the QR code. The presenter sends its results back through the
 * DeviceInfoView callbacks, and these write straight into the bound widgets. Partition rows are
 * drawn by a nested adapter that reuses row views through a holder.
 */
package com.cyvolio.timealbum.ui.my_xzb.xzb_disk_info;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.common_logic.xzb_device_info.DeviceInfoPresenter;
import com.cyvolio.timealbum.ui.common_logic.xzb_device_info.DeviceInfoView;
import com.cyvolio.timealbum.ui.common_logic.xzb_device_info.DiskPartitionInfo;
import com.cyvolio.timealbum.ui.common_logic.xzb_device_info.DeviceInfoPresenterImpl;

import java.util.List;

public class XzbDiskInfoFragment extends TABaseFragment implements DeviceInfoView{

	/**
	 * Set in onAttach by casting the host, so a host that does not extend TABaseActivity fails
	 * with a ClassCastException at attach time; getViewContext reads it.
	 */
	TABaseActivity activity;

	private static final String TAG = "XzbDiskInfoFragment";

	TextView brandText;
	ListView partitionsList;
	ImageView qrCodeImage;
	TextView lanIpText;
	View lanIpLayout;
	TextView protectedText;
	DeviceInfoPresenter presenter;

	public static XzbDiskInfoFragment newInstance() {
		return new XzbDiskInfoFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (TABaseActivity)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onViewCreated, so the presenter already exists when the load calls
		// are made there.
		presenter = new DeviceInfoPresenterImpl(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_xzb_disk_info, container, false);
		// The widgets must be bound before onViewCreated starts the loads, because every view
		// callback writes to these fields.
		bindViews(view);
		return view;
	}

	private void bindViews(View view) {
		brandText = ButterKnife.findById(view, R.id.tv_disk_brand);
		partitionsList = ButterKnife.findById(view, R.id.lv_partitions);
		qrCodeImage = ButterKnife.findById(view, R.id.iv_qc_code);
		lanIpText = ButterKnife.findById(view, R.id.tv_lan_ip);
		lanIpLayout = ButterKnife.findById(view, R.id.ll_lan_ip);
		protectedText = ButterKnife.findById(view, R.id.textview_partition_protected);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requests go out in this order: reboot state (the LAN IP row), then device info (name,
		// partitions, disk state), then the QR code.
		presenter.loadRebootState();
		presenter.loadDeviceInfo();
		presenter.loadQrCode();
	}

	public Context getViewContext() {
		// Gives the presenter the host activity's base context, which needs the activity field set
		// in onAttach.
		return activity.getBaseContext();
	}

	@Override
	public void setDiskName(String text) {
		XLLog.d(TAG, "setDiskName , name:" + text);
		brandText.setText(text);
	}

	@Override
	public void showPartitions(List<DiskPartitionInfo> partitions) {
		XLLog.d(TAG, "setPartitionsInfo :" + partitions);
		// A null list leaves any earlier adapter and list height untouched.
		if(partitions != null){
			partitionsList.setAdapter(new PartitionAdapter(getActivity(), partitions));
			DimenUtil.adjustListViewHeight(partitionsList);
		}
	}

	@Override
	public void showQrCode(Bitmap qrCode) {
		XLLog.d(TAG, "setQRCodeImage :" + qrCode);
		// A null bitmap keeps whatever image is already shown.
		if(qrCode != null){
			qrCodeImage.setImageBitmap(qrCode);
		}
	}




	@Override
	public void showRebootState(boolean visible, String mIP) {
		XLLog.d(TAG, "setLanIp :" + mIP);
		if (visible) {
			lanIpLayout.setVisibility(View.VISIBLE);
			// The IP is passed as the only argument to the format resource. When visible is false,
			// the row is removed from the layout and its old text is left as it was.
			String ipContent = getActivity().getString(R.string.xzb_info_ip_content_format);
			lanIpText.setText(String.format(ipContent, mIP));
		} else {
			lanIpLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void showDiskState(boolean visible) {
		if (visible) {
			protectedText.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the label's space in the layout, while the hidden IP row uses GONE
			// and gives its space up.
			protectedText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Declared static so it holds no reference to the fragment; its rows come from the list passed
	 * in, and each row's id is simply its position.
	 */
	private static class PartitionAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<DiskPartitionInfo> partitions;

		public PartitionAdapter(Context ctx, List<DiskPartitionInfo> partitionsList) {
			this.context = ctx;
			// The constructor rejects a null list, so getCount and getPartition can dereference
			// partitions without checks.
			if (partitionsList == null) {
				throw new NullPointerException();
			}
			this.partitions = partitionsList;
			this.inflater = LayoutInflater.from(ctx);
		}

		public int getCount() {
			return this.partitions.size();
		}

		public Object getItem(int position) {
			return getPartition(position);
		}

		public DiskPartitionInfo getPartition(int position) {
			return this.partitions.get(position);
		}

		public long getItemId(int position) {
			return (long) position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			PartitionViewHolder viewHolder;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in the tag is reused, which skips the view lookups.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.partition_info_item, null);
				viewHolder = new PartitionViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PartitionViewHolder) convertView.getTag();
			}
			DiskPartitionInfo partition = getPartition(position);
			viewHolder.nameText.setText(partition.getName());

			String text = partition.getFormat();
			// A null or empty format hides the format view. A recycled row may have been hidden by
			// an earlier partition, so the non-empty branch sets it visible again.
			if (TextUtils.isEmpty(text)) {
				viewHolder.formatText.setVisibility(View.GONE);
			} else {
				viewHolder.formatText.setVisibility(View.VISIBLE);
				viewHolder.formatText.setText(text);
			}
			viewHolder.spaceText.setText(partition.getSizeText());

			return convertView;
		}

		/**
		 * Caches the row's three text views so getView looks them up once per inflated row, not
		 * once per bind.
		 */
		static class PartitionViewHolder {
			TextView nameText;
			TextView formatText;
			TextView spaceText;

			PartitionViewHolder(View view) {
				ButterKnife.inject(this, view);
				this.nameText = (TextView) view.findViewById(R.id.tv_name);
				this.formatText = (TextView) view.findViewById(R.id.tv_format);
				this.spaceText = (TextView) view.findViewById(R.id.tv_free_vs_total);
			}
		}
	}


}
