/*
 * Lists the current device's downloaded files and lets the user open them or switch to a
 * multi-select mode. onCreate wires the title-bar and list listeners, puts the screen in normal
 * mode, then requests the download list. setListType keeps the activity's mode, the title bar, the
 * sliding edit bar and the adapter's mode in step. The adapter holds the files, the selected
 * paths, and an image playlist built in setFiles for the image browser.
 */
package com.cyvolio.timealbum.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileTask;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.OperateResourceUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.imageviewer.ImageBrowser;
import com.cyvolio.timealbum.ui.main.HaveDownloadActivity.DownloadAdapter.ListType;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HaveDownloadActivity extends TABaseActivity {

	static final String TAG = HaveDownloadActivity.class.getSimpleName();
	private static final int ANIMATION_DURATION = 200;
	TitleBarView titleBar;
	LinearLayout editBar;
	private Button publicButton;
	private Button deleteButton;
	/**
	 * Null until the first setListType call in onCreate, so that call always passes the inequality
	 * check.
	 */
	DownloadAdapter.ListType listType;
	/**
	 * Saved before any mode change so normal mode can restore the left button's look after select
	 * mode clears it.
	 */
	private Drawable defaultLeftBackground;
	
	DownloadAdapter adapter = null;
	int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_have_download);
		
		this.titleBar = (TitleBarView) findViewById(R.id.title_bar);
		
		defaultLeftBackground = this.titleBar.getLeftButton().getBackground();
		
		titleBar.getLeftButton().setOnClickListener(new BackButtonListener(this));
		titleBar.getRightButton().setOnClickListener(new SelectAllListener(this));
		
		editBar = (LinearLayout) findViewById(R.id.editBar);
		publicButton = (Button) findViewById(R.id.public_btn);
		deleteButton = (Button) findViewById(R.id.delete_btn);

		deleteButton.setOnClickListener(new DeleteListener(this));
		
		// This runs before the adapter is created, so the null check in setListType skips the
		// adapter. The adapter already starts in normal mode. The edit bar is also sent through
		// its hide animation here.
		this.setListType(ListType.LIST_TYPE_NORMAL);
		
		ListView listView = (ListView) findViewById(R.id.have_download_listview);
		this.adapter = new DownloadAdapter(this);
		this.adapter.setSelectionListener(new AdapterSelectionListener(this));
		listView.setAdapter(this.adapter);

		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));

		// The dialog is shown before the request is made, so it covers the whole wait for
		// DeviceListCallback.
		showWaitingDialog("加载中...", true);
		this.loadDownloadList();
	}
	
	@Override
	public void onBackPressed() {
		// In select mode, back leaves that mode instead of closing the screen.
		if (ListType.LIST_TYPE_NORMAL==this.listType) {
			this.finish();
		} else {
			this.setListType(ListType.LIST_TYPE_NORMAL);
		}
	}

	/**
	 * Does nothing when the mode is unchanged. The select branch reads adapter.getSelectedCount()
	 * without a null check, so select mode may only be entered after onCreate has built the
	 * adapter.
	 */
	final void setListType(final ListType newListType) {
		if (this.listType != newListType) {
			this.listType = newListType;
			Button leftButton = this.titleBar.getLeftButton();
			Button rightButton = titleBar.getRightButton();
			if (ListType.LIST_TYPE_NORMAL == newListType) {
				this.hideEditBar();
				
				this.titleBar.getTitleText().setText("已下载");
				
				leftButton.setText("");
				leftButton.setBackgroundDrawable(defaultLeftBackground);
				
				rightButton.setVisibility(View.GONE);
			} else {
				this.showEditBar();

				this.titleBar.getTitleText().setText("已选择"+this.adapter.getSelectedCount()+"项");
				
				leftButton.setBackgroundDrawable(null);
				leftButton.setText("取消");

				rightButton.setVisibility(View.VISIBLE);
				rightButton.setBackgroundDrawable(null);
				rightButton.setText("全选");
			}
			if (this.adapter != null) {
				// The adapter clears its selection on every mode change. Leaving select mode and
				// entering it again therefore starts from zero selected items.
				this.adapter.setListType(newListType);
			}
		}
	}

	/**
	 * getCurrentDevice() must be non-null here. The request uses fixed arguments and hands its
	 * result to DeviceListCallback.
	 */
	private void loadDownloadList(){
		XZBDeviceManager.getInstance().getCurrentDevice()
				.queryDownloadList(0, 10000, 0, new DeviceListCallback(this));
	}
	
	private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

	/**
	 * Records the requested state as soon as an animation starts, not when it finishes.
	 */
	private boolean editBarShown = false;

	/**
	 * The running animation is cancelled first so a half-done hide cannot finish after this. The
	 * bar then jumps to one title-bar height down and slides up to 0 over 200 ms.
	 */
	public void showEditBar() {
		this.editBar.animate().cancel();
		this.editBar.setTranslationY((int) getResources().getDimension(R.dimen.title_bar_height));
		this.editBar.animate().translationY(0).setDuration(ANIMATION_DURATION).setInterpolator(interpolator)
				.setListener(new EditBarShowListener(this)).start();
		this.editBarShown = true;
	}

	/**
	 * There is no jump here: the slide starts from wherever the bar is. A hide that interrupts a
	 * show therefore reverses smoothly.
	 */
	public void hideEditBar() {
		this.editBar.animate().cancel();
		this.editBar.animate().translationY((int) getResources().getDimension(R.dimen.title_bar_height))
				.setDuration(ANIMATION_DURATION).setInterpolator(interpolator)
				.setListener(new EditBarHideListener(this)).start();
		this.editBarShown = false;
	}
	
	
	/**
	 * The context passed in is cast to Activity in openItem, so it must be an Activity.
	 */
	static class DownloadAdapter extends BaseAdapter {
		
		private Context context;
		private SelectionListener selectionListener = null;
		public interface SelectionListener{
			public void onSelectionChanged();
		}
		
		public enum ListType {
			LIST_TYPE_NORMAL,
			LIST_TYPE_SELECT
		}
		
		public DownloadAdapter(Context context) {
			this.context = context;
		}
		
		public void setSelectionListener(SelectionListener listener){
			this.selectionListener = listener;
		}
		
		
		private ListType listType = ListType.LIST_TYPE_NORMAL;
		/**
		 * Any mode switch empties the selection and redraws, so rows show or hide their
		 * checkboxes.
		 */
		public void setListType(final ListType newListType) {
			if (this.listType != newListType) {
				this.listType = newListType;
				selectedPaths.clear();
				notifyDataSetChanged();
			}
		}
		public ListType getListType(){
			return this.listType;
		}
		
		/**
		 * Replaces the file list and rebuilds the image playlist. positionMap maps a list index to
		 * a playlist index. Example: [a.jpg, folder, b.jpg] gives playlist [a, b] and entries 0→0
		 * and 2→1.
		 */
		public void setFiles(final List<XLDownloadFile> newFiles) {
			this.files = newFiles;
			
			playlist.clear();
			int originIndex = 0;
			for(XLDownloadFile file : this.files) {
				// pictures are collected into the playlist for the image browser
				if (5 == FileTypeUtil.getFileType(file.getPath())) {
					XLFileTask fileTask = new XLFileTask(
							XZBDeviceManager.getInstance().getCurrentDevice(), -1L);
					fileTask.setPath(file.getPath());
					fileTask.setSize(file.getSize());
					fileTask.originIndex = originIndex;
					positionMap.put(originIndex, playlist.size());
					playlist.add(fileTask);
				}
				++originIndex;
			}
			
			notifyDataSetChanged();
		}
		List<XLDownloadFile> files = new ArrayList<XLDownloadFile>();
		/**
		 * Selection is keyed by path, so duplicate paths count once. Lookups scan the list
		 * linearly.
		 */
		ArrayList<String> selectedPaths = new ArrayList<String>();
		ArrayList<DeviceFile> playlist = new ArrayList<DeviceFile>();
		Map<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
		public int getSelectedCount(){
			return this.selectedPaths.size();
		}
		
		public boolean isSelected(String path){
			return this.selectedPaths.contains(path);
		}
		
		/**
		 * Returns true only when the path was newly added. Only then does it notify the listener
		 * and redraw.
		 */
		public boolean selectItem(String path){
			boolean ok = false;
			if (!selectedPaths.contains(path)) {
				selectedPaths.add(path);
				ok = true;
				if (this.selectionListener != null){
					this.selectionListener.onSelectionChanged();
				}
				this.notifyDataSetChanged();
			}
			return ok;
		}
		
		public boolean deselectItem(String path){
			boolean ok = false;
			if (selectedPaths.contains(path)) {
				selectedPaths.remove(path);
				ok = true;
				if (this.selectionListener != null){
					this.selectionListener.onSelectionChanged();
				}
				this.notifyDataSetChanged();
			}
			return ok;
		}
		
		/**
		 * Each selectItem call already notifies and redraws. A change then triggers one more of
		 * each: with three unselected files, the listener fires four times.
		 */
		public void selectAll(){
			boolean changed = false;
			for(XLDownloadFile file: this.files) {
				changed = this.selectItem(file.getPath())||changed;
			}
			if (changed) {
				this.notifyDataSetChanged();
				if (this.selectionListener != null){
					this.selectionListener.onSelectionChanged();
				}
			}
		}

		public void openItem(int position) {
			XLDownloadFile item = (XLDownloadFile) this.getItem(position);
			if (item.getType()==1) {//folder
				String folderPath = item.getPath();
				// The substring starts at the last slash, so the name keeps it. For example,
				// "/a/b" gives "/b".
				String folderName = folderPath.substring(folderPath.lastIndexOf("/"), folderPath.length());
				Intent intent = MineQueryDirActivity.newIntent((Activity)this.context, folderPath, folderName, null, false);
				this.context.startActivity(intent);
			} else {
				switch (FileTypeUtil.getFileType(item.getPath())) {
				case 2:
					OperateResourceUtil.openResource((Context) (Activity) this.context, XZBDeviceManager.getInstance().getCurrentDevice()
							.getFileUrl(item.getPath()));
					break;
				// Pictures open in the image browser at the picture's playlist slot. positionMap
				// holds entries only for positions that setFiles recorded as pictures.
				case 5: {
					ImageBrowser imagesBrowse = new ImageBrowser(playlist);
					imagesBrowse.setCurrentItem(imagesBrowse.getItem(positionMap.get(position)));
					OperateResourceUtil.browseImages((Activity) context, imagesBrowse, 0);
					break;
				}
				case 6:
					OperateResourceUtil.openResource((Activity) this.context, XZBDeviceManager.getInstance().getCurrentDevice()
							.getFileUrl(item.getPath()),
							FileUtil.getFileName(item
									.getPath()),
							1);
					break;		
				default:
					XLLog.debug(TAG, "open: url = " + XZBDeviceManager.getInstance().getCurrentDevice()
							.getFileUrl(item.getPath()));
					OperateResourceUtil.openResource((Activity) this.context, XZBDeviceManager.getInstance().getCurrentDevice()
							.getFileUrl(item.getPath()),
							FileUtil.getFileName(item
									.getPath()),
							item.getSize());
					break;
				}
			}
		}
		
		@Override
		public int getCount() {
			return this.files.size();
		}

		@Override
		public Object getItem(int position) {
			return this.files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * The checkbox listener is attached once, when a row is created. It works through the
		 * holder, and holder.position is updated on every bind, so a recycled row acts on its
		 * current item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.have_download_list_item, null);
				holder = new DownloadViewHolder();
				holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
				holder.gotoView = (ImageView) convertView.findViewById(R.id.item_goto);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
				holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this,holder));
				
				convertView.setTag(holder);
			} else {
				holder = (DownloadViewHolder) convertView.getTag();
			}
			XLDownloadFile item = (XLDownloadFile) this.getItem(position);
			holder.position = position;
			
			// Type 0 rows get an icon chosen from the path. Every other type gets the folder icon.
			int resId = (item.getType() == 0) ? FileTypeUtil.getFileIcon(item.getPath()):
				R.drawable.query_dir_folder;
			holder.iconView.setImageResource(resId);
			
			holder.nameView.setText(FileUtil.getFileName(item.getPath()));

			// In normal mode only non-file rows show the go-to arrow. In select mode the arrow is
			// hidden and the checkbox mirrors selectedPaths.
			if (ListType.LIST_TYPE_NORMAL==this.listType) {
				if (item.getType() == 0) {
					holder.gotoView.setVisibility(View.GONE);
				} else {
					holder.gotoView.setVisibility(View.VISIBLE);
				}
				holder.checkBox.setVisibility(View.GONE);
			} else {
				holder.gotoView.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(this.isSelected(item.getPath()));
			}
			
			return convertView;
		}
		
		class DownloadViewHolder {
			public int position;
			public ImageView iconView;
			public TextView nameView;
			public ImageView gotoView;
			public CheckBox checkBox;
		}
	}
}
