/*
 * Shows one directory of the current remote device in a pull-to-refresh list, opens subdirectories
 * through the hosting FileManagerActivity, and previews or uploads files. The "dirPath" argument
 * chooses the directory: an empty one selects a root listing read from RemoteDirBuffer, and any
 * other path is queried with QueryDirRequest and FileListQueryCallback. In selection mode the
 * chosen indexes live in selectedPositions, and refreshView rebuilds selectedItems from them and
 * pushes the title, right-button text, bottom-bar state and top bar to the activity. The delete,
 * save and confirm classes call back into exitEditMode, loadFiles and getSelectedItems.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.LoadingLayoutProxy;
import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.a.NewFolderDialog;
import com.cyvolio.timealbum.cloud.a.RenameFileDialog;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.disk.util.EmptyViewFactory;
import com.cyvolio.timealbum.cloud.disk.util.RemoteDirBuffer;
import com.cyvolio.timealbum.cloud.selectfile.FileSelectActivity;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFileComparator;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePreviewUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.QueryDirRequest;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.share.ShareHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class FileManagerFragment extends TABaseFragment implements View.OnClickListener{
	
	/**
	 * Sentinel stored in currentDirPath for the root; loadFiles compares against it to choose the
	 * buffered list over a network query.
	 */
	private static final String ROOT_PATH_KEY = "root_path";
	/**
	 * Current listing; at the root, loadFiles swaps in the list from RemoteDirBuffer instead of
	 * filling this one.
	 */
	List<RemoteFile> fileItems = new LinkedList<RemoteFile>();
	PullToRefreshListView fileListView;
	private BaseAdapter adapter;
	String currentDirPath;
	/**
	 * Depth below the partition mount prefix: 0 at the root, 1 for a partition's own directory.
	 * Values below 1 disable editing, new folders, uploads and the bottom-bar actions.
	 */
	int dirLevel;
	private String title;
	RemoteFileComparator selectionHelper;
	static final String[] allMenuItems = new String[]{"分享","保存到手机","删除","重命名"};
	static final String[] menuItemsNoShare = new String[]{"保存到手机","删除","重命名"};
	/**
	 * Indexes into fileItems and the source of truth for the selection; every index must stay
	 * below fileItems.size() whenever refreshView runs, since it looks each one up.
	 */
	Set<Integer> selectedPositions = new HashSet<Integer>();
	/**
	 * Rebuilt from selectedPositions by refreshView; getSelectedItems hands out this same list, so
	 * callers see it change on the next refresh.
	 */
	private List<RemoteFile> selectedItems = new LinkedList<RemoteFile>();
	protected List<RemoteFile> getSelectedItems(){
		return selectedItems;
	}
	FileManagerActivity activity;
	boolean selectMode;
	private NewFolderDialog newFolderDialog;
	FileEditDialog dialog;
	DeleteConfirmDialog actionDialog;
	RenameFileDialog fileDialog;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of a share flow started through shareHelper are routed back to it.
		super.onActivityResult(requestCode, resultCode, data);
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FileManagerActivity; any other activity makes this cast throw.
		this.activity = (FileManagerActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cloud_file_manager, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first, because setupDirectory calls refreshView, which uses the
		// adapter created there.
		initViews(view);
		setupDirectory();
	}
	
	private void initViews(View view){
		fileListView = (PullToRefreshListView)view.findViewById(R.id.ptrlv_file_manager);
		adapter = new FileListAdapter(this);
		fileListView.setAdapter(adapter);
		fileListView.setOnItemClickListener(new FileItemClickListener(this));
        ((ListView)fileListView.getRefreshableView()).setOnItemLongClickListener(new FileItemLongClickListener(this));
        LoadingLayoutProxy proxy = fileListView.getLoadingLayoutProxy(true, false);
        proxy.setPullLabel(getString(R.string.down_pull_refresh));
        proxy.setRefreshingLabel(getString(R.string.refreshing));
        proxy.setReleaseLabel(getString(R.string.release_refresh));
        fileListView.setOnRefreshListener(new RefreshListener(this));
        emptyView = EmptyViewFactory.createEmptyView(activity, 4);
        fileListView.setEmptyView(emptyView);
	}
	
	View emptyView;
	
	ShareHelper shareHelper = new ShareHelper();

	/**
	 * Acts on a tapped row by entry type: directories push a new fragment, files open a viewer
	 * chosen by category, and the upload entry starts file selection.
	 */
	private void openItem(int position) {
		RemoteFile fileItem = fileItems.get(position);
		//12、11可进入目录，13为文件，0为上传入口
		if(fileItem.getType()==12||fileItem.getType()==11){
			activity.openDirectory(fileItem.getPath());
		}else
		if(fileItem.getType()==13){
			int catogory = FileTypeUtil.getFileType(fileItem.getName());
			AlbumFileItem clickFileWrapper = new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(),fileItem.getPath(), fileItem.getSize());
			// Category 5 opens a gallery over the directory's pictures, 4 and 2 have their own
			// openers, and anything else falls to openCloudFile.
			switch (catogory) {
			case 5:
				// Every picture file of the current directory goes into the preview list, so the viewer
				// can page through its neighbours.
				List<XLFileBase> pictureFileItemList = new ArrayList<XLFileBase>();
				for(RemoteFile bean : fileItems){
					if(bean.getType()==13 && FileTypeUtil.getFileType(bean.getName())==FileTypeUtil.TYPE_PICTURE){
						pictureFileItemList.add(new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(),bean.getPath(), bean.getSize()));
					}
				}
				RemoteFilePreviewUtil.openFiles(activity,clickFileWrapper,pictureFileItemList);
				break;
			case 4:
				RemoteFilePreviewUtil.openRemoteFile(activity,clickFileWrapper);
				break;
			case 2:
				RemoteFilePreviewUtil.openVideoFile(activity,clickFileWrapper);
				break;
			default:
				RemoteFilePreviewUtil.openCloudFile(activity,clickFileWrapper);
			}
		}else if (fileItem.getType() == 0) {
			launchFileSelect();
		}
		
	}
	
	/**
	 * Reads the directory argument, derives depth and title, then draws and loads; called once
	 * from onViewCreated.
	 */
	private void setupDirectory() {
		selectionHelper = new RemoteFileComparator();
		currentDirPath = getArguments().getString("dirPath");
		if(TextUtils.isEmpty(currentDirPath)){
			currentDirPath = ROOT_PATH_KEY;
			dirLevel = 0;
		}else{
			// Counting the empty string before the leading slash, "/a/b/c/d" splits into 5 parts,
			// giving dirLevel 2.
			dirLevel = currentDirPath.split("/").length-3;//去掉/dev/sda/sdb
		}
		title = RemoteFilePathUtil.getInstance().getDisplayName(currentDirPath);
		if(dirLevel<1){//根目录
			title = "我的硬盘";
		}else if(dirLevel==1){
			// At depth 1 the title becomes the serial number of the current device's entry whose
			// partition path equals this directory; any exception during the lookup is printed and
			// the display name is kept.
			try {
				List<XLDevice> devices = XZBDeviceManager.getInstance().getDeviceList();
				for(XLDevice device : devices){
					if(device instanceof XZBDeviceDetail){
						XZBDeviceDetail deviceDetail = (XZBDeviceDetail) device;
						if(XZBDeviceManager.getInstance().getCurrentDeviceId().equals(deviceDetail.getDeviceId())){
							if(currentDirPath.equals(deviceDetail.getPartitionPath())){
								title = deviceDetail.getSerialNumber();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		refreshView();
		loadFiles();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Also called directly from FragmentStack.goBack when this fragment is shown again, so the
		// title and bottom bar follow the top fragment.
		refreshView();
	}
	
	/**
	 * Resyncs everything derived from selectedPositions and selectMode. selectedAll compares
	 * sizes, so an empty listing with nothing selected counts as all selected, and the right
	 * button then offers the deselect label.
	 */
	final void refreshView(){
		adapter.notifyDataSetChanged();
		selectedItems.clear();
		for(int index : selectedPositions){
			selectedItems.add(fileItems.get(index));
		}
		boolean selectedAll = selectedPositions.size() == fileItems.size();
		if(selectMode){
			activity.setTitle(String.format(getString(R.string.cloud_selected_count), selectedPositions.size(),fileItems.size()));
			activity.setRightButtonText(selectedAll?getString(R.string.cloud_no_select):getString(R.string.cloud_all_select));
		}else{
			activity.setTitle(title);
			activity.setRightButtonText("");
		}
		if(selectedItems.size()==0 || dirLevel<1){
			activity.getBottomBar().setAllItemsEnabled(false);
		}else{
			activity.getBottomBar().setAllItemsEnabled(true);
		}
		activity.updateTopBar(dirLevel,selectMode);
	}

	
	protected void enterEditMode() {
		enterEditMode(-1);
	}
	/**
	 * A negative position starts with nothing selected; a valid index starts with that row
	 * selected.
	 */
	final void enterEditMode(int position){
		selectMode = true;
		selectedPositions.clear();
		if(position>=0){
			selectedPositions.add(position);
		}
		refreshView();
		activity.getBottomBar().setVisibility(View.VISIBLE);
		activity.getBottomBar().show(null);
	}
	
	protected void exitEditMode() {
		selectMode = false;
		selectedPositions.clear();
		refreshView();
		activity.getBottomBar().setVisibility(View.VISIBLE);
		activity.getBottomBar().hide(null);
	}
	
	/**
	 * Returns true only when back was used to leave selection mode; otherwise the caller handles
	 * it.
	 */
	protected boolean handleBackPress(){
		boolean handled = false;
		if(selectMode){
			exitEditMode();
			handled = true;
		}
		return handled;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			// Toggles between no selection and all rows: if every row is already selected it
			// clears them, otherwise it adds each index, which the set keeps unique.
			boolean sameSize = selectedPositions.size() == fileItems.size();
			if(sameSize){
				selectedPositions.clear();
			}else{
				for(int i=0;i<fileItems.size();i++){
					selectedPositions.add(i);
				}
			}
			refreshView();
			break;
		case R.id.iv_new_folder:
	    		if(dirLevel>0){
	    			// The dialog is built once and reused; showForPath points it at the directory
	    			// this fragment shows.
	    			if(newFolderDialog==null){
	    				newFolderDialog = new NewFolderDialog(activity,new NewFolderCallback(this));
	    			}
	    			newFolderDialog.showForPath(currentDirPath);
	    			newFolderDialog.show();
	    		}else{
	    			ToastUtil.getInstance().show2(getString(R.string.file_cannot_newfolder_in_root));
	    		}
			break;
		case R.id.iv_upload_file:
			if(dirLevel>0){
				launchFileSelect();
			}
			break;
		case R.id.iv_select_item:
			// Selection mode starts only when it is not already on, below the root, and with at
			// least one row; at the root it only shows a toast.
			if(!selectMode){
				if(dirLevel>0){
					if(fileItems.size()>0){
						enterEditMode();
					}
				}else{
					ToastUtil.getInstance().show2(getString(R.string.cloud_cannot_edit_in_root));
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the file picker to upload into this directory, passing the path and the title shown
	 * for it.
	 */
	private void launchFileSelect() {
		Intent intent = new Intent(activity, FileSelectActivity.class);
		intent.putExtra("select_file_type", 3);
		intent.putExtra("upload_to_path", currentDirPath);
		intent.putExtra("upload_to_path_name", title);
		startActivity(intent);
	}
	protected void loadFiles() {
		// The root listing is taken from RemoteDirBuffer and drawn at once; other paths need a
		// current device, and with none set nothing is loaded.
		if(ROOT_PATH_KEY.equals(currentDirPath)){
			fileItems = RemoteDirBuffer.getDeviceFiles();
			refreshView();
		}else if(XZBDeviceManager.getInstance().getCurrentDevice()!=null){
			// The activity's loading indicator is skipped during a pull-to-refresh, which already
			// shows its own.
			if(!fileListView.isRefreshing()){
				activity.showLoading(getString(R.string.cloud_querying_dir), false);
			}
			QueryDirRequest queryRequest = new QueryDirRequest(XZBDeviceManager.getInstance().getCurrentDevice(), currentDirPath, 0L, 0, new FileListQueryCallback(this),0);
			RequestManager.getInstance().getRequestQueue().add(queryRequest);
		}
	}
}
