/*
 * Adapter that renders the fragment's files list as document rows, reading files, editMode and
 * selectedPositions from the fragment on each call. A row whose file id is -1 renders as an
 * upload-document entry with no date, menu or checkbox. Other rows show an icon, name and time,
 * plus a checkbox in edit mode or, otherwise, a menu icon that opens the per-file operation
 * dialog.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

class DocListAdapter extends BaseAdapter {
	final DocFragment fragment;
	
	DocListAdapter(DocFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		// Besides counting, this switches the list view. With no files it shows the empty view and
		// turns pull-to-refresh off; otherwise it removes the empty view and allows pulling both
		// ways. A null files list counts as zero.
		int count = fragment.files!=null ? fragment.files.size() : 0;
		if(count==0) {
			fragment.listView.setEmptyView(fragment.emptyView);
			fragment.listView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			fragment.listView.removeEmptyView();
			fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return fragment.files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and the holder stored in the view's tag keeps the child lookups from
		// running again.
		ItemViewHolder holder = null;
		if(convertView==null) {
			convertView = View.inflate(fragment.getActivity(), R.layout.item_cloud_tab_file_info, null);
			holder = new ItemViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_file_infos);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_file_name);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_file_date);
			holder.menuIcon = (ImageView) convertView.findViewById(R.id.iv_popup_menu);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_file);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		
		XLFileBase fileInfo = fragment.files.get(position);
		// Each branch sets every visibility it relies on, because a recycled view may come from
		// the other kind of row.
		if(fileInfo.getFileId()==-1) {
			// 导入文件按钮，无数据
			holder.icon.setImageResource(R.drawable.icon_cloud_upload_doc);
			holder.nameText.setText(fragment.getString(R.string.upload_doc));
			holder.nameText.setTextColor(fragment.getResources().getColor(R.color.text_look_over_color));
			holder.dateText.setVisibility(View.GONE);
			holder.menuIcon.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
		} else {
			// 正常数据
			holder.icon.setImageResource(FileTypeUtil.getFileIcon(fileInfo.getFileName()));
			holder.nameText.setText(fileInfo.getFileName());
			holder.nameText.setTextColor(fragment.getResources().getColor(R.color.color_black));
			holder.dateText.setVisibility(View.VISIBLE);
			
			long attr = fileInfo.getAttributes();
			// Values below 10^10 are taken as seconds and scaled to milliseconds, so 1500000000
			// becomes 1500000000000. A value already in milliseconds passes through unchanged.
			attr = attr<10000000000L ? (attr*1000L) : attr;
			String timeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(attr));
			holder.dateText.setText(timeStr);
			
			// 编辑模式
			if(fragment.editMode) {
				holder.menuIcon.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				// The checkbox reflects selection by adapter position, which equals the files
				// index used when toggling.
				holder.checkBox.setChecked(fragment.selectedPositions.contains(position));
			} 
			// 正常模式，点击POPUP菜单
			else {
				holder.menuIcon.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
			
				View.OnClickListener menuItemClickListener = new DocItemMenuClickListener(this, fileInfo);
				holder.menuIcon.setOnClickListener(menuItemClickListener);
			}
		}
		
		return convertView;
	}
	
	class ItemViewHolder {
		ImageView icon;
		LinearLayout infoLayout;
		TextView nameText;
		TextView dateText;
		ImageView menuIcon;
		CheckBox checkBox;
	}
}
