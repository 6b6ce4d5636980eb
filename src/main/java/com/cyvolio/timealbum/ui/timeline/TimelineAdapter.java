/*
 * Backs a grid of timeline thumbnails with one flat list in which a header Item opens each group
 * and file Items follow it. Files share a group when getWidth, getHeight and getDuration all
 * match; addFiles either builds groups on top of the list or appends them at the end.
 * setItemSelected and setGroupSelected keep Item.selected, selectedItems and selectedGroups in
 * step, and getView renders both row kinds from a recycled ViewHolder. Header thumbnails load
 * blurred, and their bitmap is kept on the Item through BitmapLoadListener.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileCollection;
import com.cyvolio.timealbum.tools.TimeAlbumUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TimelineAdapter extends BaseAdapter {

	/**
	 * Set through setListView and null until then; ScrollToRunnable reads it to restore the scroll
	 * position after rows are prepended.
	 */
	AbsListView listView = null;
	/**
	 * There are two view types, so getViewTypeCount must stay at 2 to match them.
	 */
	private static final int VIEW_TYPE_ITEM = 0;
	private static final int VIEW_TYPE_DATE = 1;
	private Context context;
	private ItemConfig config;
	private XLFileCollection fileCollection = null;;
	private boolean selectMode = false;
	/**
	 * Package-visible because ScrollToRunnable reads its size; each header is followed by the
	 * files of its group up to the next header.
	 */
	List<Item> items = new LinkedList<Item>();
	/**
	 * getView reuses this for every header date instead of allocating a new Date per row.
	 */
	private Date tmpDate = new Date();
	private SimpleDateFormat dateFormat;
	/**
	 * selectedItems mirrors the selected flag of file rows and selectedGroups that of headers;
	 * clearItems and a status-3 addFiles empty both.
	 */
	private List<Item> selectedItems = new LinkedList<Item>();
	private List<Item> selectedGroups = new LinkedList<Item>();

	public TimelineAdapter(Context context, ItemConfig config,
			XLFileCollection filesPerDay) {
		this.config = config;
		this.context = context;
		this.fileCollection = filesPerDay;
		// The pattern comes from the day_name_format string resource and is formatted in the
		// default locale.
		dateFormat = new SimpleDateFormat(
				context.getString(R.string.day_name_format), Locale.getDefault());
	}

	public void setListView(AbsListView listView) {
		this.listView = listView;
	}

	/**
	 * Groups rows by the same three values the header shows as day text and width/height text, not
	 * by timestamp.
	 */
	private static boolean isSameDate(XLFileBase file1, XLFileBase file2) {
		return (file1.getWidth() == file2.getWidth()
				&& file1.getHeight() == file2.getHeight() && file1.getDuration() == file2
					.getDuration());
	}

	/**
	 * Returns 1 only when appending in select mode auto-selected a new row, else 0. A null or
	 * empty list changes nothing apart from the status-3 reset.
	 */
	public int addFiles(int status, List<XLFileBase> files) {
		int result = 0;
		// Statuses 1 and 3 append at the end (3 resets the list first); any other status inserts at the top.
		if (status != 1 && status != 3) {
			if (files != null && files.size() != 0) {
				// The old row count, later passed to ScrollToRunnable so the previously visible
				// rows stay in place.
				int selectItemIndex = items.size();
				int start = 0;
				final int size = files.size();

				// An empty list is seeded with the first file as a plain row, so that firstItem
				// exists.
				if (items.size() == 0) {
					final Item item = new Item();
					item.isHeader = false;
					item.file = files.get(0);
					items.add(0, item);
					start = 1;
				}

				Item firstItem = items.get(0);
				// Each file lands above the previous one. With files a1, a2, b1 (a1 and a2 in one
				// group) on an empty list: [a1], then [a2, a1]; b1 then closes group a, giving
				// [HA, a2, a1] and then [b1, HA, a2, a1], and the final check adds HB on top.
				for (int i = start; i < size; i++) {
					final XLFileBase file = files.get(i);
					if (!isSameDate(firstItem.file, file)) {
						// A header is added only when the top group is not already closed by one.
						if (!firstItem.isHeader) {
							final Item header = new Item();
							header.isHeader = true;
							header.timestamp = firstItem.file.getAttributes();
							header.file = firstItem.file;
							items.add(0, header);
						}
						final Item item = new Item();
						item.isHeader = false;
						item.file = file;
						items.add(0, item);
					} else {
						int index = 0;
						// The top group already has a header, so the new file goes just below it.
						// The header takes this file as its thumbnail and drops its cached bitmap
						// so the image reloads.
						if (firstItem.isHeader) {
							firstItem.file = file;
							firstItem.bitmapRef = null;
							index = 1;
						}
						final Item item = new Item();
						item.isHeader = false;
						item.file = file;
						items.add(index, item);
					}
					// The top row is read again because the inserts have shifted the list.
					firstItem = items.get(0);
				}

				// This ensures the list starts with a header.
				if (!firstItem.isHeader) {
					final Item header = new Item();
					header.isHeader = true;
					header.timestamp = firstItem.file.getAttributes();
					header.file = firstItem.file;
					items.add(0, header);
				}
				notifyDataSetChanged();
				if (listView != null) {
					// The scroll is posted rather than run now, so it happens on a later pass of
					// the view's message queue.
					listView.post(new ScrollToRunnable(this, selectItemIndex));
				}
			}
		} else {
			boolean selectItem = false;
			boolean needClear = false;

			// Status 3 replaces the list: rows and both selection lists are emptied, and needClear
			// ensures the view refreshes even if no files follow.
			if (status == 3 && items.size() != 0) {
				items.clear();
				selectedItems.clear();
				selectedGroups.clear();
				needClear = true;
			}

			if (files != null && files.size() != 0) {
				XLFileBase lastFile = null;
				if (items.size() > 0) {
					lastFile = items.get(items.size() - 1).file;
				}

				// On an empty list, a header is created for the first file; the loop then finds
				// file 0 in the same group and adds no second header.
				if (lastFile == null) {
					final Item item = new Item();
					item.isHeader = true;
					item.timestamp = files.get(0).getAttributes();
					item.file = files.get(0);
					items.add(item);
					lastFile = item.file;
				}

				final int filesSize = files.size();
				for (int k = 0; k < filesSize; k++) {
					final XLFileBase file = files.get(k);
					final long timestamp = file.getAttributes();
					// A change of group opens a new header whose timestamp is that file's
					// getAttributes value.
					if (!isSameDate(lastFile, file)) {

						final Item group = new Item();
						group.isHeader = true;
						group.timestamp = timestamp;
						group.file = file;

						items.add(group);
						lastFile = file;
					}

					final Item item = new Item();
					item.isHeader = false;
					item.file = file;
					items.add(item);

					// In select mode a new file joins the selection when it belongs to the most
					// recently selected group, so a selected group stays whole as more of its
					// files arrive.
					if (isSelectMode() && selectedGroups.size() > 0
							&& isSameDate(selectedGroups.get(selectedGroups.size() - 1).file, file)) {
						item.selected = true;
						selectedItems.add(item);
						selectItem = true;
					}
				}

				notifyDataSetChanged();
				result = selectItem ? 1 : 0;
			} else if (needClear) {
				notifyDataSetChanged();
			}
		}
		return result;
	}

	/**
	 * The caller flips item.selected before calling. This updates the row's icon and background in
	 * place and then works out the group's selected state again. Headers are ignored, and view
	 * must carry a ViewHolder tag.
	 */
	public void setItemSelected(Item item, View view) {
		boolean isChangeGroup = false;
		if (!item.isHeader) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (item.selected) {
				holder.selectIcon.setImageResource(R.drawable.common_btn_selected);
				holder.selectBackground.setBackgroundColor(context.getResources().getColor(
						R.color.selected_background_color));
				selectedItems.add(item);
			} else {
				holder.selectIcon.setImageResource(R.drawable.transparent);
				holder.selectBackground.setBackgroundColor(Color.TRANSPARENT);
				selectedItems.remove(item);
			}
			// If item is not in the list, indexOf gives -1, groupIndex stays -1 and no group work
			// is done.
			final int headerIndex = items.indexOf(item);
			// Without a preceding header the item itself stands for its group.
			int groupIndex = headerIndex;
			for (int j = headerIndex - 1; j >= 0; j--) {
				if (items.get(j).isHeader) {
					groupIndex = j;
					break;
				}
			}

			if (groupIndex != -1) {
				final Item group = items.get(groupIndex);
				boolean isAllSameDateSelected = true;
				// Walk the group's rows up to the next header; any row whose state differs from
				// item's means the group is mixed.
				for (int j = groupIndex + 1; j < items.size(); j++) {
					final Item groupItem = items.get(j);
					if (groupItem.isHeader) {
						break;
					}

					// Deselecting any row of a selected group deselects the group.
					if (groupItem == item && !item.selected && group.selected) {
						isChangeGroup = true;
						group.selected = false;
						selectedGroups.remove(group);
					}

					if (groupItem.selected != item.selected) {
						isAllSameDateSelected = false;
						if (group.selected) {
							isChangeGroup = true;
							group.selected = false;
							selectedGroups.remove(group);
						}
						break;
					}
				}
				// Every row matches and item is selected, so the whole group becomes selected, for
				// example when the last unselected row of a group is ticked.
				if (isAllSameDateSelected && item.selected) {
					isChangeGroup = true;
					group.selected = true;
					selectedGroups.add(group);
				}

			}
			// Only a group change needs a full refresh, to redraw the header; the item's own row
			// was already updated above.
			if (isChangeGroup) {
				notifyDataSetChanged();
			}

		}
	}

	/**
	 * Copies the header's already-set selected flag to every row of its group, without adding
	 * duplicates to selectedItems. It does not call notifyDataSetChanged, so the caller refreshes
	 * the views.
	 */
	public void setGroupSelected(Item item) {
		if (item.isHeader) {
			final int headerIndex = items.indexOf(item);
			if (headerIndex != -1) {
				Item header;
				for (int i = headerIndex + 1; i < items.size(); i++) {
					header = items.get(i);
					if (header.isHeader) {
						break;
					}
					header.selected = item.selected;

					if (header.selected) {
						if (!this.selectedItems.contains(header)) {
							this.selectedItems.add(header);
						}
					} else {
						this.selectedItems.remove(header);
					}
				}

				if (item.selected) {
					selectedGroups.add(item);
				} else {
					selectedGroups.remove(item);
				}
			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	List<Item> getSelectedItems() {
		return selectedItems;
	}

	public List<Item> getItems() {
		return items;
	}

	List<Item> getSelectedGroups() {
		return selectedGroups;
	}

	/**
	 * Empties the rows and both selection lists, then refreshes the view.
	 */
	public void clearItems() {
		items.clear();
		this.selectedItems.clear();
		selectedGroups.clear();
		notifyDataSetChanged();
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	private boolean isSelectMode() {
		return selectMode;
	}

	public int getCount() {
		return items.size();
	}

	public Item getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * Matches by reference and skips headers, since a header shares its file with a row; returns
	 * -1 when the file is absent.
	 */
	public int indexOfFile(XLFileBase file) {
		for (int i = 0; i < items.size(); i++) {
			final Item item = items.get(i);
			if (!item.isHeader && item.file == file) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever rows are prepended.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).isHeader ? VIEW_TYPE_DATE : VIEW_TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final int viewType = getItemViewType(position);
		ViewHolder viewHolder = null;
		View retView = convertView;

		// Recycled views come back with the same view type, so the holder in the tag has the
		// fields that type filled in.
		if (convertView == null) {
			if (viewType == VIEW_TYPE_ITEM) {
				// Inflated without a parent, after which the container gets square layout params
				// sized by config.getItemSize().
				convertView = LayoutInflater.from(context).inflate(
						R.layout.timeline_gridview_item, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						config.getItemSize(), config.getItemSize());
				ViewGroup container = (ViewGroup) convertView.findViewById(R.id.container);
				container.setLayoutParams(params);
				viewHolder = new ViewHolder();
				viewHolder.container = container;
				viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.iamgeView);
				viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.selectView);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.timeText);
				viewHolder.selectBackground = convertView.findViewById(R.id.selectBackground);
				viewHolder.videoMark = (ImageView) convertView.findViewById(R.id.videoMark);
				viewHolder.statusView = (ImageView) convertView.findViewById(R.id.statusView);
				convertView.setTag(viewHolder);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.timeline_gridview_item_date, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						config.getItemSize(), config.getItemSize());
				ViewGroup container = (ViewGroup) convertView.findViewById(R.id.container);
				container.setLayoutParams(params);
				viewHolder = new ViewHolder();
				viewHolder.container = container;
				viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.iamgeView);
				viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.selectView);
				viewHolder.selectBackground = convertView.findViewById(R.id.selectBackground);
				// Fonts are loaded from assets each time a header view is inflated; recycled
				// header views keep the fonts they already have.
				Typeface thin = Typeface.createFromAsset(context.getAssets(),
						"fonts/Roboto-Regular.ttf");
				viewHolder.dayText = (TextView) convertView.findViewById(R.id.dayText);
				viewHolder.dayText.setTypeface(thin);
				thin = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
				viewHolder.yearText = (TextView) convertView.findViewById(R.id.yearText);
				viewHolder.yearText.setTypeface(thin);
				viewHolder.weekText = (TextView) convertView.findViewById(R.id.weekText);
				viewHolder.timeTagContainer = convertView.findViewById(R.id.timeTagContainer);
				convertView.setTag(viewHolder);
			}
			// The thumbnail is set to the same square size for both view types.
			final ViewGroup.LayoutParams params = viewHolder.thumbnail.getLayoutParams();
			params.height = config.getItemSize();
			params.width = config.getItemSize();
			viewHolder.thumbnail.setLayoutParams(params);
			retView = convertView;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Item item = getItemAt(position);
		if (item.isHeader) {
			final XLFileBase file = item.file;
			viewHolder.thumbnail.setVisibility(View.VISIBLE);
			viewHolder.selectIcon.setVisibility(View.GONE);
			viewHolder.dayText.setText(String.valueOf(file.getDuration()));
			// getAttributes is in seconds, while Date needs milliseconds.
			tmpDate.setTime(file.getAttributes() * 1000);
			viewHolder.yearText.setText(file.getWidth() + "/" + file.getHeight());
			viewHolder.weekText.setText(dateFormat.format(tmpDate));
			Bitmap groupHeaderBitmap = item.getBitmap();
			// A live cached bitmap is shown directly. Cancelling the loader task first stops an
			// older load for this recycled ImageView from overwriting it.
			if (groupHeaderBitmap != null && !groupHeaderBitmap.isRecycled()) {
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.thumbnail);
				viewHolder.thumbnail.setImageBitmap(groupHeaderBitmap);
			} else {
				// Otherwise the image loads with the blurred displayOptions, and
				// BitmapLoadListener caches the result on the Item.
				DiskImageLoader.displayImage(item.file, file.getPath(), 
						viewHolder.thumbnail, displayOptions, new BitmapLoadListener(this, item), null);
			}
		} else {
			final XLFileBase file = item.file;
			if (file instanceof ImageFile) {
				ImageFile imageFile = (ImageFile) file;
				viewHolder.videoMark.setVisibility(View.GONE);
				viewHolder.timeText.setVisibility(View.GONE);
				viewHolder.thumbnail.setVisibility(View.VISIBLE);
				viewHolder.selectIcon.setVisibility(View.VISIBLE);
				
				// File rows load getPathByType(2) without custom display options.
				DiskImageLoader.displayImage(imageFile.getPathByType(2),
						viewHolder.thumbnail);
			} else if (file instanceof VideoFile) {
			    VideoFile videoFile = (VideoFile) file;
				viewHolder.videoMark.setVisibility(View.VISIBLE);
				viewHolder.timeText.setVisibility(View.VISIBLE);
				viewHolder.timeText.setText(TimeAlbumUtil.getTimeString2(videoFile.getVideoDuration()));

				DiskImageLoader.displayImage(videoFile.getPathByType(2),
						viewHolder.thumbnail);
			}
		}
		// In select mode every row shows the tick icon, with the icon and tinted background
		// following item.selected.
		if (isSelectMode()) {
			viewHolder.selectIcon.setVisibility(View.VISIBLE);

			if (item.selected) {
				viewHolder.selectIcon.setImageResource(R.drawable.common_btn_selected);
				viewHolder.selectBackground.setBackgroundColor(context.getResources().getColor(
						R.color.selected_background_color));
			} else {
				viewHolder.selectIcon.setImageResource(R.drawable.transparent);
				viewHolder.selectBackground.setBackgroundColor(Color.TRANSPARENT);
			}
		} else {
			// Outside select mode each drawn row loses its selected flag and gets the default
			// selector background back.
			item.selected = false;
			viewHolder.selectIcon.setVisibility(View.GONE);
			viewHolder.selectBackground.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.timeline_griditem_selector));
		}
		return retView;
	}

	/**
	 * One row of the list; timestamp is set only for headers, from the file's getAttributes value.
	 */
	public static class Item {
		public boolean isHeader = false;
		public long timestamp = 0;
		public XLFileBase file = null;
		public boolean selected = false;
		/**
		 * The soft reference lets the collector reclaim header bitmaps under memory pressure;
		 * getBitmap then returns null and getView loads the image again.
		 */
		private SoftReference<Bitmap> bitmapRef;

		public Bitmap getBitmap() {
			return bitmapRef != null ? bitmapRef.get() : null;
		}

		final void setBitmap(Bitmap bitmap) {
			bitmapRef = new SoftReference<Bitmap>(bitmap);
		}
	}

	/**
	 * Holds a row's child views: header rows fill the year, day and week text fields, while file
	 * rows fill videoMark, timeText and statusView.
	 */
	public static class ViewHolder {
		public ViewGroup container;
		public ImageView thumbnail;
		public ImageView selectIcon;
		public View selectBackground;
		public ImageView videoMark;
		public TextView timeText;
		public ImageView statusView;
		public TextView yearText;
		public TextView dayText;
		public TextView weekText;
		public View timeTagContainer;
	}

	/**
	 * Supplies the square cell size used for every row.
	 */
	public interface ItemConfig {
		public int getItemSize();

		public boolean isSelectable();
	}
	
	/**
	 * Shared by every header thumbnail.
	 */
	private static DisplayImageOptions displayOptions;

    static {
        // Decodes RGB_565 bitmaps cached in memory and on disk, honours EXIF orientation, blurs
        // them with BlurProcessor and fades them in over 300 ms.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.pic_default)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .postProcessor(new BlurProcessor())
                .displayer(new FadeInBitmapDisplayer(300, true, false, false));
        displayOptions = builder.build();
    }
}
