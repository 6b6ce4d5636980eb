/*
 * Shows completed remote download tasks in a pull-to-refresh list and handles EventBus results for
 * them. It keeps one requestCookie: each request it sends (deleting tasks, reloading the list
 * after a delete) stores the cookie it returns, and onEvent drops results whose cookie differs, so
 * only replies to the latest request change the screen. The fragment is registered with EventBus
 * only between onResume and onPause, so results that arrive while it is paused are not seen. A BT
 * sub-list result either opens the single named sub-file by its type or opens the task's
 * directory.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.XzbPullToRefreshListView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.event.BtSubListEvent;
import com.cyvolio.timealbum.event.RemoteDownloadTaskListEvent;
import com.cyvolio.timealbum.event.ResultEvent;
import com.cyvolio.timealbum.event.TasksEvent;
import com.cyvolio.timealbum.net.response.SubBtInfo;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.mobilexunlei.MobileDeviceActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadHost;
import com.cyvolio.timealbum.ui.remotedownload.adapter.TaskListAdapter;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.PtrClassicFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteDownloadCompletedTaskListFragment extends TABaseFragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	TaskListAdapter 			completedAdapter;
	RemoteDownloadHost 			downloadHost;
	Handler 					handler 	= new Handler();
	Runnable 					refreshTask = new CompletedTaskListRefreshRunnable(this);
	/**
	 * Cookie of the most recent request. It is 0 until a request sets it, and events with any
	 * other cookie are ignored.
	 */
	int 						requestCookie;
	PtrClassicFrameLayout 		refreshLayout;
	TextView 					emptyView;
	private String 				firstArg;
	private String 				secondArg;
	/**
	 * Set by the last successful BtSubListEvent. openSubTask builds its paths from this, so it
	 * must run only after such an event.
	 */
	private TaskInfo 			taskInfo;
	private XzbPullToRefreshListView taskListView;

	public RemoteDownloadCompletedTaskListFragment() {
	}

	public static RemoteDownloadCompletedTaskListFragment newInstance(String param1, String param2) {
		RemoteDownloadCompletedTaskListFragment fragment = new RemoteDownloadCompletedTaskListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			firstArg = getArguments().getString(ARG_PARAM1);
			secondArg = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_remote_download_completed_task_list, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		taskListView = (XzbPullToRefreshListView) view.findViewById(R.id.task_list);
		emptyView = (TextView) view.findViewById(R.id.empty_view);
		completedAdapter = new TaskListAdapter(getActivity());
		taskListView.getRefreshableView().setOnItemLongClickListener(new CompletedTaskListLongClickListener(this));
		taskListView.setOnItemClickListener(new CompletedTaskListItemClickListener(this));
		taskListView.setAdapter(completedAdapter);
		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setPtrHandler(new CompletedTaskListPullRefreshHandler(this));
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setKeepHeaderWhenRefresh(true);
	}

	public void onEvent(ResultEvent event) {
		if (event instanceof RemoteDownloadTaskListEvent) {
			RemoteDownloadTaskListEvent listEvent = (RemoteDownloadTaskListEvent) event;
			// The cookie is checked before dismissLoading, so a reply to some other request leaves
			// the loading indicator showing.
			if (requestCookie != listEvent.getCookie()) {
				return;
			}
			downloadHost.dismissLoading();
			// On error only the refresh header is closed, and the adapter keeps the tasks it
			// already had.
			if (listEvent.getErrorCode() != 0) { // 获取任务列表失败
				if (refreshLayout.isRefreshing()) {
					refreshLayout.refreshComplete();
				}
			} else {
				// The new task list replaces the adapter's tasks as a whole rather than being
				// merged into them.
				completedAdapter.setTasks(listEvent.taskList.getTasks());
				completedAdapter.notifyDataSetChanged();
				if (refreshLayout.isRefreshing()) {
					refreshLayout.refreshComplete();
				}
			}
		} else if (event instanceof TasksEvent) {
			TasksEvent tasksEvent = (TasksEvent) event;
			// The error branch runs before the cookie check, so a failed delete shows the toast
			// even when its cookie belongs to another request.
			if (event.getErrorCode() != 0) {
				downloadHost.dismissLoading();
				downloadHost.showToast("删除任务失败");
			} else {
				if (requestCookie != tasksEvent.getCookie()) {
					Log.i("remote_dl", "不是界面的删除任务消息 放弃");
					return;
				}
				// 在删除任务成功后再创建一个cookie
				requestCookie = RemoteDownloadManger.getInstance().queryTaskListQuietly("RemoteDownloadCompletedTaskListFragment");

			}
		} else if (event instanceof BtSubListEvent) {
			BtSubListEvent subListEvent = (BtSubListEvent) event;
			// Sub-list replies for other requests are dropped before the loading indicator is
			// dismissed.
			if (requestCookie != subListEvent.getCookie()) {
				Log.i("remote_dl", "RemoteDownloadGetBtSubListEvent 不是界面的拉取任务列表消息 放弃");
				return;
			}
			downloadHost.dismissLoading();
			if (subListEvent.getErrorCode() != 0) {
				downloadHost.showToast("打开文件失败");
			} else {
				taskInfo = subListEvent.getResponse().taskInfo;
				List<SubBtInfo> subLists = taskInfo.getSubList();
				// A sub-file opens directly only when there is exactly one entry and its name is
				// non-empty. An empty name, or any other count (for example three sub-files),
				// opens the directory at path + name instead.
				if (subLists.size() == 1) {
					SubBtInfo subInfo = subLists.get(0);
					if (subInfo.getName() == null || subInfo.getName().isEmpty()) {
						getActivity().startActivity(
								MineQueryDirActivity.createIntent(getActivity(), taskInfo.getPath() + taskInfo.getName(), taskInfo.getName(), null, false, false, null));
					} else {
						openSubTask(subLists.get(0));
					}
				} else {
					getActivity().startActivity(
							MineQueryDirActivity.createIntent(getActivity(), taskInfo.getPath() + taskInfo.getName(), taskInfo.getName(), null, false, false, null));
				}
			}
		}
	}

	/**
	 * Builds the sub-file path as taskInfo path + name, turns it into a URL through the current
	 * device, and picks an action from FileTypeUtil's type: videos play on the device, pictures
	 * open in the image viewer, torrents start a BT task, and anything else is opened or
	 * downloaded.
	 */
	public void openSubTask(SubBtInfo subBtInfo) {
		String fileName = subBtInfo.getName();
		String localPath = XZBDeviceManager.getInstance().getCurrentDevice().getFileUrl(taskInfo.getPath() + fileName);

		long fileSize = subBtInfo.getSize();
		int type = FileTypeUtil.getFileType(subBtInfo.getName());
		if (FileTypeUtil.TYPE_VIDEO == type) {
			OperateResourceUtil.playVideoOnDevice(getActivity(), localPath, OperateResourceUtil.OpenResourceType.download_done_list);
		} else if (FileTypeUtil.TYPE_PICTURE == type) {
			// show the single file in the image viewer
			ArrayList<XLFileBase> fileList = new ArrayList<XLFileBase>();
			// keyIndexMap maps key 0 to fileList.size() taken before the add, which is 0. The
			// single file is therefore both the current file and the viewer's start position 0.
			Map<Integer, Integer> keyIndexMap = new HashMap<Integer, Integer>();
			IndexedImageFile xlf = new IndexedImageFile(XZBDeviceManager.getInstance().getCurrentDevice(), -1L);
			xlf.setPath(taskInfo.getPath() + fileName);
			xlf.setMediaId(fileSize);
			xlf.index = 0;
			keyIndexMap.put(0, fileList.size());
			fileList.add(xlf);
			SelectableFileList selectableFileList = new SelectableFileList(fileList);
			selectableFileList.setCurrentFile(selectableFileList.getFileAt(keyIndexMap.get(0)));
			OperateResourceUtil.openImageViewer(getActivity(), selectableFileList, 0);
		} else if (FileTypeUtil.TYPE_TORRENT == type) {
			OperateResourceUtil.checkLoginAndCreateBtTask(getActivity(), localPath, fileName, 1, "下载管理-已完成");

		} else {
			OperateResourceUtil.openResourceOrDownload(getActivity(), localPath, fileName, fileSize);

		}

	}

	public void handleUri(Uri uri) {
		if (downloadHost != null) {

		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Only a MobileDeviceActivity is taken as downloadHost. Any other activity leaves it
			// null without an exception. onEvent and deleteSelected call downloadHost without a
			// null check, so they expect a host.
			if (activity instanceof MobileDeviceActivity) {
				downloadHost = (MobileDeviceActivity) activity;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		downloadHost = null;

	}

	@Override
	public void onResume() {
		super.onResume();
		if (downloadHost != null) {
			// An automatic refresh is posted 100 ms later only when a host exists, edit mode is
			// off, and no refresh is already running.
			if (!downloadHost.isEditMode() && !refreshLayout.isRefreshing()) {
				refreshLayout.postDelayed(new CompletedTaskListAutoRefreshTask(this), 100L);
			}
		}
		// Registration happens on every resume and is paired with the unregister in onPause.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The refresh header is closed here because, once unregistered, the fragment will not
		// receive the list result that would normally close it.
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.refreshComplete();
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public TaskListAdapter getAdapter() {
		return completedAdapter;
	}

	/**
	 * Stores the delete request's cookie so that its TasksEvent is accepted. The selection is
	 * cleared right away, before the result arrives. On success onEvent starts a quiet list reload
	 * whose cookie replaces this one.
	 */
	public void deleteSelected(boolean isDeleteFiles) {

		downloadHost.showLoading("正在删除任务", true);
		requestCookie = RemoteDownloadManger.getInstance().deleteTasks(completedAdapter.getSelectedTasks(), isDeleteFiles);
		completedAdapter.clearSelection();
		downloadHost.onSelectionCleared();
	}

	public PtrClassicFrameLayout getRefreshLayout() {
		return refreshLayout;
	}
}
