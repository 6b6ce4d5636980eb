/*
 * Adapter for a timeline grid in which each day's photos and videos follow a date-tag cell that
 * shows the day, year/month, weekday and a blurred thumbnail. updateItems builds mItemList. Types
 * 1 and 3 append files at the end, and type 3 clears first. Any other type inserts files at the
 * head and then restores the scroll position through the attached AbsListView. In edit mode,
 * updateItemView and updateTimeTagSelectedState keep each item's isSelected flag, mSelectedList
 * and mSelectedTimeTags in step, so a tag is selected when every file of its day is. getView picks
 * one of two layouts by view type and sizes both as squares from ItemWidthCallback.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.cyvolio.library.utils.BitmapUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLImage;
import com.cyvolio.timealbum.dev.xl_file.XLVideo;
import com.cyvolio.timealbum.helper.XLFileCollection;
import com.cyvolio.timealbum.tools.TimeAlbumUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 时间轴的GridView的adapter
 */
public class TimelineListAdapter extends BaseAdapter {


	/**
	 * One holder class serves both layouts, so only the fields found in the inflated layout are
	 * set: dayText, yearText, weekText and timeTagContainer stay null on file cells, while
	 * durationText, videoMark and statusView stay null on tag cells.
	 */
	public static class ViewHolder {
		public ViewGroup wholeView; // 整个控件部分
		public ImageView imageView; // 图片的imageView
		public ImageView selectView; // 显示选中状态
		public TextView dayText; // 日期文字
		public TextView yearText; // 年和月的文字
		public TextView weekText; // 星期文字
		public View timeTagContainer; // 时间tag的外框

		// for timeline video
		public TextView durationText; // 视频时间
		public ImageView videoMark; // 视频标识
		public ImageView statusView; // 视频 图片的 各种状态文字或者图片

		/**
		 * Gets the selected color when the cell is selected, 0 when not, and the pressed-state
		 * selector outside edit mode.
		 */
		public View selectBackground;

	}

	/**
	 * One grid cell, either a date tag or a file; a tag also points at a file of its day, which
	 * supplies its date and blurred image.
	 */
	public static class TimelineItem {
		/**
		 * Held softly so the blurred bitmap can be reclaimed under memory pressure; getView then
		 * finds null and loads it again.
		 */
		private SoftReference<Bitmap> blurBitmapSRef;
		
		public boolean isTimeTag = false;

		public long timeTag = 0; // 当前时间tag的时间
		public XLFile file = null; // 当前的file
		public boolean isSelected = false;

		public Bitmap getBlurBitmap() {
			return blurBitmapSRef != null ? blurBitmapSRef.get() : null;
		}

		final void setBlurBitmap(Bitmap bmp) {
			this.blurBitmapSRef = new SoftReference<Bitmap>(bmp);
		}

	}

	private static final int VIEWTYPE_ITEM = 0;

	private static final int VIEWTYPE_DATE = 1;

	private Context mContext;

	/**
	 * Used only to keep the visible rows in place after updateItems inserts at the head; when it
	 * is null, that step is skipped.
	 */
	AbsListView mAbsListView;

	private XLFileCollection mFileCollection = null;

	private boolean isEditStyle = false;
	/**
	 * Shared by every tag cell: shows a placeholder while loading and a transparent image on an
	 * empty URI or failure, caches in memory and on disk, decodes as RGB_565, blurs with radius
	 * 30, then fades in over 300 ms only for images loaded from the network.
	 */
	private static DisplayImageOptions options4TimeTag = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_default)
			.showImageForEmptyUri(R.drawable.transparent).showImageOnFail(R.drawable.transparent)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true).considerExifParams(true).postProcessor(new BitmapProcessor() {

				@Override
				public Bitmap process(Bitmap bitmap) {
					return BitmapUtil.fastblur(bitmap, 30);
				}
			}).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();

	private ItemWidthCallback itemWidthCallback;

	/**
	 * Kept in display order: each day's group is its tag followed by that day's files, and every
	 * non-empty list starts with a tag.
	 */
	List<TimelineItem> mItemList = new LinkedList<TimelineItem>(); // 展示的

	// 已经选择的图片
	private List<TimelineItem> mSelectedList = new LinkedList<TimelineItem>();
	
	/**
	 * Tags whose whole day is selected; updateItems reads the last one to auto-select appended
	 * files of the same day.
	 */
	private List<TimelineItem> mSelectedTimeTags = new LinkedList<TimelineItem>();

	private SimpleDateFormat weekdayNameFormat; // 星期名称的日期格式化工具


	public TimelineListAdapter(Context context,
			ItemWidthCallback itemWidthCallback, XLFileCollection fileCollection) {

		this.itemWidthCallback = itemWidthCallback;
		this.mContext = context;
		this.mFileCollection = fileCollection;
		String day_name_format = mContext.getString(R.string.day_name_format);
		// The weekday pattern comes from a string resource and is formatted with the device
		// locale.
		weekdayNameFormat = new SimpleDateFormat(day_name_format, Locale.getDefault());
	}

	public void setAbsListView(AbsListView mAbsListView) {
		this.mAbsListView = mAbsListView;
	}
	/**
	 * Reused by getView for every tag cell so no Date is allocated per bind.
	 */
	private Date subDate= new Date();
	/**
	 * getItemWidth gives the side length used for every cell and for its image view, so cells come
	 * out square.
	 */
	public static interface ItemWidthCallback {
		int getItemWidth();

		boolean isEditStyle();
	}

	/**是否是同一天*/
	private static boolean isSameDateOfFiles(XLFile file1, XLFile file2) {
	
		
		// Compares only the calendar fields, so two files taken at any times of the same day
		// match.
		return file1.getYear() == file2.getYear() && file1.getMonth() == file2.getMonth() && file1.getDay() == file2.getDay();
	}

	/**
	 * 更新视频图片列表
	 * @param type 为1或3时追加到列表末尾(为3时先清空), 其他值时插入到列表前面
	 * @param fileList XLFile列表
	 *
	 * @return 追加的文件中有被自动选中的返回1, 否则返回0
	 */
	public int updateItems(int type, List<XLFile> fileList) {

		// For head inserts, each file is placed in front of the one before it, so the last file in
		// fileList ends up nearest the top. Example from an empty list with A and B on day 1 and C
		// on day 2: [A], then [B,A], then C differs, so tag T1 is placed before B, giving
		// [C,T1,B,A]; finally head C is not a tag, which gives [T2,C,T1,B,A].
		if (type != 1 && type != 3
				&& fileList != null
				&& fileList.size() != 0) {
			final int preSize = mItemList.size();
			int startIndex = 0;
			// Seeds an empty list with the first file so the loop always has a head item to
			// compare against, and the loop starts at the second file.
			if (mItemList.size() == 0) {
				startIndex = 1;
				TimelineItem item = new TimelineItem();
				item.isTimeTag = false;
				item.file = fileList.get(0);
				mItemList.add(0 ,item);
				
			}
			TimelineItem item = mItemList.get(0);
			for (int i = startIndex; i < fileList.size(); i++) {
				XLFile file = fileList.get(i);
				if(!isSameDateOfFiles(item.file,file)){
					// A new day starts; if the head is still a file, its group has no tag yet, so
					// one is inserted for that day before the new file goes above it.
					if(!item.isTimeTag){
						// 增加时间tag
						TimelineItem timeTagItem = new TimelineItem();
						timeTagItem.isTimeTag = true;
						timeTagItem.timeTag = item.file.getCreateTime();
						timeTagItem.file = item.file;
						mItemList.add(0, timeTagItem);
						
					}
					// 增加新的一条
					TimelineItem newItem = new TimelineItem();
					newItem.isTimeTag = false;
					newItem.file = file;
					mItemList.add(0,newItem);
					
				}else{
					// 将最新的一个item更新, 然后再将相同的时间插入前面
					int inserIndex = 0;
					// If the head is already a tag for this day, the new file goes just below it,
					// and the tag switches to this file and drops its cached blur so the image is
					// reloaded.
					if(item.isTimeTag){
						inserIndex = 1;
						// 前一个是时间tag,就更新前一个
						// 同一天的数据更新
						item.file = file;
						item.blurBitmapSRef = null;
					}
					// 相同一天的数据插入
					TimelineItem newItem = new TimelineItem();
					newItem.isTimeTag = false;
					newItem.file = file;
					mItemList.add(inserIndex,newItem);
					
				}
				// The head changes after every insert and is the reference for the next file's
				// date check.
				item = mItemList.get(0);
			}
			// Closes the topmost group, whose tag the loop never adds.
			item = mItemList.get(0);
			if(!item.isTimeTag){
				// 增加时间tag
				TimelineItem timeTagItem = new TimelineItem();
				timeTagItem.isTimeTag = true;
				timeTagItem.timeTag = item.file.getCreateTime();
				timeTagItem.file = item.file;
				mItemList.add(0, timeTagItem);
				
			}
			notifyDataSetChanged();
			if (mAbsListView != null) {
				mAbsListView.post(new Runnable() {
					@Override
					public void run() {
						
						// Every inserted row lies above the old content, so moving the selection
						// down by the number of added rows (size after minus size before) keeps
						// the same rows on screen; posting waits until the grid has applied
						// notifyDataSetChanged.
						mAbsListView.setSelection((mItemList.size() - preSize)
								+ mAbsListView.getFirstVisiblePosition());// 保持原来可见的条目位置不变
					}
				});
				return 0;
			}
		} else if (type == 1 || type == 3) {
			boolean needClear = false;
			// Type 3 replaces the content, so both selection lists are emptied along with the
			// items.
			if(type==3&&mItemList.size()!=0){
				needClear =true;
				mItemList.clear();
				mSelectedList.clear();
				mSelectedTimeTags.clear();
			}
			
			if(fileList==null ||fileList.size()==0){
				// With nothing to add, a refresh is only needed when a clear happened.
				if(needClear){
					notifyDataSetChanged();
				}
				return 0;
			}
			XLFile preFile = null;
			// Appending continues the last group: files of the same day as the last item join it
			// without a new tag.
			if(mItemList.size()>0){
				preFile  = mItemList.get(mItemList.size()-1).file;
			}
			// Empty list: the first tag is created from the first file, so the loop below does not
			// add a second tag for it.
			if(preFile==null){
				// 第一个时间tag
				TimelineItem item = new TimelineItem();
				item.isTimeTag  = true;
				item.timeTag = fileList.get(0).getCreateTime();
				item.file = fileList.get(0);
				mItemList.add(item);
				preFile = item.file;
			}
			
			boolean hasSelected = false;
			for(XLFile file:fileList){ 
				long addTime = file.getCreateTime();
				if(!isSameDateOfFiles(preFile, file)){
					// 重新增加时间tag
					TimelineItem item = new TimelineItem();
					item.isTimeTag  = true;
					item.timeTag = addTime;
					item.file = file;
					mItemList.add(item);
					preFile = file;
				}
				TimelineItem newItem = new TimelineItem();
				newItem.isTimeTag  = false;
				newItem.file = file;
				mItemList.add(newItem);
				// In edit mode, a file appended to the day of the most recently selected tag is
				// selected too, which keeps a fully selected day fully selected as more of its
				// files load.
				if(isEditStyle()){
					if(mSelectedTimeTags.size()>0){
						TimelineItem selectedTimeTag = mSelectedTimeTags.get(mSelectedTimeTags.size()-1);
						if(isSameDateOfFiles(selectedTimeTag.file, file)){
							newItem.isSelected = true;
							 mSelectedList.add(newItem);
							 hasSelected = true;
						}
					}
				}
			}
			notifyDataSetChanged();
			return hasSelected?1:0;
		}
		return 0;

	}

	/**
	 * Call after changing a file item's isSelected; it redraws that cell and then decides the
	 * group's tag state. For the group [T,a,b] with b selected, selecting a scans a and b, finds
	 * no mismatch and selects T; deselecting any item while T is selected deselects T.
	 */
	public void updateItemView(TimelineItem item, View convertView) {

		if (!item.isTimeTag) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (item.isSelected) {
				holder.selectView.setImageResource(R.drawable.common_btn_selected);
				holder.selectBackground.setBackgroundColor(mContext.getResources().getColor(R.color.selected_background_color));
				mSelectedList.add(item);
			} else {
				holder.selectView.setImageResource(R.drawable.transparent);
				holder.selectBackground.setBackgroundColor(0);
				mSelectedList.remove(item);
			}
			
			
			
			// Walks back from the item to the nearest tag, which is the start of its group.
			int index = mItemList.indexOf(item);
			TimelineItem timeTagItem = null;
			if(index!=-1){
				
				for(int i=index-1;i>=0;i--){
					TimelineItem findItem = mItemList.get(i);
					if(findItem.isTimeTag){
						index = i;
						break;
					}
				}
				
				timeTagItem = mItemList.get(index);
			}else{
				return;
			}
			boolean needNotifyDataChanged = false;
			boolean needResetTimeTag =false;
			// 同一组内其余条目的选择状态是否都与当前条目一致
			boolean reachedGroupEnd = true;
			// Scans the group up to the next tag. Reaching the item itself while it is deselected
			// stops the scan, and the tag is reset if it was selected. Any member whose state
			// differs from the item's means the group is mixed, so the tag cannot be selected.
			for(int i=index+1;i<mItemList.size();i++){
				TimelineItem findItem = mItemList.get(i);
				if(findItem.isTimeTag){
					break;
				}else{
							
					if(findItem==item){
						if(!item.isSelected){
							if (timeTagItem.isSelected) {
								needResetTimeTag = true;
								break;
							} else  {
								needResetTimeTag = false;
								break;
							}
						}
					}
				}
				if(findItem.isSelected != item.isSelected ){
					reachedGroupEnd = false;
					if (timeTagItem.isSelected) {
						needResetTimeTag = true;
						break;
					} else  {
						break;
					}
				}else{
					// 状态一样继续
					continue;
				}
			}
			
			if(needResetTimeTag){
				timeTagItem.isSelected = false;
				mSelectedTimeTags.remove(timeTagItem);
				needNotifyDataChanged =true;
			}
			// The scan reached the group's end with every member matching a selected item, so the
			// whole day is selected.
			if(reachedGroupEnd && item.isSelected){
				timeTagItem.isSelected = true;
				mSelectedTimeTags.add(timeTagItem);
				needNotifyDataChanged = true;
			}
			// Refreshes the whole grid only when the tag changed, because the tag cell is drawn by
			// getView, not here.
			if(needNotifyDataChanged){
				notifyDataSetChanged();
			}

		}

	}

	/**
	 * 改变时间tag的选择状态
	 */
	public void updateTimeTagSelectedState(TimelineItem item) {
		// The caller sets the tag's isSelected first; this copies it to every file up to the next
		// tag and updates mSelectedList, with a contains check so that no file appears in it
		// twice.
		if (!item.isTimeTag) {
			return;
		}
		int index = mItemList.indexOf(item);
		if (index == -1) {
			return;
		}
		for (int i = index + 1; i < mItemList.size(); i++) {
			TimelineItem subItem = mItemList.get(i);
			if (subItem.isTimeTag) {
				break;
			}
			subItem.isSelected = item.isSelected;
			if (subItem.isSelected) {
				if (!mSelectedList.contains(subItem)) {
					mSelectedList.add(subItem);
				}
			} else {
				mSelectedList.remove(subItem);
			}
		}
		
		if(item.isSelected){
			
			mSelectedTimeTags.add(item);
		}else{
			mSelectedTimeTags.remove(item);
		}
	}

	/** 获取已选择的条目 */
	List<TimelineItem> getSelectedList() {
		// Returns the live list rather than a copy, so changes by the caller affect the adapter's
		// selection state.
		return mSelectedList;
	}


	public List<TimelineItem> getItemList() {
		return mItemList;
	}

	List<TimelineItem> getSelectedTimeTags() {
		return mSelectedTimeTags;
	}
	/** 清空数据 */
	public void clearData() {
		// The selection lists hold the same items as mItemList, so they are emptied together to
		// leave no stale selections.
		mItemList.clear();
		mSelectedList.clear();
		mSelectedTimeTags.clear();
		notifyDataSetChanged();
	}

	/** 设置是否是编辑模式 */
	public void setEditStyle(boolean isEditStyle) {
		this.isEditStyle = isEditStyle;
	}

	/**
	 * 是否是编辑模式
	 */
	private boolean isEditStyle() {
		return this.isEditStyle;
	}

	/** 获取数据的数量 */
	public int getCount() {
		return mItemList.size();
	}

	public TimelineItem getItem(int position) {
		return mItemList.get(position);
	}
	
	/** 获取 某一个文件的位置 */
	public int getFilePosition(XLFile file) {
		// Matches by identity and skips tags, because a tag refers to the same file object as one
		// of its day's items.
		for (int i=0;i<mItemList.size();i++) {
			TimelineItem item =mItemList.get(i);
			if(!item.isTimeTag&&item.file==file){
				return i;
			}
		}
		return -1;
	}

	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when items are inserted at the
		// head.
		return position;
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types let the list recycle tag cells and file cells separately, so convertView
		// always has the layout its holder expects.
		if (getItem(position).isTimeTag) {
			return VIEWTYPE_DATE;
		} else {
			return VIEWTYPE_ITEM;
		}
	}

	/**
	 * Builds a holder only on inflation and reuses it from the view's tag afterwards; all content
	 * and selection state is rebound on every call because cells are recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			if (type == VIEWTYPE_ITEM) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.timeline_gridview_item, null);
				AbsListView.LayoutParams absListViewParams = new AbsListView.LayoutParams(
						itemWidthCallback.getItemWidth(),
						itemWidthCallback.getItemWidth());// 图片的变长

				ViewGroup containerView = (ViewGroup) convertView
						.findViewById(R.id.container);
				containerView.setLayoutParams(absListViewParams);
				viewHolder = new ViewHolder();
				viewHolder.wholeView = containerView;
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.iamgeView);
				viewHolder.selectView = (ImageView) convertView
						.findViewById(R.id.selectView);
				viewHolder.durationText = (TextView) convertView
						.findViewById(R.id.timeText);
				viewHolder.selectBackground = convertView.findViewById(R.id.selectBackground);
				viewHolder.videoMark = (ImageView) convertView
						.findViewById(R.id.videoMark);
				viewHolder.statusView = (ImageView) convertView
						.findViewById(R.id.statusView);
				convertView.setTag(viewHolder);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.timeline_gridview_item_date, null);
				AbsListView.LayoutParams absListViewParams = new AbsListView.LayoutParams(
						itemWidthCallback.getItemWidth(),
						itemWidthCallback.getItemWidth());// 图片的变长

				ViewGroup containerView = (ViewGroup) convertView
						.findViewById(R.id.container);
				containerView.setLayoutParams(absListViewParams);

				viewHolder = new ViewHolder();
				viewHolder.wholeView = containerView;
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.iamgeView);
				viewHolder.selectView = (ImageView) convertView
						.findViewById(R.id.selectView);
				viewHolder.selectBackground = convertView.findViewById(R.id.selectBackground);
				// 日期文字
				Typeface tfRoboroRegular = Typeface.createFromAsset(
						mContext.getAssets(), "fonts/Roboto-Regular.ttf");
				viewHolder.dayText = (TextView) convertView
						.findViewById(R.id.dayText);
				viewHolder.dayText.setTypeface(tfRoboroRegular);

				Typeface tfRobotoLight = Typeface.createFromAsset(
						mContext.getAssets(), "fonts/Roboto-Light.ttf");
				viewHolder.yearText = (TextView) convertView
						.findViewById(R.id.yearText);

				viewHolder.yearText.setTypeface(tfRobotoLight);

				viewHolder.weekText = (TextView) convertView
						.findViewById(R.id.weekText);

				viewHolder.timeTagContainer = convertView
						.findViewById(R.id.timeTagContainer);

				convertView.setTag(viewHolder);

			}

			ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
			layoutParams.height = itemWidthCallback.getItemWidth();
			layoutParams.width = itemWidthCallback.getItemWidth();
			viewHolder.imageView.setLayoutParams(layoutParams);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final TimelineItem item = getItem(position);
		if (item.isTimeTag) {
			XLFile file = item.file;
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.selectView.setVisibility(View.GONE);
			viewHolder.dayText.setText(String.valueOf(file.getDay()));
			// createTime is multiplied by 1000 before it becomes a Date, which takes milliseconds.
			subDate.setTime(file.getCreateTime()*1000);
			viewHolder.yearText.setText(file.getYear()+ "/" + file.getMonth());
			viewHolder.weekText.setText( weekdayNameFormat.format(subDate));
			
			Bitmap bitmap = item.getBlurBitmap();
			// A cached blur is shown directly; cancelling the loader's task first stops an earlier
			// request for this recycled view from replacing it later.
			if(bitmap!=null && !bitmap.isRecycled()){
				 ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
				 viewHolder.imageView.setImageBitmap(bitmap);
			}else{
				DiskImageLoader.displayImage(item.file, file.getImageType(), viewHolder.imageView,
						 options4TimeTag , new SimpleImageLoadingListener() {
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// Keeps the loaded bitmap on the item so later binds skip the load
								// and blur.
								item.setBlurBitmap(loadedImage);
								
							}
						}, null);
			}
		
		} else {
			XLFile file = item.file;
			if (file instanceof XLImage) {
				XLImage image = (XLImage)file;
				viewHolder.videoMark.setVisibility(View.GONE);
				viewHolder.durationText.setVisibility(View.GONE);
				viewHolder.imageView.setVisibility(View.VISIBLE);
				viewHolder.selectView.setVisibility(View.VISIBLE);
				
				String imageUrl = image.getThumbnailUrl(image.getImageType());
				DiskImageLoader.displayImage(imageUrl, viewHolder.imageView);
			} else if (file instanceof XLVideo) {
				XLVideo video = (XLVideo) file;
				viewHolder.videoMark.setVisibility(View.VISIBLE);
				viewHolder.durationText.setVisibility(View.VISIBLE);

				viewHolder.durationText.setText(TimeAlbumUtil.getTimeString2(video.getDuration()));
				

				String imageUrl = video.getThumbnailUrl(video.getImageType());
				DiskImageLoader.displayImage(imageUrl, viewHolder.imageView);
			}

		}

		{
			// Runs for tags and files alike, so in edit mode a tag cell's select marker is shown
			// again even though it was hidden above.
			if (isEditStyle()) {
				viewHolder.selectView.setVisibility(View.VISIBLE);
				if (item.isSelected) {
					viewHolder.selectView.setImageResource(R.drawable.common_btn_selected);
					viewHolder.selectBackground.setBackgroundColor(mContext.getResources().getColor(R.color.selected_background_color));
				}else{
					viewHolder.selectView.setImageResource(R.drawable.transparent);
					viewHolder.selectBackground.setBackgroundColor(0);
				}

			} else {
				// Leaving edit mode clears each item's flag as it is bound, and the cell falls
				// back to the pressed-state selector.
				item.isSelected = false;
				viewHolder.selectView.setVisibility(View.GONE);
				viewHolder.selectBackground.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.timeline_griditem_selector));
			}
		}

		return convertView;
	}

}
