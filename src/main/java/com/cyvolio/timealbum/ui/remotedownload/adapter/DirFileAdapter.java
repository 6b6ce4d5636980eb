/*
 * Shows a list of File entries in one of two modes. In storage mode each entry is a storage root
 * labelled by its position and by storageExternalFlags, always with the folder icon and arrow;
 * otherwise each entry shows its own name, with the folder icon and arrow for directories and the
 * BT icon without arrow for anything else.
 */
package com.cyvolio.timealbum.ui.remotedownload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DirFileAdapter extends BaseAdapter {
	private List<File> files;
	private LayoutInflater inflater = null;
	private boolean isStorageMode = false;
	private Map<String, Boolean> storageExternalFlags;

	public DirFileAdapter(Context context, List<File> files, Map<String, Boolean> storageExternalFlags, boolean isStorageMode) {
		inflater = LayoutInflater.from(context);
		this.files = files;
		this.isStorageMode = isStorageMode;
		this.storageExternalFlags = storageExternalFlags;
	}

	public int getCount() {
		return files.size();
	}

	public Object getItem(int position) {
		return files.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DirFileViewHolder viewHolder = null;
		// A new row builds its holder once; a recycled row gets it back from the view tag.
		if (convertView == null) {
			viewHolder = new DirFileViewHolder();
			convertView = inflater.inflate(R.layout.mine_query_dir_file_child_item, null);
			viewHolder.thumb = (ImageView) convertView.findViewById(R.id.iv_file_thumb);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.tv_file_desc);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(viewHolder);
		}else viewHolder = (DirFileViewHolder)convertView.getTag();

		File file = files.get(position);
		if(isStorageMode){
			// The first entry gets the removable disk label regardless of its path; only later
			// entries consult the flag map.
			if(position == 0){
				viewHolder.desc.setText("移动硬盘");
			}else{
				// The map needs an entry for each such path: a missing key gives null, and
				// unboxing it throws NullPointerException. True selects the external card label,
				// false the internal one.
				if(storageExternalFlags.get(file.getPath()))viewHolder.desc.setText("外部存储卡");
				else viewHolder.desc.setText("内部存储卡");
			}

			viewHolder.thumb.setImageResource(R.drawable.query_dir_folder);
			viewHolder.arrow.setVisibility(View.VISIBLE);
		}else{
			if (file.isDirectory()) {
				viewHolder.thumb.setImageResource(R.drawable.query_dir_folder);
				viewHolder.arrow.setVisibility(View.VISIBLE);
			} else {
				viewHolder.thumb.setImageResource(R.drawable.remote_download_bt_ic);
				viewHolder.arrow.setVisibility(View.GONE);
			}

			viewHolder.desc.setText(file.getName());
		}

		return convertView;
	}

	class DirFileViewHolder {
		ImageView thumb;
		TextView desc;
		ImageView arrow;
	}
}
