/*
 * List adapter that renders one folder-browser row per File. In root mode the rows are storage
 * locations labelled by position and removability. Otherwise they are directory entries labelled
 * by name, with a folder or file icon. The given list and map are kept rather than copied, so the
 * caller's changes show on the next notifyDataSetChanged.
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

public class FileListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<File> list_file;
	/**
	 * Keyed by File.getPath(). In root mode it needs an entry for every row after the first,
	 * because a missing key unboxes null and throws.
	 */
	private Map<String, Boolean> is_removale_map;
	private boolean isRoot = false;

	public FileListAdapter(Context context, List<File> list_file,
			Map<String, Boolean> is_removale_map, boolean isRoot) {
		super();
		mInflater = LayoutInflater.from(context);
		this.list_file = list_file;
		this.isRoot = isRoot;
		this.is_removale_map = is_removale_map;

	}

	@Override
	public int getCount() {
		return list_file.size();
	}

	@Override
	public Object getItem(int position) {
		return list_file.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Recycled rows reuse the ViewHolder stored in the tag, so every branch below must reset
		// the text, icon and arrow visibility.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.mine_query_dir_file_child_item, null);
			holder.ivThumb = (ImageView) convertView
					.findViewById(R.id.iv_file_thumb);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.tv_file_desc);
			holder.ivArrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		File f = list_file.get(position);

		if (isRoot) {
			// The first root row is always labelled as the removable hard disk whatever its File
			// is. Later rows are external or internal cards depending on the map value.
			if (position == 0) {
				holder.tvDesc.setText("移动硬盘");
			} else {
				if (is_removale_map.get(f.getPath())) {
					holder.tvDesc.setText("外部存储卡");
				} else {
					holder.tvDesc.setText("内部存储卡");
				}
			}
			holder.ivThumb.setImageResource(R.drawable.query_dir_folder);
			holder.ivArrow.setVisibility(View.VISIBLE);
		} else {
			// A directory gets the folder icon and a visible arrow. A file gets the download icon,
			// and its arrow is GONE so it takes up no space.
			if (f.isDirectory()) {
				holder.ivThumb.setImageResource(R.drawable.query_dir_folder);
				holder.ivArrow.setVisibility(View.VISIBLE);
			} else {
				holder.ivThumb.setImageResource(R.drawable.remote_download_bt_ic);
				holder.ivArrow.setVisibility(View.GONE);
			}
			holder.tvDesc.setText(f.getName());

		}

		return convertView;
	}

	/**
	 * Inner (non-static) holder that caches the three child views found once per inflated row.
	 */
	class ViewHolder {
		ImageView ivThumb, ivArrow;
		TextView tvDesc;

	}

}
