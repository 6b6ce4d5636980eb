/*
 * Lists the search results held in CloudSearchActivity.items, reusing row views through a holder
 * stored in each view's tag. Directories get a fixed icon, with the date line and the right-hand
 * icon area hidden. Files get a thumbnail or type icon, a size line and a menu icon that opens the
 * per-file menu. Each row's name is highlighted with the activity's searchText.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

class SearchResultAdapter extends BaseAdapter {

	final CloudSearchActivity activity;
	
	SearchResultAdapter(CloudSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView rely on the list being present whenever
		// rows exist.
		return activity.items != null ? activity.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		if (convertView == null) {
			// Inflated only when no recycled view is given; the holder caches the lookups so
			// recycled rows skip findViewById.
			convertView = View.inflate(activity.activity, R.layout.item_cloud_tab_file_info, null);
			holder = new SearchViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
			holder.infosLayout = (LinearLayout) convertView.findViewById(R.id.ll_file_infos);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_file_name);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_file_date);
			holder.rightIconLayout = convertView.findViewById(R.id.fl_right_icon);
			holder.menuIcon = (ImageView) convertView.findViewById(R.id.iv_popup_menu);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_file);
			convertView.setTag(holder);
		} else
			holder = (SearchViewHolder) convertView.getTag();
		
		XLFileBase file = activity.items.get(position);
		// Both branches set the visibility of the date line and the right-hand icon area, since a
		// recycled row still carries the previous file's state.
		if (file.getFileType() == XLFileBase.FileType.XLFT_DIRECTORY) {
			DiskImageLoader.displayImage("drawable://2130838099", holder.icon);
			holder.dateText.setVisibility(View.GONE);
			holder.rightIconLayout.setVisibility(View.INVISIBLE);
		} else {
			int fileType = FileTypeUtil.getFileType(file.getFileName());
			// 这两类文件显示缩略图，其余显示类型图标
			if (fileType == 5 || fileType == 2) {
				// For these two codes the image comes from getPathByType(2) instead of a type
				// icon.
				DiskImageLoader.displayImage(file.getPathByType(2), holder.icon);
			} else {
				String iconUrl = "drawable://" + FileTypeUtil.getFileIcon(file.getFileName());
				DiskImageLoader.displayImage(iconUrl, holder.icon);
			}
			holder.dateText.setVisibility(View.VISIBLE);
			// The second line shows getMediaId formatted by StorageUtil.formatFileSize.
			holder.dateText.setText(StorageUtil.formatFileSize(file.getMediaId(), 2));
			holder.rightIconLayout.setVisibility(View.VISIBLE);
			holder.menuIcon.setVisibility(View.VISIBLE);
			// A fresh listener is attached on each bind, so a recycled row's menu opens for its
			// current file.
			holder.menuIcon.setOnClickListener(new SearchFileMoreClickListener(this, file));
		}
		// searchText is set by SearchResultCallback only when results arrive, so names are
		// highlighted with the keyword of the last answered search, not the text being typed.
		holder.nameText.setText(activity.highlight(file.getFileName(), activity.searchText, activity.getResources().getColor(R.color.search_text_color_blue)));
		return convertView;
	}
	
	class SearchViewHolder {
		ImageView icon;
		LinearLayout infosLayout;
		TextView nameText;
		TextView dateText;
		View rightIconLayout;
		ImageView menuIcon;
		CheckBox checkBox;
	}
}
