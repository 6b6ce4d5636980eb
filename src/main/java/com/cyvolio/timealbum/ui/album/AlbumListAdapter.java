/*
 * Backs the album list: each row shows an album's name, its creation date, a media count and up to
 * three thumbnails, and rows near the end ask the host for more data through
 * AlbumDisplayInterface. getView fills recycled rows through a ViewHolder stored as the row's tag.
 * setSelectItem updates the visible row in place and records the choice in selectSet. The edit
 * flag and selectSet are shared by getView and the selection methods, so every branch in getView
 * resets the count text, checkbox drawable and background that a selection may have changed.
 */
package com.cyvolio.timealbum.ui.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLTagFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class AlbumListAdapter extends 
 BaseAdapter
{
	/**
	 * Cached child views of one row, kept as the row's tag; position and tagid are rewritten on
	 * each bind, so a recycled row always names the item it currently shows.
	 */
	public class ViewHolder {
		public ImageView thumbnail1;
		public ImageView thumbnail2;
		public ImageView thumbnail3;
		public TextView tagName;
		public TextView tagTime;
		public TextView imageNum;
		public View contentView;
		public int tagid;
		public int position;		
	}
	
	/**
	 * Implemented by the host; obtainMore can be called many times near the end of the list, once
	 * for each row bound in that range.
	 */
	public interface AlbumDisplayInterface {
		public void obtainMore();
	}

	private LayoutInflater inflater;
	private ArrayList<XLTagFile> mData;
	private Context context;
	private AlbumDisplayInterface displayInterface;
	private boolean isEdit;
	/**
	 * Shared by all rows: RGB_565 uses half the bitmap memory of ARGB_8888, and resetting the view
	 * before loading keeps a recycled row from briefly showing the previous album's picture.
	 */
	private static DisplayImageOptions defaultOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_loading_stub)
			.showImageForEmptyUri(R.drawable.pic_loading_stub)
			.showImageOnFail(R.drawable.pic_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true)
			.build();
	
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat formater = new SimpleDateFormat("yyyy.MM.dd");

	/**
	 * Rows within this distance of the end trigger obtainMore; see getView.
	 */
	public static final int BUFFER_COUNT = 5;
	/**
	 * Holds list positions, not tag ids, and is emptied whenever edit mode flips.
	 */
	private HashSet<Integer> selectSet = new HashSet<Integer>();

	public AlbumListAdapter(Context context, ArrayList<XLTagFile> data, AlbumDisplayInterface disInterface)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		mData = data;
		displayInterface = disInterface;
		isEdit = false;
	}
	
	/**
	 * Flips edit mode and drops any selection, then rebinds the visible rows so they switch
	 * between count text and checkbox.
	 */
	public void changeEditMode(boolean isSelectAll) {
		isEdit = !isEdit;
		selectSet.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Toggles position id in selectSet and repaints the given row directly instead of rebinding
	 * the list. The change applies only when the row's holder still shows that position, so a view
	 * recycled for another item is left alone. The selection count is returned either way, e.g. 3
	 * after a third album is added.
	 */
	public int setSelectItem(int id, View view) {
		ViewHolder holder = (ViewHolder)view.getTag();
		if(holder.position == id) {
			if(selectSet.contains(id)) {
				selectSet.remove(id);
				Drawable drawable= context.getResources().getDrawable(R.drawable.common_btn_unselect);
				holder.imageNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				holder.contentView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			} else {
				selectSet.add(id);
				Drawable drawable= context.getResources().getDrawable(R.drawable.common_btn_selected);
				holder.imageNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				holder.contentView.setBackgroundColor(context.getResources().getColor(R.color.album_list_select_bg));
			}
		}
		return selectSet.size();
	}
	
	/**
	 * Returns the live set rather than a copy, so callers see later toggles.
	 */
	public HashSet<Integer> getSelectItems() {
		return selectSet;
	}
	
	public boolean getEditMode() {
		return isEdit;
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	private void findView(View convertView, ViewHolder holder) {
		holder.thumbnail1 = (ImageView) convertView.findViewById(R.id.thumbnail_1);
		holder.thumbnail2 = (ImageView) convertView.findViewById(R.id.thumbnail_2);
		holder.thumbnail3 = (ImageView) convertView.findViewById(R.id.thumbnail_3);
		holder.tagName = (TextView) convertView.findViewById(R.id.tag_name);
		holder.tagTime = (TextView) convertView.findViewById(R.id.tag_time);
		holder.imageNum = (TextView) convertView.findViewById(R.id.image_num);
		// Loads the font from assets for each newly inflated row; recycled rows keep the typeface
		// already set.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
		holder.imageNum.setTypeface(typeface);
		holder.contentView =  convertView.findViewById(R.id.content_view);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView != null) {
			holder = (ViewHolder)convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.album_list_item, null);
			holder = new ViewHolder();	
			findView(convertView, holder);
			convertView.setTag(holder);
		}
		holder.position = position;
		holder.tagid = mData.get(position).tag.tagId;
		XLTagFile item = mData.get(position);
		holder.tagName.setText(item.tag.name);
		// createTime is in seconds; widening to long before multiplying keeps e.g. 1,500,000,000 s
		// from overflowing int when it becomes 1,500,000,000,000 ms.
		Date date = new Date(((long)item.tag.createTime) * 1000);
		holder.tagTime.setText(formater.format(date));
		// Outside edit mode the count is images plus videos and the checkbox drawable is removed;
		// in edit mode the text is cleared and the checkbox reflects selectSet.
		if(!isEdit) {
			holder.imageNum.setText(""+(item.tag.imageCount+item.tag.videoCount));
			holder.imageNum.setCompoundDrawables(null, null, null, null);
		} else {
			holder.imageNum.setText("");
			Drawable drawable;
			if(selectSet.contains(position)) {
				drawable = context.getResources().getDrawable(R.drawable.common_btn_selected);
			} else {
				drawable = context.getResources().getDrawable(R.drawable.common_btn_unselect);
			}
			holder.imageNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
		
		if(isEdit && selectSet.contains(position)) {
			holder.contentView.setBackgroundColor(context.getResources().getColor(R.color.album_list_select_bg));
		} else {
			holder.contentView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		
		// With no files or a zero total, pending loads are cancelled first, so a request started
		// for this row's previous item cannot later overwrite the default picture.
		if(item.filelist == null || item.filelist.length <= 0 || (item.tag.imageCount + item.tag.videoCount) <= 0) {
			ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail3);
			ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail2);
			ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail1);
			holder.thumbnail3.setImageResource(R.drawable.pic_default);
			holder.thumbnail2.setImageResource(R.drawable.pic_default);
			holder.thumbnail1.setImageResource(R.drawable.pic_default);
		} else {
			// Fewer than three files are spread over all three slots: one file fills every slot,
			// and two files put the first in thumbnail3 and the second in the other two. Three or
			// more files use the first three.
			if (item.filelist.length == 1) {
				DiskImageLoader.displayImage(item.filelist[0],  item.filelist[0].getImageType(), holder.thumbnail3,defaultOption);
				DiskImageLoader.displayImage(item.filelist[0],  item.filelist[0].getImageType(), holder.thumbnail2,defaultOption);
				DiskImageLoader.displayImage(item.filelist[0],  item.filelist[0].getImageType(), holder.thumbnail1,defaultOption);
				
			} else if (item.filelist.length == 2) {
				DiskImageLoader.displayImage(item.filelist[0],item.filelist[0].getImageType(), holder.thumbnail3,defaultOption);
				DiskImageLoader.displayImage(item.filelist[1], item.filelist[1].getImageType(), holder.thumbnail2,defaultOption);
				DiskImageLoader.displayImage(item.filelist[1],  item.filelist[1].getImageType(), holder.thumbnail1,defaultOption);
			} else if (item.filelist.length == 3) {
				DiskImageLoader.displayImage(item.filelist[0], item.filelist[0].getImageType(), holder.thumbnail3,defaultOption);
				DiskImageLoader.displayImage(item.filelist[1], item.filelist[1].getImageType(), holder.thumbnail2,defaultOption);
				DiskImageLoader.displayImage(item.filelist[2],item.filelist[2].getImageType(), holder.thumbnail1,defaultOption);
			} else {
				DiskImageLoader.displayImage(item.filelist[0], item.filelist[0].getImageType(), holder.thumbnail3,defaultOption);
				DiskImageLoader.displayImage(item.filelist[1], item.filelist[1].getImageType(), holder.thumbnail2,defaultOption);
				DiskImageLoader.displayImage(item.filelist[2], item.filelist[2].getImageType(), holder.thumbnail1,defaultOption);
			}

		}


		// Example: with 20 albums, positions 16 to 19 call obtainMore (16 + 5 > 20), while 15 does
		// not.
		if(position + AlbumListAdapter.BUFFER_COUNT > mData.size()) {
			displayInterface.obtainMore();
		}
		return convertView;
	}
}
