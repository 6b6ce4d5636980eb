/*
 * Adapts a list of directory tree nodes from the current device into ListView rows, each with a
 * thumbnail or icon, a name, a size or count line, and an arrow or selection marker. The
 * constructor caches each partition's used and total space text once, and getView reads that cache
 * for partition rows; other folder rows get their child count from FolderChildrenItemCountLoader.
 * The node list and the selected list are held as passed in, so caller edits show after
 * notifyDataSetChanged, and changeSelectStatus edits the caller's selected list directly. When the
 * context is a MineDownloadDirActivity, rows at its multi-disk root show disk brands instead of
 * node names.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBPartition;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLImageWithoutId;
import com.cyvolio.timealbum.dev.xl_file.XLVideoWithoutId;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.transmit.xldownload.util.FileSizeFormatter;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFileListAdapter extends BaseAdapter {
	/**
	 * The empty list is replaced by the constructor argument, so getCount and getItem follow the
	 * caller's list as it changes.
	 */
	private List<XLDirChildren.DirTreeNode> mDataFileList = new ArrayList<XLDirChildren.DirTreeNode>();
	private LayoutInflater mInflater;
	/**
	 * Switches getView between selection markers and navigation arrows; visible rows change only
	 * after the caller refreshes the list.
	 */
	private boolean isSelectState = false;
	/**
	 * Filled with the formatted used size first and the formatted total size second.
	 */
	private static final String PARTITION_SPACE_INFO_TEMP = "%s/共%s";
	private ListView mLvFiles;
	/**
	 * Shared with the caller; contains() on it sets each row's selected state, so membership
	 * depends on DirTreeNode equality.
	 */
	private List<XLDirChildren.DirTreeNode> mSelectedList;
	/**
	 * Stays null when the context is some other type, which turns off the disk-brand labels in
	 * getView.
	 */
	private MineDownloadDirActivity mMineDownloadDirActivity;
	
	public BaseFileListAdapter(Context context ,ListView lvFiles, List<XLDirChildren.DirTreeNode> dataFileList, List<XLDirChildren.DirTreeNode> selectedList) {
		if (context instanceof MineDownloadDirActivity) {
			mMineDownloadDirActivity = (MineDownloadDirActivity) context;
		}
		mLvFiles = lvFiles;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDataFileList = dataFileList;
		mSelectedList = selectedList;
		// Runs only here, so partition space text reflects the values read at construction and is
		// not refreshed later.
		initPartitionSpaceMap();
	}

	/**
	 * Keys are partition paths, matched in getView against a partition node's own path.
	 */
	private Map<String, String> mPartitionSpaceMap = new HashMap<String, String>();
	private void initPartitionSpaceMap() {
		// With no current device the map stays empty and every partition row shows the unknown
		// placeholder.
		XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
		if (curDevice != null) {
			List<XL9XZBPartition> partitionList = XZBDeviceManager.getInstance().getPartitionDevicesByXZBId(curDevice.getDeviceid());
			for (XL9XZBPartition xl9xzbPartition : partitionList) {
			 String partitionPath = xl9xzbPartition.getPartitionPath();
			 long totalSpace      = xl9xzbPartition.getTotalSpace();
			 long usedSpace       = xl9xzbPartition.getUsedSpace();
			 String partitionSpaceInfo = String.format(PARTITION_SPACE_INFO_TEMP, FileSizeFormatter.formatSize(usedSpace),FileSizeFormatter.formatSize(totalSpace));
			 mPartitionSpaceMap.put(partitionPath, partitionSpaceInfo);
			}
		}
	}
	
	@Override
	public int getCount() {
		return mDataFileList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mDataFileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}
	
	public void setIsSelectState(boolean isSelectState) {
		this.isSelectState = isSelectState;
	}
	
	public boolean isSelectState() {
		return isSelectState;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A fresh row is inflated and its views cached in the tag; a recycled row hands back its
		// cached holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mine_query_dir_file_child_item, null);
			holder.ivThumb      = (ImageView) convertView.findViewById(R.id.iv_file_thumb);
			holder.tvDesc       = (TextView) convertView.findViewById(R.id.tv_file_desc);
			holder.tvFileSize   = (TextView) convertView.findViewById(R.id.tv_file_size);
			holder.ivArrow      = (ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		XLDirChildren.DirTreeNode node = (XLDirChildren.DirTreeNode) getItem(position);
		// At the multi-disk root, row i shows the brand of disk i; rows at or beyond the disk
		// list's size fall back to the node name.
		if (mMineDownloadDirActivity != null && mMineDownloadDirActivity.isMultiUsbDisk()&&mMineDownloadDirActivity.isAtMultiUsbDiskRoot()
				&& position < mMineDownloadDirActivity.getDiskInfos().size()) {
			holder.tvDesc.setText(((XLUSBInfoResponse.DiskInfo) mMineDownloadDirActivity.getDiskInfos().get(position)).brand + " 硬盘");
		}else {
			holder.tvDesc.setText(node.getName());
		}
		
	    // Files get a type-specific thumbnail and a formatted size; any other attribute value is
	    // drawn as a folder.
	    if (node.getAttribute() == DirNode.FILE_ATTR.FILE) {
	    	int file_type = FileTypeUtil.getFileType(node.getName());
			if (5 == file_type) {
				// 图片
				XLImageWithoutId xlImage = new XLImageWithoutId(XZBDeviceManager.getInstance().getCurrentDevice(),-1L);
				xlImage.setFileSize(node.getSize());
				xlImage.setFilePath(node.getPath());
				holder.loadThumbImageByUrl(xlImage,imageDefaultOptions);
			} else if(2 == file_type){
				// 视频
				 XLVideoWithoutId xlVideo = new XLVideoWithoutId(XZBDeviceManager.getInstance().getCurrentDevice(),position);
				 xlVideo.setFileSize(node.getSize());
				 xlVideo.setFilePath(node.getPath());
				 xlVideo.setShot(true, true);
				 holder.loadMiniShotByUrl(xlVideo, viedoDefaultOptions);
			} else if (3 == file_type){
				// 音频
				holder.loadThumbImageByResId(FileTypeUtil.getFileIcon(node.getName()));
			} else {
				// Audio and every other type use the same FileTypeUtil icon lookup, which also
				// cancels any pending image load on this row.
				holder.loadThumbImageByResId(FileTypeUtil.getFileIcon(node.getName()));
			}
	    	holder.tvFileSize.setText(FileSizeFormatter.formatSize(node.getSize()));
		} else {
			// Folder rows also cancel pending thumbnail loads before showing the folder icon, so a
			// recycled image row cannot later overwrite it.
			holder.loadThumbImageByResId(R.drawable.query_dir_folder);
			if (node.isPartitionNode()) {
				
				// A missing map entry or empty text shows the unknown placeholder instead of the
				// space text.
				String spaceInfo = mPartitionSpaceMap.get(node.getPath());
				if (TextUtils.isEmpty(spaceInfo)) {
					holder.tvFileSize.setText("未知");
				}else {
					holder.tvFileSize.setText(spaceInfo);
				}
			}else {
				if (node.getPath() == null) {
					holder.tvFileSize.setText("未知");
				}else {
					// The placeholder shows first; the path and this same TextView then go to a
					// shared FolderChildrenItemCountLoader instance obtained with 1 and LIFO.
					holder.tvFileSize.setText("...");
					FolderChildrenItemCountLoader.getInstance(1,FolderChildrenItemCountLoader.Type.LIFO).loadFolderChildrenItemCount(node.getPath(), holder.tvFileSize);
				}
			}
		}
	    
	    // In select mode every row, file or folder, shows a marker mirroring the shared selected
	    // list; otherwise only folders show the arrow.
	    if (isSelectState) {
			holder.ivArrow.setVisibility(View.VISIBLE);
			holder.ivArrow.setImageResource(R.drawable.btn_select_selector);
			holder.ivArrow.setSelected(mSelectedList.contains(node));
		} else {
			if (node.getAttribute() == DirNode.FILE_ATTR.FILE) {
				holder.ivArrow.setVisibility(View.GONE);
			} else {
				holder.ivArrow.setVisibility(View.VISIBLE);
				holder.ivArrow.setImageResource(R.drawable.arrow);
			}
		}
		
		return convertView;
	}

	/**
	 * Holds the row's child views in its tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public ImageView  ivThumb;
		public TextView   tvDesc, tvFileSize;
		public ImageView  ivArrow;
		/**
		 * Without the cancel, an image load started for an earlier item on this recycled view
		 * could finish later and replace this icon.
		 */
		public void loadThumbImageByResId(int resId) {
			// 取消该ImageView上未完成的加载任务
			ImageLoader.getInstance().cancelDisplayTask(ivThumb);
			ivThumb.setImageResource(resId);
		}
		/**
		 * Both URL loaders request the thumbnail URL with argument 2; only the options passed in
		 * differ, choosing the default image.
		 */
		public void loadThumbImageByUrl(XLFile xlFile, DisplayImageOptions options){
			DiskImageLoader.displayImage(xlFile.getThumbnailUrl(2), ivThumb,options);
		}
		public void loadMiniShotByUrl(XLFile xlVideo,DisplayImageOptions options){
			DiskImageLoader.displayImage(xlVideo.getThumbnailUrl(2), ivThumb,options);
		}
	}
	
	/**
	 * Flips one item's selection in the shared list and its marker without a full refresh; returns
	 * true only when the item was added, so two calls on one position restore the list.
	 */
	public boolean changeSelectStatus(ViewHolder holder, int position) {
		boolean result = false;
		XLDirChildren.DirTreeNode xlFile = mDataFileList.get(position);
		if (mSelectedList.contains(xlFile)) {
			mSelectedList.remove(xlFile);
			holder.ivArrow.setSelected(false);
		} else {
			mSelectedList.add(xlFile);
			holder.ivArrow.setSelected(true);
			result = true;
		}
		return result;
	}
	
	/**
	 * 根据文件名得到文件图标的资源ID
	 * @param fileName 文件名
	 * @return 文件图标的资源ID
	 */
	int getFileIconResourceId(String fileName) {
		int resId = R.drawable.query_dir_unknown;
		
		// Lower-casing makes the suffix checks case-insensitive, so "REPORT.PDF" gets the pdf
		// icon.
		String tmp = fileName.toLowerCase();
		
		// 如果是.pdf文件
		if (tmp.endsWith(".pdf")) {
			resId = R.drawable.query_dir_pdf;
		}
		
		// 如果是.ppt/.pptx文件
		else if (tmp.endsWith(".ppt") || tmp.endsWith(".pptx")) {
			resId = R.drawable.query_dir_ppt;
		}
		
		// 如果是.rar文件
		else if (tmp.endsWith(".rar")) {
			resId = R.drawable.query_dir_rar;
		}
		
		// 如果是.txt文件
		else if (tmp.endsWith(".txt")) {
			resId = R.drawable.query_dir_txt;
		}
		
		// 如果是.xls/.xlsx文件
		else if (tmp.endsWith(".xls") || tmp.endsWith("xlsx")) {
			resId = R.drawable.query_dir_xls;
		}
		
		// 如果是.zip文件
		else if (tmp.endsWith(".zip")) {
			resId = R.drawable.query_dir_zip;
		}
		
		// 其余按文件类型决定图标
		else {
			// Only names with none of the listed suffixes reach the type lookup; type codes not
			// tested below keep the unknown icon.
			int file_type = FileTypeUtil.getFileType(fileName);
			if (2 == file_type) {
				resId = R.drawable.query_dir_video_default;
			} else if (5 == file_type) {
				resId = R.drawable.query_dir_pic_default;
			} else if (4 == file_type) {
				resId = R.drawable.query_dir_doc;
			} else if (3 == file_type) {
				resId = R.drawable.query_dir_audio;
			}
		}
		return resId;
	}
	
	/**
	 * Only delegates; callers invoke it after changing the shared lists or the select state.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	// 空地址图、失败图、占位图、内存缓存、磁盘缓存、位图格式、EXIF参数、淡入显示
	private DisplayImageOptions viedoDefaultOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.query_dir_video_default)
    .showImageForEmptyUri(R.drawable.query_dir_video_default)
    .showImageOnFail(R.drawable.query_dir_video_default)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .resetViewBeforeLoading(true)
    .displayer(new FadeInBitmapDisplayer(800, true, true,false))
    .build();

    /**
     * Same settings as the video options, except the picture default image is shown while loading,
     * for empty URIs and on failure.
     */
    private DisplayImageOptions imageDefaultOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.query_dir_pic_default)
    .showImageForEmptyUri(R.drawable.query_dir_pic_default)
    .showImageOnFail(R.drawable.query_dir_pic_default)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .resetViewBeforeLoading(true)
    .displayer(new FadeInBitmapDisplayer(800, true, true,false))
    .build();

	// 返回图片项缩略图在屏幕上的矩形区域，便于确定动画区域；不可见或不是图片时返回null
	public Rect getImageRect(int position) {
		Rect rect = null;
		// Only visible rows have child views, so other positions return null before getChildAt is
		// reached.
		if (position < mLvFiles.getFirstVisiblePosition() || position > mLvFiles.getLastVisiblePosition()) {
			return null;
		} else {
			XLDirChildren.DirTreeNode item = (XLDirChildren.DirTreeNode) getItem(position);
			int file_type = FileTypeUtil.getFileType(item.getName());
			if (5 == file_type) {
				// Children are indexed from the first visible row: position 12 with first visible
				// position 10 reads child 2.
				View childAt = mLvFiles.getChildAt(position - mLvFiles.getFirstVisiblePosition());
				View iv_file_thumb = childAt.findViewById(R.id.iv_file_thumb);
				if (iv_file_thumb != null) {
					int[] location = new int[2];
					iv_file_thumb.getLocationOnScreen(location);
					rect = new Rect(location[0], location[1], location[0] + iv_file_thumb.getWidth(), location[1] + iv_file_thumb.getHeight());
					return rect;
				}
			}
		}
		// Reached for non-image items or rows lacking the thumbnail view, giving null.
		return rect;
	}
	
}
