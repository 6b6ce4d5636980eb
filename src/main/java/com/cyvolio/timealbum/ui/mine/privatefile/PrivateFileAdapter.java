/*
 * Backs a ListView of directory-tree entries. Each row shows the entry's name, a thumbnail or type
 * icon, and a right-side image that is either a folder arrow or, in selection mode, a checkbox.
 * Picture and video files load thumbnails through DiskImageLoader; other files and folders get a
 * fixed drawable. Selection state lives in the selectedNodes list supplied by the caller: getView
 * reads it and toggleSelection edits it in place, so the caller sees the same selection.
 * getItemRect gives the on-screen bounds of a visible picture row's thumbnail.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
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
import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.LocalVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.util.List;

public class PrivateFileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied. A null list makes the adapter report zero rows.
	 */
	private List<DirTreeNode> nodes = null;
	private ListView listView;
	private boolean selectionMode = false;
	/**
	 * Shows the placeholder while loading, for an empty URI and on failure. Caches in memory and
	 * on disk and decodes as RGB_565 to save memory. Clears the view before loading so a recycled
	 * row shows no stale image, and fades in over 800 ms only for loads from network or disk, not
	 * memory.
	 */
	private DisplayImageOptions videoOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.query_dir_video_default)
			.showImageForEmptyUri(R.drawable.query_dir_video_default).showImageOnFail(R.drawable.query_dir_video_default)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(800, true, true, false)).build();
	private DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.query_dir_pic_default)
			.showImageForEmptyUri(R.drawable.query_dir_pic_default).showImageOnFail(R.drawable.query_dir_pic_default)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(800, true, true, false)).build();

	/**
	 * Shared with the caller. Membership uses contains, so DirTreeNode equality decides which rows
	 * show as checked.
	 */
	private List<DirTreeNode> selectedNodes;

	public PrivateFileAdapter(Context context, List<DirTreeNode> nodes, ListView listView, List<DirTreeNode> selectedNodes) {
		this.nodes = nodes;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
		this.selectedNodes = selectedNodes;
	}

	@Override
	public int getCount() {
		return nodes == null ? 0 : nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return nodes == null ? null : nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mine_privatefile, null);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.img_privatefile_thumb);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_privatefile_desc);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.img_privatfile_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DirTreeNode item = (DirTreeNode) getItem(position);
		holder.descView.setText(item.getName());
		// Type 2 is the file branch; any other type is drawn as a folder.
		if (item.getType() == 2) {
			//对文件按类型显示
			//其中，视频和图片还需要显示缩略图
			int type = FileTypeUtil.getFileType(item.getEncodedName());
			// getIconResId maps file type 5 to the picture icon and 2 to the video icon. Both get
			// a loaded thumbnail; every other type gets a static icon.
			if (5 == type) {
				IndexedImageFile file = new IndexedImageFile(XZBDeviceManager
						.getInstance().getCurrentDevice(), -1L);
				file.setSize(item.getSize());
				file.setLabel(item.getLabel());
				holder.loadPicThumb(file, picOptions);
			} else if (2 == type) {
				LocalVideoFile file = new LocalVideoFile(XZBDeviceManager
						.getInstance().getCurrentDevice(), position);
				file.setSize(item.getSize());
				file.setLabel(item.getLabel());
				file.setThumbOptions(true,true);
				holder.loadVideoThumb(file, videoOptions);
			} else if(3 == type){
				holder.showIcon(getIconResId(item.getEncodedName()));
			} else {
				holder.showIcon(getIconResId(item.getEncodedName()));
			}
			holder.arrowView.setVisibility(View.GONE);
		} else {
			//对文件夹显示文件夹图案
			holder.showIcon(R.drawable.query_dir_folder);
			holder.arrowView.setVisibility(View.VISIBLE);
			holder.arrowView.setImageResource(R.drawable.arrow);
		}
		// This block sets the final arrow state, overriding the visibility set above. In selection
		// mode every row shows a checkbox matching selectedNodes; otherwise folders show the arrow
		// and files hide it.
		if (selectionMode) {
			holder.arrowView.setVisibility(View.VISIBLE);
			if (selectedNodes.contains(item)) {
				holder.arrowView.setImageResource(R.drawable.transport_list_checkbox_select);
			} else {
				holder.arrowView.setImageResource(R.drawable.transport_list_checkbox_bkg);
			}
		} else {
			holder.arrowView.setVisibility(View.VISIBLE);
			if (item.getType() == 2) {
				holder.arrowView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Flips one node in selectedNodes and repaints only the given holder's checkbox, without
	 * notifyDataSetChanged. The holder must be the row currently showing position, or the wrong
	 * row's image changes.
	 */
	public void toggleSelection(ViewHolder holder, int position) {
		DirTreeNode node = nodes.get(position);
		if (selectedNodes.contains(node)) {
			selectedNodes.remove(node);
			holder.arrowView.setImageResource(R.drawable.transport_list_checkbox_bkg);
		} else {
			selectedNodes.add(node);
			holder.arrowView.setImageResource(R.drawable.transport_list_checkbox_select);
		}
	}

	/**
	 * Explicit extensions are checked first, case-insensitively, and only then FileTypeUtil's
	 * category. For example, "Report.XLSX" lowercases to "report.xlsx", ends with "xlsx" and gets
	 * the spreadsheet icon. Any unmatched category gives the unknown icon.
	 */
	int getIconResId(String filename) {
		String fn = filename.toLowerCase();

		if (fn.endsWith(".pdf")) {
			return R.drawable.query_dir_pdf;
		} else if (fn.endsWith(".pptx") || fn.endsWith(".ppt")) {
			return R.drawable.query_dir_ppt;
		} else if (fn.endsWith(".rar")) {
			return R.drawable.query_dir_rar;
		} else if (fn.endsWith(".txt")) {
			return R.drawable.query_dir_txt;
		} else if (fn.endsWith(".xls") || fn.endsWith("xlsx")) {
			return R.drawable.query_dir_xls;
		} else if (fn.endsWith(".zip")) {
			return R.drawable.query_dir_zip;
		} else {
			switch (FileTypeUtil.getFileType(filename)) {

			case 3:
				return R.drawable.query_dir_audio;

			case 4:
				return R.drawable.query_dir_doc;

			case 2:
				return R.drawable.query_dir_video_default;

			case 5:
				return R.drawable.query_dir_pic_default;

			default:
				break;

			}

		}
		return R.drawable.query_dir_unknown;
	}

	protected class ViewHolder {

		public ImageView thumbView;
		public TextView descView;
		public ImageView arrowView;

		/**
		 * Cancels any pending thumbnail load on this view first, so a load started for an earlier
		 * row cannot later replace the icon.
		 */
		public void showIcon(int iconId) {
			ImageLoader.getInstance().cancelDisplayTask(thumbView);
			thumbView.setImageResource(iconId);
		}

		public void loadPicThumb(XLFileBase file, DisplayImageOptions option) {
			DiskImageLoader.displayImage(
					file.getPathByType(2),
					thumbView, option);
		}

		public void loadVideoThumb(XLFileBase file, DisplayImageOptions options){
			DiskImageLoader.displayImage(file.getPathByType(
					2), thumbView, options);
		}

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * 返回标识视图的矩形坐标的对象
	 * @param atPosition 视图的position
	 * @return 视图的矩形坐标的对象
	 */
	public Rect getItemRect(int atPosition) {

		// Rows outside the visible window have no child view, so they get null.
		if (atPosition < listView.getFirstVisiblePosition()
				|| atPosition > listView.getLastVisiblePosition()) {
			//不在显示窗口内
			return null;
		}

		DirTreeNode item = (DirTreeNode) getItem(atPosition);
		boolean isPicType = FileTypeUtil.getFileType(item.getEncodedName()) == 5;
		if (!isPicType) {
			return null;
		}
		// Child views are indexed from the first visible row: with first visible position 10,
		// position 12 is child 2.
		View rowView = listView.getChildAt(atPosition
				- listView.getFirstVisiblePosition());
		View thumbView = rowView
				.findViewById(R.id.img_privatefile_thumb);
		if (thumbView == null) {
			return null;
		}
		// Screen coordinates: the thumbnail's on-screen top-left, plus its width and height.
		int[] screenLocation = new int[2];
		thumbView.getLocationOnScreen(screenLocation);
		return new Rect(screenLocation[0], screenLocation[1], screenLocation[0]
				+ thumbView.getWidth(), screenLocation[1] + thumbView.getHeight());
	}
}
