/*
 * Backs a grid of videos in which each cell shows a thumbnail sized from half the screen width,
 * the file name, a duration label and, in edit mode, a selection mark. Cells come from an
 * XLFileCollectionInf, and getView asks it to load more as the grid nears the loaded end.
 * Selection is kept in mSelectedItems keyed by file id and is shared by getView, setSelectItem and
 * the host. Because of the id keys, a selection stays with the same files when deleteFiles removes
 * others and positions shift.
 */
package com.cyvolio.timealbum.ui.album;

import com.cyvolio.library.utils.DimenUtil;
import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.common.XLFileCollectionInf;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.dev.XLVideo;
import com.cyvolio.timealbum.tools.TimeAlbumUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

public class AlbumVideoGridAdapter extends BaseAdapter {
	private XLFileCollectionInf mData;
	private LayoutInflater inflater;
	
	public class ViewHolder {
		public ImageView videoShot;
		public ImageView videoIcon;
		public TextView videoName;
		public TextView videoLength;
		public View selectBackground;
		public ImageView selectView;
	}
	
	/**
	 * Values are the selected files themselves, so the host can act on them without looking them
	 * up again.
	 */
	private LongSparseArray<XLFile> mSelectedItems = new LongSparseArray<XLFile>();
	private boolean isEditStyle;
	private Context mContext;
	private int shotHeight;
	private int shotWidth;
	
	public AlbumVideoGridAdapter(XLFileCollectionInf data, Context context) {
		inflater = LayoutInflater.from(context);
		mData = data;
		// Example: on a 1080 px wide screen the shot is 540 x 341 px (540 / 1.58 = 341.7,
		// truncated).
		shotWidth = DimenUtil.getScreenWidth(context) / 2;
		shotHeight = (int)(shotWidth / 1.58);
		mContext = context;
	}
	
	public boolean isEditStyle() {
		return isEditStyle;
	}
	
	/**
	 * Selection is cleared only when edit mode is left, so entering it always starts from the set
	 * emptied on the last exit.
	 */
	public void toggleEditMode() {
		isEditStyle = !isEditStyle;
		
		if(!isEditStyle) {
			mSelectedItems.clear();
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * view must be the cell currently bound to position, because its holder is repainted directly
	 * while the file at position is toggled by id.
	 */
	public void setSelectItem(int position, View view) {
		XLFile xlfile = mData.getFile(position);
		ViewHolder holder = (ViewHolder)view.getTag();
		if(mSelectedItems.get(xlfile.getId()) != null) {
			mSelectedItems.remove(xlfile.getId());
			holder.selectView.setImageResource(R.drawable.transparent);
			holder.selectBackground.setBackgroundColor(0);
		} else {
			mSelectedItems.put(xlfile.getId(), xlfile);
			holder.selectView.setImageResource(R.drawable.common_btn_selected);
			holder.selectBackground.setBackgroundColor(mContext.getResources().getColor(R.color.selected_background_color));
		}
	}
	
	/**
	 * Removes by id, so the order of ids does not matter; the grid rebinds once after all
	 * removals.
	 */
	public void deleteFiles(long[] fileIds) {
		for(int i = 0; i < fileIds.length; i++) {
			mData.removeFile(fileIds[i]);
		}
		
		notifyDataSetChanged();
	}

	public LongSparseArray<XLFile> getSelectedItems() {
		return mSelectedItems;
	}


	@Override
	public int getCount() {
		return mData.getFileCount();
	}

	@Override
	public Object getItem(int position) {
		return mData.getFile(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Example: with 40 files loaded, positions 28 to 39 call loadBehind until the collection
		// reports its tail. The request is made before binding so loading starts early.
		if(position >= mData.getFileCount() - 12 && !mData.reachTail()) {
			mData.loadBehind();
		} 
		ViewHolder holder;
		if(convertView != null) {
			holder = (ViewHolder)convertView.getTag();
		} else {			
			convertView = inflater.inflate(R.layout.album_video_grid_item, null);	
			holder = new ViewHolder();
			holder.videoShot = (ImageView)convertView.findViewById(R.id.video_shot);
			holder.videoIcon = (ImageView)convertView.findViewById(R.id.video_icon);
			holder.videoName = (TextView)convertView.findViewById(R.id.video_name);
			holder.videoLength = (TextView)convertView.findViewById(R.id.video_length);
			holder.selectBackground = convertView.findViewById(R.id.selectBackground);
			holder.selectView = (ImageView)convertView.findViewById(R.id.selectView);
			
			// Size is set once per inflated cell because every cell is the same size; recycled
			// cells keep these params.
			android.view.ViewGroup.LayoutParams params = holder.videoShot.getLayoutParams();
			params.height = shotHeight;
			params.width = shotWidth;
			holder.videoShot.setLayoutParams(params);
			params = holder.selectBackground.getLayoutParams();
			params.height = shotHeight;
			params.width = shotWidth;
			holder.selectBackground.setLayoutParams(params);
			convertView.setTag(holder);
		}
		// The cast requires that the collection holds only XLVideo files.
		XLVideo video = (XLVideo) mData.getFile(position);
		DiskImageLoader.displayImage(video,  video.getImageType(), holder.videoShot, DiskImageLoader.viedoDefaultOptions);
		// The thumbnail view carries the video it shows, separate from the holder tag on the cell.
		holder.videoShot.setTag(video);
		
		holder.videoIcon.setImageResource(R.drawable.common_btn_video_big);
		String name = video.getFileName();															//获取当前视频名
		holder.videoName.setText(name);
		
		long duration = video.getDuration();
		if (duration > 0) {
			holder.videoLength.setVisibility(View.VISIBLE);
			holder.videoLength.setText(TimeAlbumUtil.getTimeString2(duration));
        } else {
			// INVISIBLE rather than GONE keeps the label's space in the layout.
			holder.videoLength.setVisibility(View.INVISIBLE);
        }
		// In edit mode the selection is painted from mSelectedItems by id. Otherwise the mark is
		// hidden and the background returns to the normal press selector.
		if(isEditStyle()) {
			holder.selectView.setVisibility(View.VISIBLE);
			if(mSelectedItems.get(video.getId()) != null) {
				holder.selectView.setImageResource(R.drawable.common_btn_selected);
				holder.selectBackground.setBackgroundColor(mContext.getResources().getColor(R.color.selected_background_color));
			} else {
				holder.selectView.setImageResource(R.drawable.transparent);
				holder.selectBackground.setBackgroundColor(0);
			}
		} else {
			holder.selectView.setVisibility(View.GONE);
			holder.selectBackground.setBackgroundResource(R.drawable.common_listitem_selector);
		}
		return convertView;
	}

}
