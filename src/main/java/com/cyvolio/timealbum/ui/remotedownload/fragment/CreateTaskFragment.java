/*
 * Screen for entering a download URL and submitting it as a remote download task. The input is
 * first filled from the clipboard when it holds a URL, then overwritten by a URL passed in the
 * arguments, and later by a QR scan result. Submit, scan, close, search and BT clicks are handled
 * by separate listener classes. The creation result comes back as a RemoteDownloadCreateTaskEvent
 * matched against createTaskCookie, and the event subscription lasts from onViewCreated to
 * onDestroyView.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.UrlUtils;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.mimelaunch.OpenMIMEBootActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import java.util.List;

/**
 * 创建下载任务的页面
 */
public class CreateTaskFragment extends TABaseFragment {

	private static final String TAG = CreateTaskFragment.class.getSimpleName();
	
    public static final String KEY_PASS_IN_URL = "passinurl"; // 传入的值

    public static final String KEY_FROM_TYPE = "fromtype"; // 使用该java类是为了实现哪一个功能

	public static final int DEFAULT_FROM_TYPE = 1;

	/**
	 * A scan result is used in onActivityResult only when the request code equals this value and
	 * the result is RESULT_OK.
	 */
	public static int REQUEST_CODE_SCAN = 1; // 请求二维码扫描的标示
	
	public EditText urlInput; // url输入框
	public TitleBarView titleBar; // 标题栏
	public Button downloadButton;
	public Button searchButton;
	public TextView searchTextView;
	public TextView createBtTextView;
	/**
	 * Stays 0 unless parseArguments finds both a from type and a URL; only the value 1 opens the
	 * download list after a success.
	 */
	private int fromType;		
	/**
	 * Set only when attached to an OpenMIMEBootActivity; toasts and the loading indicator go
	 * through it.
	 */
	RemoteDownloadHost hostActivity;

    /**
     * Any RemoteDownloadCreateTaskEvent whose cookie differs from this value is ignored.
     */
    public int createTaskCookie = 0; // 创建下载任务的标示
    /**
     * Set to true once a QR scan result has been put into the input.
     */
    boolean urlFromScan = false; // 用来判断是否是从二维码导入的url

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	if(activity instanceof OpenMIMEBootActivity){
    		hostActivity = (OpenMIMEBootActivity) activity;
    	}
    }
	public void setUrlFromScan(boolean fromScan) {
		urlFromScan = fromScan;
	}
	
	 @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 return inflater.inflate(R.layout.remote_download_create_activity, container,
	                false);
    }
	 
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		XLLog.d("tester", "CreateRemoteDownloadActivity onCreate====");
		initViews(view);
        // Runs after initViews so that a passed-in URL replaces any URL taken from the clipboard.
        parseArguments();
        
        EventBusUtil.register(this);
	}

	@Override
	public void onDestroyView() {
		EventBusUtil.unregister(this);
		super.onDestroyView();
	}

	private void initViews(View view) {
		titleBar = (TitleBarView) view.findViewById(R.id.title_bar);
		titleBar.getTitleText().setText("创建下载任务");

		titleBar.getRightButton().setVisibility(View.VISIBLE);// 显示二维码按钮
		titleBar.getRightButton().setText("扫一扫");
		titleBar.getRightButton().setBackgroundResource(0);
		int pad = DimenUtil.dpToPx(2.0F);
		int pad2 = DimenUtil.dpToPx(4.0F);
		titleBar.getRightButton().setPadding(pad2, pad, pad2, pad); // 加大扫一扫按钮的点击区域

		searchTextView = (TextView) view.findViewById(R.id.tv_search);
		createBtTextView = (TextView) view.findViewById(R.id.create_bt_tv);
		createBtTextView.setOnClickListener(new CreateTaskBtFileClickListener(this));

		urlInput = (EditText) view.findViewById(R.id.add_content);
		downloadButton = (Button) view.findViewById(R.id.download_button);
		searchButton = (Button) view.findViewById(R.id.search_button);

		if (NetworkUtil.getNetworkType(TimeAlbumApplication.getAppContext()) == ConnectivityManager.TYPE_WIFI) { // 如果用户当前使用的是本地网络隐藏联机搜搜		
			searchTextView.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
		}else {
			searchTextView.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
		}

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); // 从剪切板中自动获取链接地址
		// Only the first clip item is read, and it is used only if its text is non-empty and is a
		// URL after trimming.
		if (clipboard.hasPrimaryClip()) {
			if (clipboard.getPrimaryClip().getItemAt(0).getText() != null
					&& !clipboard.getPrimaryClip().getItemAt(0).getText().equals("")) {
				String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim();
				if (UrlUtils.isUrl(url)) {
					urlInput.setText(url);// 自动显示剪切板里面的url
				}
			}
		}
		
		downloadButton.setOnClickListener(new CreateTaskSubmitListener(this));
		
		titleBar.getRightButton().setOnClickListener(new CreateTaskQrScanListener(this)); // 二维码点击
		titleBar.getLeftButton().setOnClickListener(new CreateTaskCloseListener(this));

		searchButton.setOnClickListener(new CreateTaskEmptyClickListener(this)); // 联机搜搜
		
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
    	XLLog.d(TAG, "requestCode = "+requestCode+"  resultCode="+resultCode);
		if (CreateTaskFragment.REQUEST_CODE_SCAN == requestCode && Activity.RESULT_OK == resultCode) {

            Bundle extras = intent.getExtras();
            if (extras != null) {
				String qrUrl = extras.getString("url"); // 二维码的内容
                if (qrUrl != null) {
                	XLLog.d(TAG, "onActivityResult url="+qrUrl);
                	setUrlFromScan(true);
                    urlInput.setText(qrUrl);
                }
            }
        }
	}
    
    /**
     * 获取传入的参数
     */
    private void parseArguments(){
		Bundle data = getArguments();
		int passInFromType = data.getInt(KEY_FROM_TYPE, -1);
		String url = data.getString(KEY_PASS_IN_URL);
		
		// Both a from type and a URL are required; since newInstance drops an empty URL,
		// newInstance(1, "") leaves fromType at 0 and the input untouched.
		if (passInFromType != -1 && url != null) {
			fromType = passInFromType;
			urlInput.setText(url);
		}
        
    }

	public void onEvent(RemoteDownloadCreateTaskEvent event) {
		if (createTaskCookie != event.getCookie())
			return;
		
		// The loading indicator is hidden for every matched event before the error code is
		// examined.
		hostActivity.dismissLoading();

		int errorCode = event.getErrorCode();

		if (errorCode == 0) { // 创建下载任务成功
			RemoteDownloadCreateTaskResponse response = event.getResponse();
			// A successful call with no response or with no tasks still ends in a failure message.
			if (response == null) {
				showMessage("任务创建失败(-10)");
				return;
			}
			List<RemoteDownloadCreateTaskResponse.CreateTask> tasks = response
					.getTasks();
			if (tasks == null || tasks.isEmpty()) {
				showMessage("创建任务失败(-11)");
				return;
			}
			// Each task with result 0 counts as a success; any other result counts as a failure.
			int countSuccess = 0, countFail = 0;
			for (RemoteDownloadCreateTaskResponse.CreateTask task : tasks) {
				if (task.getResult() == 0)
					countSuccess++;
				else
					countFail++;
			}
			String msg = "";
			// Any success closes the activity, after opening the list when fromType is 1, and the
			// combined message is still shown through the host afterwards.
			if (countSuccess > 0){
				msg += countSuccess + "个任务创建成功 ";

				if(fromType == 1){
					 RemoteDownloadListActivity.start(getActivity(), 0);
				}
				
				getActivity().finish();
			}
			if (countFail > 0) {
				msg += countFail + "个任务创建失败";
				// Example: a single task with result 7 yields "1个任务创建失败（错误码：7）"; with 2 successes
				// and 1 failure the text is "2个任务创建成功 1个任务创建失败" with no code.
				if (tasks.size() == 1)
					msg += "（错误码："
							+ tasks.get(0).getResult()
							+ "）";
			}
			showMessage(msg);
		} else if (errorCode == -8) { // 空间容量不足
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
			confirmDialog
					.setRightButtonListener(new CreateTaskSettingsDialogListener(this));
			confirmDialog.show();
		} else if (errorCode != 1 && errorCode != 2 && errorCode != 3 && errorCode != 4) {
			showMessage(event.getErrorMsg());
		}

    }

	public void showMessage(CharSequence msg) {
		hostActivity.showToast(msg.toString());
	}

	/**
	 * Resolves the string resource and shows it as a toast through showMessage.
	 */
	public void showMessageRes(int msgId, int duration) {
		this.showMessage(this.getText(msgId));
	}

	public EditText getUrlInput() {
		return urlInput;
	}
	
	/**
	 * A null or empty URL is not stored, so parseArguments then finds no URL and keeps fromType at
	 * 0.
	 */
	public static CreateTaskFragment newInstance(int fromType, String passInUrl) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_FROM_TYPE, fromType);
		if (!TextUtils.isEmpty(passInUrl)) {
			bundle.putString(KEY_PASS_IN_URL, passInUrl);
		}
		CreateTaskFragment fragment = new CreateTaskFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

}
