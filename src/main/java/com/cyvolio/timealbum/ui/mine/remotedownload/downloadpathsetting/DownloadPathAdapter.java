/*
 * A list adapter that shows one row per storage space entry. Each row has a radio button, a
 * partition name, and its remaining and total capacity. Names and totals are found by matching the
 * entry's path, by case-insensitive prefix, against the current device's partitions. The chosen
 * path is kept in mChosenLetter. Tapping a radio button replaces it, reports it to the listener
 * and redraws the list, so the checked state follows the new choice. setOnChooseChangeListener
 * must be called before any tap, since the click handler calls the listener directly.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload.downloadpathsetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.ConvertUtil;
import com.cyvolio.library.utils.ConvertUtil.FileSize;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBPartition;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadBoxSpaceResponse.SpaceEntity;

import java.util.List;

public class DownloadPathAdapter extends BaseAdapter {

	private List<SpaceEntity> mSpaceEntities;
	String AVALABLE_SPACE_FORMAT = "可用容量：%1$s";
	static final String TOTAL_SIZE_FORMAT = "(共%1$s)";
	 /**
	  * Must be non-null: getView upper-cases it for every row it binds.
	  */
	 String mChosenLetter;
	private LayoutInflater mInflater;

	OnChoosePartitionChanged mChooseChangeListener;

	public DownloadPathAdapter(Context context, List<SpaceEntity> spaceEntities, String chosenLetter) {
		this.mSpaceEntities = spaceEntities;
		this.mChosenLetter = chosenLetter;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setOnChooseChangeListener(OnChoosePartitionChanged listener) {
		mChooseChangeListener = listener;
	}

	@Override
	public int getCount() {
		return mSpaceEntities.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.backup_choose_partition_list_item, null);
			viewholder = new ViewHolder(convertView);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Set on each bind, for new and recycled rows alike, so one shared listener serves every
		// radio button.
		viewholder.mRbChoose.setOnClickListener(mRadioOnClickListener);
		SpaceEntity spaceEntity = (SpaceEntity) getItem(position);
		String letter = spaceEntity.getPath();
		viewholder.mTvPartitionName.setText(getNameByRoot(letter));

		FileSize remainSize = ConvertUtil.convertFileSizeComp(Long.valueOf(spaceEntity.getRemain()), 1);
		viewholder.mTvPartitionRoom.setText(String.format(AVALABLE_SPACE_FORMAT, remainSize.getDescString())
				+ getTotalSizeByRoot(letter));

		// A prefix test ignoring case, e.g. chosen "c:/dl" and path "C" gives
		// "C:/DL".startsWith("C"), true, so that row is checked. An empty path is passed as is,
		// and startsWith("") is always true.
		if (mChosenLetter.toUpperCase().startsWith(
				TextUtils.isEmpty(letter) ? letter : letter.toUpperCase())) {
			viewholder.mRbChoose.setChecked(true);
		} else {
			viewholder.mRbChoose.setChecked(false);
		}

		// The click handler reads this tag back to find the tapped entry, so it must be refreshed
		// whenever a recycled row is rebound.
		viewholder.mRbChoose.setTag(position);

		return convertView;
	}

	private View.OnClickListener mRadioOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RadioButton button = (RadioButton) v;
			int position = (Integer) button.getTag();
			SpaceEntity partition = (SpaceEntity) getItem(position);

			// Exact, case-sensitive comparison, unlike the prefix match in getView. Tapping the
			// current choice changes nothing and fires no callback.
			if (!TextUtils.equals(partition.getPath(), mChosenLetter)) {
				mChosenLetter = partition.getPath();
				mChooseChangeListener.onChanged(mChosenLetter);
				notifyDataSetChanged();
			}
		}
	};
	@Override
	public Object getItem(int position) {
		return mSpaceEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface OnChoosePartitionChanged {
		public void onChanged(String chosenLetter);
	}


	static class ViewHolder {
		RadioButton mRbChoose;
		TextView mTvPartitionName;
		TextView mTvPartitionRoom;

		ViewHolder(View view) {
			mRbChoose = ButterKnife.findById(view, R.id.rb_check);
			mTvPartitionName = ButterKnife.findById(view, R.id.tv_partition_name);
			mTvPartitionRoom = ButterKnife.findById(view, R.id.tv_partition_room);
		}

	}

	/**
	 * Returns the device name of the first partition whose upper-cased letter starts with the
	 * upper-cased root. With no match, it returns the fixed prefix plus the upper-cased root, and
	 * "" for an empty root.
	 */
	public String getNameByRoot(String root) {
		if (!TextUtils.isEmpty(root)) {
			root = root.toUpperCase();
		} else {
			return "";
		}
		List<XL9XZBPartition> pts = XZBDeviceManager.getInstance().getCurrentPartitions();
		for (XL9XZBPartition p : pts) {
			String xlPart = p.getLetter();
			if (!TextUtils.isEmpty(xlPart) && xlPart.toUpperCase().startsWith(root)) {
				return p.getDeviceName();
			}
		}
		return "移动磁盘-" + root;
	}


	/**
	 * Uses the same first-prefix match as getNameByRoot, and returns the formatted total for that
	 * partition, or "" when the root is empty or nothing matches.
	 */
	public String getTotalSizeByRoot(String root) {

		if (!TextUtils.isEmpty(root)) {
			root = root.toUpperCase();
		} else {
			return "";
		}

		List<XL9XZBPartition> pts = XZBDeviceManager.getInstance().getCurrentPartitions();
		for (XL9XZBPartition p : pts) {
			String xlPart = p.getLetter();
			if (!TextUtils.isEmpty(xlPart) && xlPart.toUpperCase().startsWith(root)) {
				return String.format(TOTAL_SIZE_FORMAT, ConvertUtil.convertFileSizeComp(p.getTotalSpace(), 1).getDescString());
			}
		}
		return "";

	}
}
