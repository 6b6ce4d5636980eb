/*
 * Backs a ListView of local search results: each row shows the file name with the search keyword
 * coloured, a thumbnail or type icon, and a size text or, for folders, a child count that is
 * loaded later. The adapter keeps its own copy of the results and swaps it whole in
 * setSearchResults. The selection list is shared with the caller and changed by toggleSelection.
 * Select mode only changes how the trailing arrow is drawn. getThumbRect maps a visible picture
 * row to its thumbnail's screen bounds.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DirectoryFileItem;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.LocalVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.transmit.xldownload.util.FileSizeFormatter;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.mine.dir_manager.FolderChildrenItemCountLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalSearchAdapter extends BaseAdapter {
	private ListView listView;
	private String searchKeyword;
	/**
	 * Adapter-owned copy: the constructor and setSearchResults copy into it, so later edits to the
	 * caller's list show only after setSearchResults is called again.
	 */
	private List<XLFileBase> items=new ArrayList<>();
	/**
	 * Shared with the caller by reference: toggleSelection adds to and removes from it, and
	 * getView checks membership through contains.
	 */
	private List<XLFileBase> selectedItems;
	/**
	 * Setting this does not redraw rows by itself; call notifyDataSetChanged afterwards so getView
	 * updates the arrows.
	 */
	private boolean selectMode = false;
	private LayoutInflater inflater;
	private static final String SIZE_FORMAT = "%s/共%s";
	/**
	 * Partition device id to the text "left/total", filled once in the constructor.
	 */
	private Map<String, String> folderSizeText = new HashMap<>();
	private Context context;
	// 视频缩略图的显示配置
    private DisplayImageOptions videoOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.query_dir_video_default)
		.showImageForEmptyUri(R.drawable.query_dir_video_default)
		.showImageOnFail(R.drawable.query_dir_video_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(800,true,true,false))
		.build();// 创建配置过得DisplayImageOption对象
	// 图片缩略图的显示配置
    private DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.query_dir_pic_default)
	.showImageForEmptyUri(R.drawable.query_dir_pic_default)
	.showImageOnFail(R.drawable.query_dir_pic_default)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
	.resetViewBeforeLoading(true)
	.displayer(new FadeInBitmapDisplayer(800,true,true,false))
	.build();// 创建配置过得DisplayImageOption对象

	public LocalSearchAdapter(Context context, ListView listView,
							  List<XLFileBase> data, List<XLFileBase> selectedItems) {
		super();
		this.listView = listView;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items.addAll(data);
		this.selectedItems = selectedItems;
		this.context = context;
		
		loadDeviceSizes();
	}

	/**
	 * For each partition of the current device, looked up by its hardware version, fills
	 * SIZE_FORMAT with the formatted left space and then the total space. With no current device
	 * the map stays empty.
	 */
	private void loadDeviceSizes(){
		XLDevice iRouterDevice = XZBDeviceManager.getInstance().getCurrentDevice();
		if (iRouterDevice != null) {
	        List<XZBDeviceDetail> xzbDeviceDetails =
	                XZBDeviceManager.getInstance().getPartitionsByXzbId(iRouterDevice.getHardwareVersion());
	        
			for (XZBDeviceDetail xzbDeviceDetail : xzbDeviceDetails) {
				String diskId = xzbDeviceDetail.getDeviceId();
				long totalSpace = xzbDeviceDetail.getTotalSpace();
				long leftSpace = xzbDeviceDetail.getLeftSpace();
				String desc = String.format(SIZE_FORMAT,
						FileSizeFormatter.formatSize(leftSpace),
						FileSizeFormatter.formatSize(totalSpace));
				folderSizeText.put(diskId, desc);
			}
	    }
	}
	
	/**
	 * Stores the keyword before the refresh so the rows redrawn by notifyDataSetChanged colour the
	 * new term. Clearing first keeps no results from an earlier search.
	 */
	public void setSearchResults(List<XLFileBase> data, String searchKeyword) {
		this.searchKeyword = searchKeyword;
		items.clear();
		items.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids do not stay stable across setSearchResults calls.
		return position;
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public boolean isSelectMode() {
		return this.selectMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.local_search_result_item,
					null);
			holder.thumb = ((ImageView) convertView
					.findViewById(R.id.iv_searchfile_thumb));
			holder.desc = ((TextView) convertView
					.findViewById(R.id.tv_searchfile_desc));
			holder.size = ((TextView) convertView
					.findViewById(R.id.tv_searchfile_size));
			holder.arrow = ((ImageView) convertView.findViewById(R.id.iv_searchfile_arrow));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final XLFileBase dir = (XLFileBase) getItem(position);
		holder.desc.setText(highlightKeyword(dir.getFileName()));
		// Files pick a thumbnail or icon from FileTypeUtil's type code. Folders get the folder
		// icon and a child count instead.
		if (!(dir instanceof DirectoryFileItem)) {
			int type=FileTypeUtil.getFileType(dir.getFileName());
			// Type 5 is the picture type, as getThumbRect also treats it. A temporary
			// IndexedImageFile that carries the media id and path supplies the thumbnail URL.
			if (5==type) {
				IndexedImageFile imageFile=new IndexedImageFile(XZBDeviceManager.getInstance().getCurrentDevice(), -1L);
				imageFile.setMediaId(dir.getMediaId());
				imageFile.setPath(dir.getPath());
				holder.loadPicThumb(imageFile, picOptions);
			} else if (2==type) {
				// Type 2 wraps the item in a LocalVideoFile with both thumb flags set before its
				// thumbnail URL is requested.
				LocalVideoFile localVideoFile=new LocalVideoFile(XZBDeviceManager.getInstance().getCurrentDevice(), position);
				localVideoFile.setMediaId(dir.getMediaId());
				localVideoFile.setPath(dir.getPath());
				localVideoFile.setThumbFlags(true, true);
				
				holder.loadVideoThumb(localVideoFile, videoOptions);
			} else if (3==type) {
				holder.showIcon(FileTypeUtil.getFileIcon(dir.getFileName()));
			} else {
				holder.showIcon(FileTypeUtil.getFileIcon(dir.getFileName()));
			}
			holder.size.setText(FileSizeFormatter.formatSize(dir.getMediaId()));
		}else{
			holder.showIcon(R.drawable.query_dir_folder);
			// Without a path no count can be loaded, so a fixed unknown label is shown. Otherwise
			// "..." stays in the view until the loader writes into that TextView.
			if(dir.getPath()==null){
				holder.size.setText("未知");
			}else{
				holder.size.setText("...");
				FolderChildrenItemCountLoader.getInstance(1, FolderChildrenItemCountLoader.LoadOrder.LIFO)
				.load(dir.getPath(), holder.size);
			}
		}
		
		// In select mode every row shows a selectable arrow whose state mirrors selectedItems.
		// Otherwise only folders show the plain arrow.
		if (selectMode) {
			holder.arrow.setVisibility(View.VISIBLE);
			holder.arrow.setImageResource(R.drawable.btn_select_selector);
			holder.arrow.setSelected(selectedItems.contains(dir));
		} else {
			if (!(dir instanceof DirectoryFileItem)) {
				holder.arrow.setVisibility(View.GONE);
			} else {
				holder.arrow.setVisibility(View.VISIBLE);
				holder.arrow.setImageResource(R.drawable.arrow);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView thumb;
		public TextView desc;
		public TextView size;
		public ImageView  arrow;
		
		/**
		 * Cancelling first stops a pending thumbnail load for a recycled row from later replacing
		 * the icon.
		 */
		public void showIcon(int resId) {
			ImageLoader.getInstance().cancelDisplayTask(thumb);
			thumb.setImageResource(resId);
        }
        
        /**
         * Both thumbnail loaders pass the URL from getPathByType(2) to DiskImageLoader; only the
         * options passed in by getView differ.
         */
        public void loadPicThumb(XLFileBase dir, DisplayImageOptions options) {
        	String url=dir.getPathByType(2);
			DiskImageLoader.displayImage(url, thumb, options);
		}
        
        public void loadVideoThumb(XLFileBase dir, DisplayImageOptions options) {
        	String url=dir.getPathByType(2);
			DiskImageLoader.displayImage(url, thumb, options);
		}
	}
	
	/**
	 * Tries three matches in turn: the keyword as typed, the lower-cased keyword within the name,
	 * then the lower-cased name against the keyword as typed. For "Photo.JPG" and "photo", the
	 * first two miss and the third finds index 0, so characters 0 to 5 are coloured. A null or
	 * empty keyword returns the plain text.
	 */
	private SpannableStringBuilder highlightKeyword(String showStr) {
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(showStr);
		if (!TextUtils.isEmpty(searchKeyword)) {//search has keyword
			//match exact string first
			int match_index = showStr.indexOf(searchKeyword);
			if (match_index < 0) {
				//match exact string ignore case second
				match_index = showStr.indexOf(searchKeyword.toLowerCase());
			}
			if (match_index < 0) {
				//match lower-case text third
				match_index = showStr.toLowerCase().indexOf(searchKeyword);
			}
			// A miss leaves match_index at -1, which the check below rejects; the end bound keeps
			// the span inside showStr.
			final int match_end_index = match_index + searchKeyword.length();
			if (match_index >= 0 && match_end_index <= showStr.length()) {
				ForegroundColorSpan fgspan = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_blue));
				spanBuilder.setSpan(fgspan, match_index, match_end_index, SpannableStringBuilder.SPAN_COMPOSING);
			}
		}
		return spanBuilder;
	}

	/**
	 * Flips the item's membership in the shared selectedItems and sets the given row's arrow
	 * directly, with no full refresh. Returns the new selected state. pos must be a valid index
	 * into items.
	 */
	public boolean toggleSelection(ViewHolder holder, int pos) {
		XLFileBase
		item = items.get(pos);
		boolean isSelected=false;
		if (selectedItems.contains(item)) {
			selectedItems.remove(item);
			holder.arrow.setSelected(false);
			isSelected=false;
		} else {
			selectedItems.add(item);
			holder.arrow.setSelected(true);
			isSelected=true;
		}
		return isSelected;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Returns the screen bounds of a picture row's thumbnail, or null when the row is off screen,
	 * is not type 5, or has no thumbnail view. With first visible position 10 and pos 12, child 2
	 * is read; a thumbnail at (40, 300) sized 80 by 80 gives Rect(40, 300, 120, 380).
	 */
	public Rect getThumbRect(int pos) {
		if (pos < listView.getFirstVisiblePosition() || pos > listView.getLastVisiblePosition()) { // location is in invisible area
			return null;
		}

		XLDirChildren.DirTreeNode
		child = (XLDirChildren.DirTreeNode) getItem(pos);
		String name = child.getName();
		int fileType = FileTypeUtil.getFileType(name);

		if (fileType != 5) { // location is not a picture
			return null;
		}

		// ListView children are indexed from the first visible row, not from the start of the
		// adapter.
		View dirView = listView.getChildAt(pos - listView.getFirstVisiblePosition());
		View thumb = dirView.findViewById(R.id.iv_searchfile_thumb);
		if (thumb == null) return null;

		int[] p = new int[2];
		thumb.getLocationOnScreen(p);
		int x = p[0];
		int y = p[1];
		int w = thumb.getWidth();
		int h = thumb.getHeight();

		return new Rect(x, y, x + w, y + h);
	}

	/**
	 * Checks the lower-cased extension first, then falls back to FileTypeUtil's type code, and
	 * keeps the unknown icon when neither matches. "Report.PDF" ends with .pdf once lower-cased,
	 * so it gets the PDF icon.
	 */
	int getFileIcon(String name) {
		final String lowerName = name.toLowerCase();
		int icon = R.drawable.query_dir_unknown;

		if (lowerName.endsWith(".pdf")) {
			icon = R.drawable.query_dir_pdf;
		}
		else if (lowerName.endsWith(".ppt") || lowerName.endsWith(".pptx")) {
			icon = R.drawable.query_dir_ppt;
		}
		else if (lowerName.endsWith(".rar")) {
			icon = R.drawable.query_dir_rar;
		}
		else if (lowerName.endsWith(".txt")) {
			icon = R.drawable.query_dir_txt;
		}
		else if (lowerName.endsWith(".xls") || lowerName.endsWith("xlsx")) {
			icon = R.drawable.query_dir_xls;
		}
		else if (lowerName.endsWith(".zip")) {
			icon = R.drawable.query_dir_zip;
		}
		else {
			switch (FileTypeUtil.getFileType(name)) {
			case 5:
				icon = R.drawable.query_dir_pic_default;
				break;
			case 2:
				icon = R.drawable.query_dir_video_default;
				 break;
			case 3:
				icon = R.drawable.query_dir_audio;
				break;
			case 4:
				icon = R.drawable.query_dir_doc;
				break;

			default:
				break;
			}
		}

		return icon;
	}
}
