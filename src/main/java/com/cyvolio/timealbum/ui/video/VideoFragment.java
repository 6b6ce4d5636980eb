/*
 * Shows the device's videos in a pull-to-refresh grid. A second grid for a file view exists, but
 * updateViewMode hides it by forcing viewMode to 1. onAttach creates a RealVideoController from
 * the FETCH_TYPE argument, plus a FileController, once each; the fragment is retained, so both
 * survive activity recreation while the views are rebuilt. onViewCreated binds each grid to its
 * controller, registers a device listener and refreshes videos when a device is current. onResume
 * and onPause start and stop polling and switch pull modes, and onDestroyView detaches the grids
 * from the controllers.
 */
package com.cyvolio.timealbum.ui.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.main.StatusBarView;

public class VideoFragment extends TABaseFragment {
	
	private static String TAG = VideoFragment.class.getSimpleName();
	private boolean paused;
	
	PullToRefreshGridView listView;  //视频视图
	PullToRefreshGridView listView2;  //文件视图
	
	private StatusBarView statusBar;
	RealVideoController realController = null;
	FileController fileController = null;
	
	/**
	 * 1 selects the video grid and 2 the file grid; refresh and currentListView branch on this
	 * value.
	 */
	public int viewMode = 1;
	/**
	 * Only fetch type 0 lets updateViewMode save the view mode as the default.
	 */
	public int fetchType = 0;
	
	public int getViewMode() {
		return viewMode;
	}
	
	public static VideoFragment newInstance(int fetchType){
		VideoFragment fragment = new VideoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("FETCH_TYPE", fetchType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The null checks keep one controller pair per retained instance. onAttach runs again
		// after each configuration change, while the fields survive.
		if(realController == null){
			if (getArguments() != null) {
				fetchType = getArguments().getInt("FETCH_TYPE");
			}
			realController = new RealVideoController(activity, this, fetchType);
		}
		
		if(fileController == null){
			fileController = new FileController(activity);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		XLLog.d(TAG, "VideoFragment  onCreate ");
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the device listener added in onViewCreated, and removes both controllers as
		// file-change listeners.
		XLDeviceManager.getInstance().removeListener(deviceListener);
		XLFileChangeObservable.getInstance().removeListener(realController);
		XLFileChangeObservable.getInstance().removeListener(fileController);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		XLLog.d(TAG, "VideoFragment  onCreateView ");
		super.onCreateView(inflater, container,savedInstanceState);
		View mainView = inflater.inflate(R.layout.video_fragment, container, false);
		return mainView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		
		XLDeviceManager.getInstance().addListener(deviceListener);
		
		if(XZBDeviceManager.getInstance().getCurrentDevice() != null){
			realController.refreshVideos();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Views are detached and the fields set to null, so the retained fragment holds no views
		// of a destroyed activity.
		fileController.setGridView(null);
		realController.setGridView((PullToRefreshGridView)null);
		listView = null;
		listView2 = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Pull modes are enabled here and disabled in onPause, so a paused fragment accepts no
		// pulls.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView2.setMode(PullToRefreshBase.Mode.BOTH);
		if(viewMode == 1){
			realController.startPolling();
		}
		MobclickAgent.onPageStart("video"); //友盟统计
		
		// After 500 ms, the first child of the grid's parent FrameLayout is raised above the grid.
		// currentListView is checked again at that point because the views may have been destroyed
		// during the delay.
		currentListView().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				if(currentListView() == null){
					return;
				}
				
				GridView gridView = currentListView().getRefreshableView();
				View refreshView = ((FrameLayout)gridView.getParent()).getChildAt(0);
				if(refreshView != null){
					refreshView.bringToFront();
				}
			}
		}, 500);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		MobclickAgent.onPageEnd("video"); //友盟统计
		realController.stopPolling();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView2.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	/**
	 * True from onPause until the next onResume.
	 */
	public boolean isPaused() {
		return paused;
	}
	
	private void initViews(View root) {
		// Each view rebuild resets the mode to the video grid.
		this.viewMode = 1;
		statusBar = (StatusBarView)root.findViewById(R.id.statusBar);
		
		listView = (PullToRefreshGridView)root
			.findViewById(R.id.video_listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.onRefreshComplete();
		ILoadingLayout refreshView = listView
			.getLoadingLayoutProxy();
		refreshView.setRefreshingLabel(getString(R.string.timeline_pull_label));
		refreshView.setPullLabel(getString(R.string.timeline_pull_label));
		refreshView.setReleaseLabel(getString(R.string.timeline_pull_label));
		realController.setGridView(listView);
		
		listView2 = (PullToRefreshGridView)root
		.findViewById(R.id.video_listview2);
		listView2.setMode(PullToRefreshBase.Mode.BOTH);
		listView.onRefreshComplete();
		ILoadingLayout refreshView2 = listView2
		.getLoadingLayoutProxy();
		refreshView2.setRefreshingLabel(getString(R.string.timeline_pull_label));
		refreshView2.setPullLabel(getString(R.string.timeline_pull_label));
		refreshView2.setReleaseLabel(getString(R.string.timeline_pull_label));
		fileController.setGridView(listView2);
		updateViewMode();
	}
	
	public void refresh(){
		if(viewMode == 1){
			realController.refreshVideos();
		}else{
			fileController.refreshFiles();
		}
	}
	
	/**
	 * With fetch type 0, the current mode is saved as the default when it differs. Because
	 * initViews sets 1 first, a stored 0 is overwritten with 1. After that the mode is fixed at 1:
	 * the video grid is shown and polling starts.
	 */
	public void updateViewMode(){
		if(fetchType == 0){
			int defaultMode = AppPreferences.getInstance().getInt("video_mode_default", 0);
			if(defaultMode != this.viewMode){  // 更新默认值
				AppPreferences.getInstance().setInt("video_mode_default", this.viewMode);
			}
		}
		
		this.viewMode = 1; // 固定为视频视图
		
		if(this.viewMode == 1){
			listView.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.GONE);
			realController.startPolling();
		}else if(this.viewMode == 2){
			listView.setVisibility(View.GONE);
			listView2.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns null after onDestroyView has cleared the fields.
	 */
	private PullToRefreshGridView currentListView(){
		return viewMode == 1 ? listView : listView2;
	}
	
	/**
	 * Always false, so the fragment never asks to consume the back press.
	 */
	public boolean shouldInterceptBack(){
		return false;
	}
	
	/**
	 * Created together with the fragment, so the same instance is added in onViewCreated and
	 * removed in onDestroy.
	 */
	private XLDeviceManager.DeviceListener deviceListener 
		= new DeviceChangeListener(this);
	
	/**
	 * statusBar is assigned in initViews, so both status methods need the views to exist.
	 */
	public void showStatusBar(String categoryName, Object data, StatusBarView.Style style){
		statusBar.setVisibility(View.VISIBLE);
		statusBar.showStatus(categoryName, data, style);
	}
	
	public void hideStatusBar(){
		statusBar.setVisibility(View.GONE);
	}
}
