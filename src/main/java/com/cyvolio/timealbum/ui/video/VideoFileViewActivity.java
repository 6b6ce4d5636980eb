/*
 * Shows a folder's videos in a two-column pull-to-refresh grid. The source is chosen from the
 * intent's type: PagedFileLoader for TYPE_MY_VIDEO and XLFileCollection for any other type.
 * Listener classes in this package write results into the package-private adapter and gridView
 * fields, and the long-press menu and confirmation dialog call back into toggleFilePrivacy,
 * showDeleteDialog and deleteFile. Pull-down refreshes, while pull-up or scrolling near the end
 * loads more. File changes are sent to the current device with a loading dialog shown, and the
 * result goes to a callback object.
 */
package com.cyvolio.timealbum.ui.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePreviewUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.PagedFileLoader;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;
import com.cyvolio.timealbum.helper.XLFileCollection;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class VideoFileViewActivity extends TABaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, VideoFileAdapter.LoadMoreListener {

	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ID = "ID";
	public static final String EXTRA_NAME = "name";

	public static final int TYPE_MY_VIDEO = 1;
	public static final int TYPE_OTHER = 2;
    /**
     * Forwarded from the intent to PagedFileLoader; only the TYPE_MY_VIDEO source uses it.
     */
    private int fetchType;
	
	/**
	 * Only one of these is created, depending on listType, and the other stays null; every use
	 * therefore first branches on listType.
	 */
	PagedFileLoader realVideoLoader;
	XLFileCollection fileCollection;

	PullToRefreshGridView gridView;
	VideoFileAdapter adapter;

	int listType = 0;
	private int folderId = 0;
	private String folderName = "";
	
	private Handler handler = null;
    /**
     * A single instance is reused by onLoadMore, so a pending post can be cancelled before a new
     * one is queued.
     */
    private Runnable refreshRunnable = new ShowFirstPageRunnable(this);
    private AdapterView.OnItemLongClickListener longClickListener = new VideoItemLongClickListener(this);

	public static void start(Context context, int type, int id, String name, int fetchType) {
		Intent intent = new Intent(context, VideoFileViewActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_NAME, name);
		// The fetch type travels under its own "FETCH_TYPE" key, which onCreate reads back with 0
		// as the default.
		intent.putExtra("FETCH_TYPE", fetchType);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Main-looper handler used to delay the load-more requests that come from the adapter.
		handler = new Handler(Looper.getMainLooper());

		this.listType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_MY_VIDEO);
		this.folderId = getIntent().getIntExtra(EXTRA_ID, 0);
		this.folderName = getIntent().getStringExtra(EXTRA_NAME);
        fetchType = getIntent().getIntExtra("FETCH_TYPE", 0);
		// loadData must follow the intent reads, since it picks the source from listType and
		// passes folderId and fetchType on.
		loadData();
		// The adapter must exist before setupViews, which attaches it to the grid.
		adapter = new VideoFileAdapter(this, this);
		setContentView(R.layout.video_fileview_activity);
		setupViews(findViewById(R.id.rootLayout));
		
		// This comes last because it posts onto gridView, which setupViews has just assigned.
		refreshFromServer();

	}

	
	private void setupViews(View rootView) {
		TextView titleText = (TextView) rootView.findViewById(R.id.titleText);
		titleText.setText(TextUtils.isEmpty(folderName) ? getString(R.string.main_video) : folderName);
		// For TYPE_MY_VIDEO with folder id 0, a fixed title replaces the folder name or the
		// default.
		if (listType == TYPE_MY_VIDEO && folderId == 0) {
			titleText.setText(R.string.video_my_video);
		}

        Button leftBtn = (Button) rootView.findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new BackButtonListener(this));

		Button rightBtn = (Button) rootView.findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.GONE);

		gridView = (PullToRefreshGridView) rootView.findViewById(R.id.video_gridview);
        // BOTH enables pull-down to refresh and pull-up to load more, routed to the
        // OnRefreshListener2 methods below.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(this);
        gridView.setOnItemClickListener(this);
        gridView.getRefreshableView().setOnItemLongClickListener(longClickListener);
        gridView.getRefreshableView().setSelector(R.drawable.common_listitem_selector);
        gridView.getRefreshableView().setNumColumns(VideoFileAdapter.COLUMN_COUNT);
        gridView.getRefreshableView().setHorizontalSpacing((int)getResources().getDimension(R.dimen.video_item_margin));
        gridView.getRefreshableView().setVerticalSpacing((int)getResources().getDimension(R.dimen.video_item_margin));
        gridView.getRefreshableView().setCacheColorHint(0);
        // This later call replaces the selector set a few lines above, so the grid ends up with
        // the transparent selector.
        gridView.getRefreshableView().setSelector(R.drawable.transparent);

        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
        lp.leftMargin = (int) getResources().getDimension(R.dimen.video_item_margin);
        lp.rightMargin = (int) getResources().getDimension(R.dimen.video_item_margin);
        gridView.setLayoutParams(lp);
        configurePullLabels();
        
        gridView.setAdapter(adapter);

		
	}

   /**
     * 显示删除文件对话框
     */
    void showDeleteDialog(final XLFileBase file){
		ConfirmDialog dialog = new ConfirmDialog(this);
		// The tip string is formatted with a count of 1 because one file is deleted. The right
		// button confirms and the left one only dismisses.
		dialog.setContent(String.format(getString(R.string.timeline_delete_tips), 1));
		dialog.setLeftButtonListener(new DismissClickListener(this));
		dialog.setRightButtonListener(new DeleteConfirmListener(this, file));
		dialog.show();
    }

    final void configurePullLabels(){
        // Header labels get the pull, release and refreshing texts, while the footer gets the
        // refreshing text for all three states. It is rerun after refreshes to undo the no-more
        // labels that loadMore sets.
        ILoadingLayout loadingLayout = gridView.getLoadingLayoutProxy();
        loadingLayout.setRefreshingLabel(getString(R.string.timeline_pull_label_refresh));
        loadingLayout.setPullLabel(getString(R.string.timeline_pull_label_start));
        loadingLayout.setReleaseLabel(getString(R.string.timeline_pull_label_release));
        ILoadingLayout footer = gridView.getLoadingLayoutProxy(false, true);
        footer.setRefreshingLabel(getString(R.string.timeline_pull_label_refresh));
        footer.setPullLabel(getString(R.string.timeline_pull_label_refresh));
        footer.setReleaseLabel(getString(R.string.timeline_pull_label_refresh));
    }

	private void loadData() {
		// TYPE_MY_VIDEO uses a paged loader. Other types use a file collection, which is set up
		// and listened to only when a current device exists.
		if(listType == TYPE_MY_VIDEO) {
            realVideoLoader = new PagedFileLoader(folderId, fetchType);
            realVideoLoader.setListener(new RealVideoLoadListener(this));
        }else{
            fileCollection = new XLFileCollection();
            XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
            if(currentDevice != null){
                fileCollection.init(this, currentDevice, 3, 830L, 1, false, folderId);
                // The cache key is derived from the device's hardware version, so each hardware
                // version keeps its own cached list.
                fileCollection.setCacheKey(currentDevice.getHardwareVersion() + "_videolist_videofiles");
                fileCollection.addListener(new FileCollectionListener(this));
            }
		}

	}

    @Override
    public void onLoadMore(int delayMillis) {
        // A positive delay debounces: each call cancels the pending runnable and reposts it, so
        // repeated calls from getView while scrolling keep pushing it back until the calls stop
        // for the whole delay. Zero or less cancels it and loads at once.
        if(delayMillis > 0) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, delayMillis);
        }else{
            handler.removeCallbacks(refreshRunnable);
            loadMore();
        }
    }

	private void refreshFromServer() {
		// A refresh already in progress is not restarted; otherwise the spinner check is posted
		// 500 ms later.
		if(listType == TYPE_MY_VIDEO){
			if(!realVideoLoader.isBusy()){
				realVideoLoader.refresh();
				gridView.postDelayed(new RealVideoRefreshTask(this), 500);
			}
		}else{
			if(!fileCollection.isLoading()){
				fileCollection.refresh();
				gridView.postDelayed(new FileCollectionRefreshTask(this), 500);
			}
		}
	}

	private void loadMore() {
		if(listType == TYPE_MY_VIDEO){
			// While the loader has more pages, a new page is requested unless one is already
			// loading. Once the pages run out, the footer switches to the no-more text and the
			// pull-up animation is ended.
			if(realVideoLoader.hasMoreItems()){
				if(!realVideoLoader.isBusy()){
					realVideoLoader.loadMore();
				}
			}else{
				if (gridView != null) {
					ILoadingLayout footer = gridView.getLoadingLayoutProxy(false, true);
					String label = getString(R.string.no_more);
					footer.setPullLabel(label);
					footer.setRefreshingLabel(label);
					footer.setReleaseLabel(label);
					gridView.onRefreshComplete();
				}
			}
		}else{
			if(fileCollection.hasMore()){
				if (gridView != null) {
					ILoadingLayout footer = gridView.getLoadingLayoutProxy(false, true);
					String label = getString(R.string.no_more);
					footer.setPullLabel(label);
					footer.setRefreshingLabel(label);
					footer.setReleaseLabel(label);
					gridView.onRefreshComplete();
				}
			}else{
				if(!fileCollection.isLoading()){
					fileCollection.loadMore();
				}
			}
		}
	}

    /**
     * Private files are sent (0, 0) and all others (1, 1), as infoId and makePrivate.
     */
    void toggleFilePrivacy(XLFileBase file){
        if(file.isHidden()) {
            setFilePrivacy(file, 0, 0);
        } else {
            setFilePrivacy(file, 1, 1);
        }
    }

    private void setFilePrivacy(final XLFileBase file, final int infoId, final int makePrivate) {
        // With no current device or an offline one, any loading dialog is dismissed and a
        // disconnect toast is shown. Otherwise the single file id is sent, and SetPrivateCallback
        // gets the file and the requested flag.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if(device != null && device.isOnline()){
            long[] fids = new long[]{file.getFileId()};
            showLoading(getString(R.string.timeline_file_set_waiting), false);
            device.requestSetFileAttr(infoId, makePrivate, fids, new SetPrivateCallback(this, makePrivate, file));
        }else{
            dismissLoading();
            Toast.makeText(this, R.string.main_toast_disconnect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除单个文件
     */
	final void deleteFile(final XLFileBase file) {
		// Reached from DeleteConfirmListener after the user confirms. The request carries just
		// this file's id, and DeleteFileCallback receives the file along with the result.
		long[] fids = new long[] { file.getFileId() };
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if(device != null && device.isOnline()){
            showLoading(getString(R.string.timeline_delete_waiting), false);
            device.requestDeleteFiles(fids, new DeleteFileCallback(this, file));
        }else{
            dismissLoading();
            Toast.makeText(this, R.string.main_toast_disconnect_tips, Toast.LENGTH_SHORT).show();
        }
	}

    private void removeFromFolder(final XLFileBase file) {
        long[] fids = new long[]{file.getFileId()};
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if(device != null && device.isOnline()){
            showLoading(getString(R.string.timeline_delete_waiting), false);
            device.requestSetFileTag(folderId, 2, fids, new RemoveFromFolderCallback(this, file));
        }else{
            Toast.makeText(this, R.string.main_toast_disconnect_tips, Toast.LENGTH_SHORT).show();
            dismissLoading();
        }
    }


    void notifyFileChanged(XLFileBase file, XLFileChangeObservable.FileChangeAction action){
        // Wraps the one file in a list and broadcasts it under the "VideoFileView" source tag with
        // this folder's id.
        List<XLFileBase> changedFiles = new ArrayList<>(1);
        changedFiles.add(file);
        XLFileChangeObservable.getInstance().notifyChange("VideoFileView", folderId, action, changedFiles);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RemoteFilePreviewUtil.openVideoFile(this, adapter.getFile(position));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-down runs the same guarded refresh as onCreate.
		refreshFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-up loads the next page directly, without the delay used for scroll-triggered loads.
		loadMore();
	}

    void showEmptyView(final String text){
    	// A fresh empty view is inflated on each call and installed as the grid's empty view,
    	// replacing any previous one.
    	View rootView = LayoutInflater.from(this).inflate(R.layout.common_empty_view, null);
    	TextView emptyText = (TextView) rootView.findViewById(R.id.emptyText);
    	ImageView emptyImage = (ImageView) rootView.findViewById(R.id.emptyImage);
    	emptyImage.setImageResource(R.drawable.video_empty);
        emptyText.setText(text);
		gridView.setEmptyView(rootView);
    }

}
