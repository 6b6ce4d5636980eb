/*
 * Backs a list of DirEntity.FileEntity items as list rows, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Folder entries show an arrow and hide the size field. Other
 * entries show the size field, filled from getCacheKey. Every row gets its name and a thumbnail
 * loaded through the XLDevice given at construction.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.List;

public class PhotoAlbumAdapter extends BaseAdapter {
	private Context context;
	private List<DirEntity.FileEntity> items;
	private XLDevice device;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * A null list is rejected at once. The list is stored by reference, so getCount and getItemAt
	 * read its current contents on each call.
	 */
	public PhotoAlbumAdapter(XLDevice device, Context mContext, List<DirEntity.FileEntity> data) {
		this.device = device;
		if (data == null) {
			throw new IllegalArgumentException("data  == null");
		}
		this.items = data;
		this.context = mContext;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public DirEntity.FileEntity getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id shifts when earlier items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_query_dir_file_child_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置数据
		DirEntity.FileEntity item = getItemAt(position);
		// Both branches set both views because a recycled row may last have shown the other kind
		// of entry. Skipping either call would leave a stale arrow or size on screen.
		if (item.isFolder()) {
			viewHolder.mIvArrow.setVisibility(View.VISIBLE);
			viewHolder.mTvFileSize.setVisibility(View.GONE);
		} else {
			viewHolder.mIvArrow.setVisibility(View.GONE);
			viewHolder.mTvFileSize.setVisibility(View.VISIBLE);
			viewHolder.mTvFileSize.setText(item.getCacheKey());
		}
		viewHolder.mTvFileDesc.setText(item.getName());
		item.loadThumbnail(device, viewHolder.mIvFileThumb);
		return convertView;
	}

	static class ViewHolder {
		@InjectView(R.id.iv_file_thumb)
		ImageView mIvFileThumb;
		@InjectView(R.id.tv_file_desc)
		TextView mTvFileDesc;
		@InjectView(R.id.tv_file_size)
		TextView mTvFileSize;
		@InjectView(R.id.iv_arrow)
		ImageView mIvArrow;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

	}
}
