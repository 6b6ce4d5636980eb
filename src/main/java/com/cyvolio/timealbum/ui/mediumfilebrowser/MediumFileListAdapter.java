/*
 * Shows directory-tree nodes as grid cells and tracks which of them are selected. setItems
 * replaces the list and sizes a boolean array to it, one flag per position. The selection methods
 * keep running counts of all selected items and of selected type-1 nodes in step with that array,
 * then report them through the listener. After a bulk change, the visible cells are refreshed
 * through the ViewHolder stored in each view's tag rather than through notifyDataSetChanged. Two
 * further helpers turn type-2 nodes into media objects and report the on-screen bounds of a
 * visible cell's icon.
 */
package com.cyvolio.timealbum.ui.mediumfilebrowser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;
import com.cyvolio.timealbum.dev.XLTaskFile;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileTask;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.TABaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MediumFileListAdapter extends BaseAdapter {
	
	/**
	 * Used only by the log call in collectMediaFiles.
	 */
	static String TAG = MediumFileListAdapter.class.getSimpleName();

	//当前设备
	private XLDevice device;
	
	/**
	 * Used for file type 5. Shows a stub while loading and the default picture for an empty URI or
	 * a failure, caches in memory and on disk, decodes as RGB_565 and fades in over 800 ms.
	 */
	private DisplayImageOptions thumbnailOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_loading_stub).showImageForEmptyUri(R.drawable.pic_default).showImageOnFail(R.drawable.pic_default)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(800, true, true, false)).build();
	
	/**
	 * Same settings as thumbnailOptions, used for file type 2.
	 */
	private DisplayImageOptions defaultThumbnailOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_loading_stub).showImageForEmptyUri(R.drawable.pic_default)
			.showImageOnFail(R.drawable.pic_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
			.displayer(new FadeInBitmapDisplayer(800, true, true, false)).build();
	
	private TABaseFragment fragment;	
	private boolean selectMode = false;
	/**
	 * Indexed in step with selected, so position i in one always means position i in the other.
	 */
	ArrayList<DirTreeNode> items;
	private LayoutInflater inflater;
	private GridView gridView;
	/**
	 * Both counters are changed only by the selection methods below and are what
	 * notifySelectionChanged reports.
	 */
	private int selectedCount = 0;
	private int selectedFolderCount = 0;
	/**
	 * Null when the list is empty or after clear; otherwise the same length as items.
	 */
	private boolean[] selected;
	private int columnCount; //列数

	/**
	 * The fragment must already be attached, because its activity is used here to get the
	 * inflater.
	 */
	public  MediumFileListAdapter(XLDevice device, TABaseFragment fragment, GridView gridView, int columnCount) {
		this.device = device;
		this.fragment = fragment;
		this.gridView = gridView;
		this.inflater = (LayoutInflater) this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.columnCount = columnCount;
	}
	

	private SelectionListener listener;

	/**
	 * Receives the total item count, the number selected and the number of selected type-1 nodes.
	 */
	public interface SelectionListener {
		void onSelectionChanged(int count, int selected, int selectedFolder);
	}

	public void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Example: a portrait screen 1080 px wide with 8 dp = 24 px and 3 columns gives (1080 - 24 *
	 * 4) / 3 = 328; integer division drops any remainder. In landscape heightPixels replaces
	 * widthPixels.
	 */
	private int getColumnWidth() {
		//列宽
		DisplayMetrics metrics = new DisplayMetrics();
		fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int spacing = DimenUtil.dpToPx(8.0F);
		
		int columnWidth;
		if(fragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			columnWidth = (metrics.widthPixels - spacing * (columnCount + 1)) / columnCount;
		}
		else {
			columnWidth = (metrics.heightPixels - spacing * (columnCount + 1)) / columnCount;
		}
		
		return columnWidth;
	}

	/**
	 * Does not notify the grid; callers follow it with notifyDataSetChanged.
	 */
	public void setItems(ArrayList<DirTreeNode> items) {
		this.items = items;
		if(items.size() > 0) {
			selected = new boolean[items.size()];
			for(int i = 0; i < this.items.size(); ++ i) {
				selected[i] = false;
			}
		}
		else {
			selected = null;
		}
	}

	/**
	 * After this getCount returns 0, and getItem must not be called.
	 */
	public void clear() {
		items = null;
		selected = null;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check; positions come from the grid or from callers that use adapter
		// positions.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The ViewHolder allocated here is replaced by the tagged one whenever a recycled view is
	 * passed in.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = new ViewHolder();
		
		if(convertView == null) {
			// Inflated without a parent, so the XML root's layout params are dropped; the explicit
			// params below supply the cell size instead.
			convertView = inflater.inflate(R.layout.layout_timeline_mediumfile_item, null);
			viewHolder.thumbnail = (ImageView)convertView.findViewById(R.id.iv_icon);
			viewHolder.videoTag = (ImageView)convertView.findViewById(R.id.iv_videotag);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.selectTag = (ImageView)convertView.findViewById(R.id.iv_selecttag);
			convertView.setTag(viewHolder);
			
			//item height derived from the column width
			int columnWidth = getColumnWidth();
			// Example: a column width of 328 gives 328 * 312 / 504 = 203, plus 35 dp (105 px at
			// density 3), for 308 px. This runs only on inflation, so recycled cells keep their
			// first size.
			int height = columnWidth * 312 / 504 + DimenUtil.dpToPx(35.0F);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(columnWidth, height);
			convertView.setLayoutParams(lp);
			
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.bind(position);
		return convertView;
	}
	
	/**
	 * Stored as the cell's tag. refreshSelection updates only the select tag, while bind redraws
	 * the whole cell.
	 */
	public class ViewHolder {
		
		public ImageView thumbnail;
		public TextView nameView;
		public ImageView videoTag;
		public ImageView selectTag;
		
		/**
		 * Lets selection changes update a visible cell without reloading its thumbnail.
		 */
		public void refreshSelection(int position) {
			DirTreeNode node = (DirTreeNode)getItem(position);
			if(node == null) {
				return;
			}
			if(!selectMode) {
				selectTag.setVisibility(View.INVISIBLE);
			}
			else {
				selectTag.setVisibility(View.VISIBLE);
				// Needs selected to be non-null whenever select mode is on and a cell exists.
				selectTag.setSelected(selected[position]);
			}
		}
	
		public void bind(int position) {
			DirTreeNode node = (DirTreeNode)getItem(position);
			if(node == null) {
				return;
			}
			
			if(!selectMode) {
				selectTag.setVisibility(View.INVISIBLE);
			}
			else {
				selectTag.setVisibility(View.VISIBLE);
				selectTag.setSelected(selected[position]);
			}
			
			// Only type 2 nodes get a thumbnail; every other type shows the folder icon. A type 2
			// file whose fileType is neither 5 nor 2 shows the default picture without the video
			// tag.
			if (node.getType() == 2) {
				// 加载文件图标
				int fileType = FileTypeUtil.getFileType(node.getName());
				if (5 == fileType) {
					// The thumbnail URL is built from the node's size and path on the adapter's
					// device.
					XLFileTask task = new XLFileTask(device, -1L);
					task.setSize(node.getSize());
					task.setPath(node.getPath());
					DiskImageLoader.displayImage(task.getThumbnailUrl(2), thumbnail, thumbnailOptions);	
					videoTag.setVisibility(View.GONE);
				}
				else if (2 == fileType) {
					// Uses the device manager's current device, not the adapter's device field,
					// and passes the position as the second argument.
					XLTaskFile task = new XLTaskFile(XZBDeviceManager.getInstance().getCurrentDevice(), position);
					task.setSize(node.getSize());
					task.setPath(node.getPath());
					task.setThumbnailFlags(true, true);
					DiskImageLoader.displayImage(task.getThumbnailUrl(2), thumbnail, defaultThumbnailOptions);
					videoTag.setVisibility(View.VISIBLE);
				}
				else {
					// Cancels any load started while this recycled view showed another item, so
					// that load cannot overwrite the static picture later.
					ImageLoader.getInstance().cancelDisplayTask(thumbnail);
					thumbnail.setImageResource(R.drawable.pic_default);
					videoTag.setVisibility(View.GONE);
				}
			} 
			else {
				ImageLoader.getInstance().cancelDisplayTask(thumbnail);
				thumbnail.setImageResource(R.drawable.icon_folder_big);
				videoTag.setVisibility(View.GONE);
			}
			 
			 nameView.setText(node.getName());
		}
	}
	
	/**
	 * Leaving select mode clears every flag and both counters without notifying the listener.
	 * Entering select mode notifies, so the listener sees the current counts. In both cases the
	 * visible cells are then refreshed.
	 */
	public void setSelectMode(boolean selectMode) {
		
		if(this.selectMode != selectMode) {
			this.selectMode = selectMode;
			if(!this.selectMode) {
				if(selected != null) {
					for(int i = 0; i < selected.length; ++ i) {
						selected[i] = false;
					}
					selectedCount = 0;
					selectedFolderCount = 0;
				}
			}
			else {
				notifySelectionChanged();
			}
	
			int firstPos = gridView.getFirstVisiblePosition();
			// A child at index i shows adapter position firstPos + i.
			for(int i = 0; i < gridView.getChildCount(); ++ i) {
				View v = gridView.getChildAt(i);
				ViewHolder holder = (ViewHolder)v.getTag();
				holder.refreshSelection(firstPos + i);
			}
		}
	}
	
	/**
	 * Does nothing when the flag already has the requested value, so the counters cannot drift on
	 * repeated calls.
	 */
	public void setItemSelected(int position, boolean selected) {
		if(this.selected[position] != selected ) {
			this.selected[position] = selected;
			DirTreeNode node = (DirTreeNode)getItem(position);
			if(selected) {
				selectedCount ++;	
				if (node.getType() == 1) {
					selectedFolderCount ++;
				}
			}
			else {
				selectedCount--;
				if (node.getType() == 1) {
					selectedFolderCount --;
				}
			}
			notifySelectionChanged();
		}
	}
	
	/**
	 * Flips the flag with no guard and does not redraw the cell; the caller refreshes the holder
	 * itself.
	 */
	public void toggleItem(int position) {
		selected[position] = !selected[position];
		DirTreeNode node = (DirTreeNode)getItem(position);
		if(selected[position]) {
			selectedCount++;
			if(node.getType() == 1) {
				selectedFolderCount ++;
			}
		}
		else {
			selectedCount--;
			if(node.getType() == 1) {
				selectedFolderCount--;
			}
		}
		notifySelectionChanged();
	}
	
	public void selectAll() {
		if(selected != null) {
			for(int i = 0; i < selected.length; ++ i) {
				selected[i] = true;
			}
			// Counters are set outright here instead of being incremented per item.
			selectedCount = selected.length;
			selectedFolderCount = countFolders();
			notifySelectionChanged();
			
			int firstPos = gridView.getFirstVisiblePosition();
			for(int i = 0; i < gridView.getChildCount(); ++ i) {
				View v = gridView.getChildAt(i);
				ViewHolder holder = (ViewHolder)v.getTag();
				holder.refreshSelection(firstPos + i);
			}
		}
	}
	
	private int countFolders() {
		int count = 0;
		for(int i = 0; i < items.size(); ++ i) {
			if(items.get(i).getType() == 1) {
				++ count;
			}
		}
		return count;
	}
	
	public void clearSelection() {
		if(selected != null) {
			for(int i = 0; i < selected.length; ++ i) {
				selected[i] = false ;
			}
			selectedCount = 0;
			selectedFolderCount = 0;
			notifySelectionChanged();
			
			int firstPos = gridView.getFirstVisiblePosition();
			for(int i = 0; i < gridView.getChildCount(); ++ i) {
				View v = gridView.getChildAt(i);
				ViewHolder holder = (ViewHolder)v.getTag();
				holder.refreshSelection(firstPos + i);
			}
		}
	}
	
	/**
	 * Reports 0 as the total when selected is null.
	 */
	public void notifySelectionChanged() {
		int count = selected != null ? selected.length : 0;
		if(listener != null ) {
			listener.onSelectionChanged(count, selectedCount, selectedFolderCount);
		}
	}
	
	/**
	 * Returns the node paths of selected items in list order. The array size comes from
	 * selectedCount, so that count must match the number of true flags.
	 */
	public String[] getSelectedNames() {
		String[] names = new String[selectedCount];
		int index = 0;
		for(int i = 0; i < items.size(); ++ i) {
			if(selected[i]) {
				names[index++] = items.get(i).getPath();
			}
		}
		return names;
	}
	
	public List<DirTreeNode> getSelectedItems() {
		ArrayList<DirTreeNode> nodes = new ArrayList<DirTreeNode>();
		for(int i = 0; i < items.size(); ++ i) {
			if(selected[i]) {
				nodes.add(items.get(i));
			}
		}
		return nodes;
	}
	
	/**
	 * Appends to the caller's dataSource only for type-2 nodes of file type 5 or 2, and only when
	 * downloadType is 1 or 2. Returns the type-5 task at list index targetIndex, or null. Example:
	 * for [folder, type-5 a, type-2 b, type-5 c] with targetIndex 3, three entries are added and
	 * c's task is returned; with targetIndex 2 the result is null.
	 */
	public DeviceFile collectMediaFiles(ArrayList<DeviceFile> dataSource, int targetIndex, int downloadType) {
		
		XLFileTask targetFile = null;
		
		for (int i = 0; i < items.size(); ++i) {
			DirTreeNode node = items.get(i);
			if (node.getType() != 2) {
				continue;
			}

			int fileType = FileTypeUtil.getFileType(node.getName());
			if (5 == fileType) {
				if (downloadType == 1 || downloadType == 2) {
					XLFileTask task = new XLFileTask(device, -1L);
					task.setPath(node.getPath());
					task.setSize(node.getSize());
					task.index = i;
					
					dataSource.add(task);

					if(targetIndex == i) {
						targetFile = task;
					}
				}
			} 
			else if (2 == fileType) {
				if (downloadType == 1 || downloadType == 2) {
					VideoFile fileInfo = new VideoFile(XZBDeviceManager.getInstance().getCurrentDevice(), i);
					fileInfo.setSize(node.getSize());
					fileInfo.setPath(node.getPath());
					dataSource.add(fileInfo);
				}

			}
		}
		// The logged size includes any entries dataSource held before the call.
		XLLog.log(TAG, "imagefileCount = " + dataSource.size());
		return targetFile;
	}

	/**
	 * Returns null when the position is scrolled out of view or the cell has no icon view.
	 */
	public Rect getItemRect(int position) {
		
		if (position < gridView.getFirstVisiblePosition()
				|| position > gridView.getLastVisiblePosition()) {
			return null;
		}
		
		DirTreeNode node = (DirTreeNode)getItem(position);
		
		FileTypeUtil.getFileType(node.getName());
 		// The child index is relative to the first visible position.
 		View view = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
		View v = view.findViewById(R.id.iv_icon);
		if(v == null) {
			return null;
		}

		Rect outLocalRect = new Rect();
		int[] outLocation = new int[2];
		// Screen coordinates, so the rectangle is in screen space and sized by the icon's width
		// and height.
		v.getLocationOnScreen(outLocation);
		outLocalRect.left = outLocation[0];
		outLocalRect.top = outLocation[1];
		outLocalRect.right = outLocalRect.left + v.getWidth();
		outLocalRect.bottom = outLocalRect.top + v.getHeight();

		return outLocalRect;
	}
}
