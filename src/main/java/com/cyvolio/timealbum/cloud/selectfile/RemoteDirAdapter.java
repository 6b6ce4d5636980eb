/*
 * Draws SelectRemoteDirActivity's dirEntries as list rows, reading the shared list directly so
 * callbacks only need to call notifyDataSetChanged after changing it. Rows reuse inflated views
 * through a holder stored as the view's tag. Disk entries show used/total size, while folders and
 * files show their modified date. The icon follows the entry type, or the file name for plain
 * files.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

class RemoteDirAdapter extends BaseAdapter {
	final SelectRemoteDirActivity activity;

	RemoteDirAdapter(SelectRemoteDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count is null-safe, but getItem and getView assume the list exists; the activity
		// creates it in initIntentData before it builds the adapter.
		return activity.dirEntries != null ? activity.dirEntries.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activity.dirEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached child views, kept as the row's tag so recycled rows skip findViewById.
	 */
	class DirViewHolder {
		ImageView icon;
		TextView nameView;
		TextView infoView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DirViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(activity.activity,
					R.layout.item_cloud_select_dir_info, null);
			holder = new DirViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_file_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_file_name);
			holder.infoView = (TextView) convertView
					.findViewById(R.id.tv_file_info);

			convertView.setTag(holder);
		} else {
			holder = (DirViewHolder) convertView.getTag();
		}

		RemoteFile file = activity.dirEntries.get(position);
		// For disks, getSize holds the used size, which DiskInfoCallback fills from usedSize.
		if (file.getType() == 11) {// 磁盘
			holder.icon.setImageResource(R.drawable.query_dir_disk);

			String used = StorageUtil.formatFileSize(file.getSize(), 2);
			String total = StorageUtil.formatFileSize(file.getTotalSize(), 2);
			holder.infoView.setText(used + "/" + total);
		} else {
			if (file.getType() == 12)// 文件夹
				holder.icon.setImageResource(R.drawable.query_dir_folder);
			else {
				int iconId = FileTypeUtil.getFileIcon(file.getName());
				holder.icon.setImageResource(iconId);
			}

			// getDate is in milliseconds, already normalized in DirQueryCallback.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			String dateStr = format.format(new Date(file.getDate()));
			holder.infoView.setText(dateStr);
		}

		holder.nameView.setText(file.getName());

		return convertView;
	}
}
