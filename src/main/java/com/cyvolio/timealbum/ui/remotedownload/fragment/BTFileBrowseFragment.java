/*
 * Lets the user pick which files inside a BT torrent to submit as a remote download on the current
 * device. Arguments from newInstance are parsed either at once or after a delayed runnable. Type 0
 * sends the given URL straight to the torrent check, while type 1 first gets a local copy through
 * loadBtFile. The check result and the later create-task result both arrive through
 * onEventMainThread and are matched against the cookie returned when each request was sent. Manual
 * bind events lead to retry dialogs, and any PlainEvent closes the host.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.BtCheckEvent;
import com.cyvolio.timealbum.event.DefaultCreateTaskEvent;
import com.cyvolio.timealbum.event.PlainEvent;
import com.cyvolio.timealbum.event.RemoteDownloadBindEvent;
import com.cyvolio.timealbum.net.response.BtCheckResponse;
import com.cyvolio.timealbum.net.response.SubBtInfo;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadCreateBtTaskReqTask;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.HttpUtility;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.mimelaunch.OpenMIMEBootActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.adapter.BTSubFileAdapter;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.io.File;
import java.util.List;

/**
 * 离线下载提交bt任务
 */
public class BTFileBrowseFragment extends TABaseFragment implements View.OnClickListener {

	private static final String TAG = BTFileBrowseFragment.class.getSimpleName();

	/**
	 * Argument keys read back by parseArgs; the file type stored under KEY_BT_FILE_TYPE is 0
	 * (check the URL directly) or 1 (download the torrent first, then check it).
	 */
	public static final String KEY_BT_FILE_TYPE = "BtFileType";
	public static final String KEY_BT_FILE_URL = "BtFileUrl";
	public static final String KEY_BT_FILE_NAME = "BtFileName";
	
	public static final String KEY_CALL_FROM = "CallFref";

	public static final int TYPE_NAMED = 1;
	
    public static final String KEY_FROM_TYPE = "fromtype";

	private ListView fileListView;
	private Button downloadButton;

	private Button selectAllButton;
	private BTSubFileAdapter subFileAdapter;


	private RemoteDownloadCreateBtTaskReqTask createBtTaskRequest;
	// 获取bt文件内信息
	private BtCheckResponse btCheckResponse;
    /**
     * Set by parseArgs to 0 or 1, or -1 when absent; it also picks which dialog follows a
     * successful manual bind.
     */
    private int btFileType;
    
    /**
     * Passed unchanged to createBtTask when the task is submitted.
     */
    private String callFrom;
    
    // 为1时创建任务成功后跳转到远程下载列表
    private int fromType;
    
    /**
     * Cookie returned by createBtTask; a DefaultCreateTaskEvent carrying any other cookie is
     * ignored.
     */
    private int createTaskCookie;
    
    /**
     * Assigned only in onAttach, and only when the activity is an OpenMIMEBootActivity; loading,
     * toasts and finishing all go through it.
     */
    BtFileBrowseHost hostActivity;
    
    boolean autoParseEnabled = true;
	/**
	 * Packs every input into the arguments bundle so they survive fragment re-creation; nothing is
	 * read back until parseArgs runs.
	 */
	public static BTFileBrowseFragment newInstance(int fromType, int btFileType, String btFileUrl, String btFileName, String callFrom) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_FROM_TYPE, fromType);
		bundle.putInt(KEY_BT_FILE_TYPE, btFileType);
		bundle.putString(KEY_BT_FILE_URL, btFileUrl);
		bundle.putString(KEY_BT_FILE_NAME, btFileName);		
		bundle.putString(KEY_CALL_FROM, callFrom);
		BTFileBrowseFragment fragment = new BTFileBrowseFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
    @Override
    public void onAttach(Activity activity) {
    	if(activity instanceof OpenMIMEBootActivity){
    		hostActivity = (OpenMIMEBootActivity) activity;
    	}
    	super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.activity_bt_file_browse, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
		
		EventBusUtil.register(this);
		
		// This indicator stays up until a BtCheckEvent with our cookie arrives, or until
		// requestBtFileInfo gives up for lack of a device name.
		hostActivity.showLoading("正在解析BT种子文件", true);
		// Parsing starts at once only when the app's current activity class name contains
		// OpenMIMEBootActivity; otherwise a BTFileBrowseRunnable is posted on a main-thread
		// Handler with a 1000 ms delay.
		if (TimeAlbumApplication.getInstance().getCurrentActivity().getLocalClassName().contains("OpenMIMEBootActivity") ){
			XLLog.d(TAG, "onViewCreated parseArgs now");
			parseArgs();
		} else {
			XLLog.d(TAG, "onViewCreated parseArgs later");
			new Handler().postDelayed(new BTFileBrowseRunnable(this), 1000L);
		}
    }

	public void parseArgs() {
		Bundle data = getArguments();

		// A missing key gives -1, and then neither branch runs and no check request is sent.
		btFileType = data.getInt(KEY_BT_FILE_TYPE, -1);
		if (btFileType == 0) {
			btFileUrl = data.getString(KEY_BT_FILE_URL);
			requestBtFileInfo(btFileUrl);
		} else if (btFileType == 1) {
			btDownloadUrl = data.getString(KEY_BT_FILE_URL);
			btFileName = data.getString(KEY_BT_FILE_NAME);

			// For type 1, btFileUrl is filled in by loadBtFile once a local copy exists.
			loadBtFile(btDownloadUrl, btFileName);
		}
		
		// Read after the request is issued; both values are used only when the create-task event
		// arrives, which needs the user to pick files first.
		fromType = data.getInt(KEY_FROM_TYPE, -1);
		callFrom = data.getString(KEY_CALL_FROM);
	}

	private void initViews(View view) {
		fileListView = (ListView) view.findViewById(R.id.subFileList);
		fileListView.setOnItemClickListener(new BtSubFileItemClickListener(this));

		downloadButton = (Button) view.findViewById(R.id.btnDownload);
		downloadButton.setOnClickListener(this);
		// Stays disabled until updateSelectionButtons reports at least one selected file.
		downloadButton.setEnabled(false);

		TextView titleText = (TextView) view.findViewById(R.id.titleText);
		titleText.setText(R.string.remotedownload_btsubfile_title);
		
		view.findViewById(R.id.left_btn).setOnClickListener(this);

		selectAllButton = (Button) view.findViewById(R.id.right_btn);
		selectAllButton.setOnClickListener(this);
		selectAllButton.setBackgroundResource(0);

		// Initial state with 1 total and 0 selected: the label reads 全选 and download is disabled.
		updateSelectionButtons(1, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDownload:
			submitBtTask();
			break;
		case R.id.right_btn:
			toggleSelectAll();
			break;
		case R.id.left_btn:
			// The back button closes the hosting activity directly.
			getActivity().finish();
		}
	}

	private void toggleSelectAll() {
		if (subFileAdapter != null) {
			subFileAdapter.toggleSelectAll();
			subFileAdapter.notifyDataSetChanged();
		}
	}

	private void submitBtTask() {
		// Does nothing until a successful check has stored the response; the adapter is created in
		// the same step, so getSelectedIds is available by then.
		if (btCheckResponse != null) {
			hostActivity.showLoading("正在提交BT任务", true);
			XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
			
            // The full sub-file list goes along with the selected ids, and the returned cookie is
            // kept to match the later DefaultCreateTaskEvent.
            createTaskCookie = RemoteDownloadManger.getInstance().createBtTask(device, btCheckResponse.infohash, btCheckResponse.taskInfo.getName(), subFileAdapter.getSelectedIds(), // 提交选中的文件
                        btCheckResponse.taskInfo.getSubList(), callFrom, -1);
		}
	}

	void loadBtFile(String url, String name) {
		// Only the last path segment of the name is kept; a null name makes the concatenation
		// below append the text "null".
		String fileName = name == null ? null : new File(name).getName();
		// Combining the MD5 of the URL with the file name maps the same URL and name to the same
		// temp file, so a second visit reuses it without downloading.
		String tmpName = FileUtil.getTmpFilePath() + File.separator + FileUtil.getMd5String(url) + "_" + fileName;
		File file = new File(tmpName);
		if (file.exists()) {
			btFileUrl = tmpName;
			requestBtFileInfo(btFileUrl);
		} else {
			// The download result is handled by BtFileLoadCallback.
			HttpUtility.download(url, tmpName, new BtFileLoadCallback(this));
		}
	}

    /**
     * Shows a cancellable confirm dialog. Its right button is wired to the retry listener.
     */
    private void showReparseDialog(String msg) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setTitleVisibility(View.VISIBLE);
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setTitleTextSize(15L);
        confirmDialog.setContent(msg);
        confirmDialog.setContentColor(Color.parseColor("#999999"));
        confirmDialog.setContentTextSize(14L);
        confirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setLeftButtonListener(new BtFileCancelDialogListener(this));
        confirmDialog.setRightButtonListener(new BtFileRetryDialogListener(this));
        confirmDialog.show();
    }
	
	/**
	 * Cookie from the latest checkBtTask call; a BtCheckEvent with any other cookie is dropped, so
	 * only the newest request's answer is used.
	 */
	private int checkCookie;
	/**
	 * Same look as showReparseDialog, but the left button uses BtFileFinishDialogListener and the
	 * right button BtFileParseDialogListener; it is shown after a manual bind when the torrent
	 * came in as a download URL.
	 */
	final void showRedownloadDialog(String msg) {
		ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
		confirmDialog.setTitleVisibility(View.VISIBLE);
		confirmDialog.setTitleText("温馨提示");
		confirmDialog.setTitleTextSize(15L);
		confirmDialog.setContent(msg);
		confirmDialog.setContentColor(Color.parseColor("#999999"));
		confirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
		confirmDialog.setContentTextSize(14L);
		confirmDialog.setCancelable(true);
		confirmDialog.setCanceledOnTouchOutside(true);
		
		confirmDialog.setLeftButtonListener(new BtFileFinishDialogListener(this));
		confirmDialog.setRightButtonListener(new BtFileParseDialogListener(this));
		
		confirmDialog.show();
	}
	 
	/**
	 * Asks the current device to check the torrent at btFileUrl; with no device name it shows a
	 * toast and hides the loading indicator instead, leaving checkCookie unchanged.
	 */
	final void requestBtFileInfo(String btFileUrl) {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

		if (device.getDeviceName() == null) {
			hostActivity.showToast(getActivity().getString( R.string.cant_get_pid_toast));
			hostActivity.dismissLoading();
			return;
		}
		 checkCookie = RemoteDownloadManger.getInstance().checkBtTask(device, btFileUrl);
		 
	}

	/**
	 * Both event types are filtered by cookie, so results of requests sent by other screens are
	 * skipped.
	 */
	public void onEventMainThread(final BaseEvent event) {
		if (event instanceof BtCheckEvent) { // 检测bt文件的结果
			final BtCheckEvent btCheckEvent = (BtCheckEvent) event;
			if (checkCookie != btCheckEvent.getCookie()) {
				XLLog.d(TAG, "不是我发出去的请求，我不做处理");
				return;
			}

			XLLog.d(TAG, "mGetBtFileInfoCookie=" + checkCookie + " btCheckEvent.getCookie()=" + btCheckEvent.getCookie());
			
			// errorCode 0 means the request got through, and response.rtn then gives the server's
			// verdict: 0 fills the list, 45 means no admin is bound, anything else offers a
			// reparse.
			if(btCheckEvent.getErrorCode() == 0){ // 表示访问网络成功
				XLLog.d(TAG, "访问网络请求成功");
				BtCheckResponse response = btCheckEvent.getResponse();
				
				if(response != null && response.rtn == 0){ // 服务器返回的数据是正常的
					btCheckResponse = response;
					List<SubBtInfo> subList = btCheckResponse.taskInfo.getSubList();
					subFileAdapter = new BTSubFileAdapter(hostActivity, subList);
					fileListView.setAdapter(subFileAdapter);
					// Preselection runs on the fresh adapter right after it is attached to the
					// list.
					subFileAdapter.selectLargeFiles();
				}else if (response != null && response.rtn == 45){  // 表示当前未设置管理员
					hostActivity.showToast("当前未设置管理员，请先绑定");
				}else { // 服务器返回的数据是不正常的
					XLLog.d(TAG, "服务器返回的数据是不正常的 errorCode=");
					showReparseDialog("解析bt文件信息失败，是否重新解析？");
				}
				
			}else { // 表示访问网络失败了
				XLLog.d(TAG, "访问网络请求失败errorCode="+btCheckEvent.getErrorCode());
				showReparseDialog("解析bt文件信息失败，是否重新解析？");
			}
			
			// Runs for every matched check event, whatever the outcome.
			hostActivity.dismissLoading();
		}else if(event instanceof DefaultCreateTaskEvent){
			DefaultCreateTaskEvent defaultCreateTaskEvent = (DefaultCreateTaskEvent) event;
			if(defaultCreateTaskEvent.getCookie() != createTaskCookie){
				Log.i("tester", "不是自己发出去的");
				return;
			}
			
			hostActivity.dismissLoading();
			
			// Error codes: 0 success, 202 duplicate download URL, -8 not enough disk space (dialog
			// with a settings button), and any other code is shown in a toast.
			if (defaultCreateTaskEvent.getErrorCode() == 0) { // 创建下载任务成功
				hostActivity.showToast("创建下载任务成功");
				
				// fromType 1 opens the remote download list before the host closes.
				if(fromType == 1){
					 RemoteDownloadListActivity.start(getActivity(), 0);
				}
				
				hostActivity.finish();
            } else if (defaultCreateTaskEvent.getErrorCode() == 202) { // 任务重复
				hostActivity.showToast("创建下载任务失败，已存在相同下载地址的任务");
            } else if (defaultCreateTaskEvent.getErrorCode() == -8) { // 空间容量不足
				ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
				confirmDialog.setTitleVisibility(View.VISIBLE);
				confirmDialog.setTitleText("创建下载任务失败");
				confirmDialog.setTitleTextSize(15L);
				confirmDialog.setContent("当前磁盘空间不足，请更换下载路径");
				confirmDialog.setContentColor(Color.parseColor("#999999"));
				confirmDialog.setContentTextSize(14L);
				confirmDialog.setLeftButtonText("我知道了");
				confirmDialog.setRightButtonText("更换下载路径");
				confirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));

				confirmDialog.setRightButtonListener(new BtFileOpenSettingsListener(this));
				confirmDialog.show();
			} else { // 创建任务失败
				hostActivity.showToast("创建下载任务失败 " + defaultCreateTaskEvent.getErrorCode());
			}
		}
	}
	
	/**
	 * Example: total 5 and selected 5 give 全不选 with download enabled; total 5 and selected 2 give
	 * 全选, still enabled; selected 0 always disables download.
	 */
	public void updateSelectionButtons(int total, int selected) {
		if (total == selected) {
			selectAllButton.setText("全不选");
		} else {
			selectAllButton.setText("全选");
		}

		if (selected == 0) {
			downloadButton.setEnabled(false);
		} else {
			downloadButton.setEnabled(true);
		}
	}

	/**
	 * The path or URL the check is sent for: the argument URL for type 0, or the temp file path
	 * for type 1 once loadBtFile has a local copy.
	 */
	String btFileUrl; // bt种子文件地址
	String btDownloadUrl;
	String btFileName;

	/**
	 * Only bind events whose user data is the string "manual" are handled.
	 */
	public void onEventMainThread(RemoteDownloadBindEvent event) {
		Object data = event.getUserData();
		
		if(data == null || !(data instanceof String) || !((String) data).equals("manual"))
			return;
		
		if(event.getErrorCode() == 0){
			// Because && binds tighter than ||, this counts as failure when the response is null
			// or rtn is neither 0 nor 1000, so rtn 1000 counts as bound; each failure asks the
			// manager to rebind.
			if(event.getResponse() == null || event.getResponse().rtn != 0 && event.getResponse().rtn != 1000){ // 绑定失败
				RemoteDownloadManger.getInstance().rebindCurrentDevice();
			}else {
				if(btFileType == 0){
					//重新开始解析bt文件
					showReparseDialog("绑定管理员成功，是否重新解析bt文件？");
				}else if (btFileType == 1) {
					showRedownloadDialog("绑定管理员成功，是否重新解析bt文件？");
				}
			}
		}else {
			RemoteDownloadManger.getInstance().rebindCurrentDevice();
		}
	}

	/**
	 * Any PlainEvent closes the host activity.
	 */
	public void onEventMainThread(PlainEvent event) {
		hostActivity.finish();
	}
}
