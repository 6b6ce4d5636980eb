/*
 * Shared base for the nearby web screens: it hosts a ThunderWebView whose page talks back through
 * jsCallbackListener, and it turns the page's download requests into remote download tasks or
 * cached tasks. Subclasses supply the first page and the message handling. onViewCreated binds the
 * web view and calls init, which configures the view, loads the home page and starts one location
 * request. Task ids returned by createUrlTasks are kept in createdTaskIds, so the create-task
 * event handler reacts only to tasks started here. A login request stores a callback name in
 * pendingCallback, which is used when the login success event arrives.
 */
package com.cyvolio.timealbum.ui.nearby;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse.CreateTask;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.location.LocationManager;
import com.cyvolio.timealbum.tools.location.LocationUrlBuilder;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.nearby.entity.NearByLinkInfo;
import com.cyvolio.timealbum.ui.nearby.entity.NearByMultiDownloadInfo;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger.UrlTaskInfo;
import com.cyvolio.timealbum.web.jsbridge.JsCallbackListener;
import com.cyvolio.timealbum.web.jsbridge.JsMessageHandler;
import com.cyvolio.timealbum.web.core.ThunderWebView;
import com.cyvolio.timealbum.web.core.ThunderWebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NearbyBaseFragment extends TABaseFragment {
	public static final String TAG = "NearbyBaseFragment";
	public static final String MY_LIST_URL = "http://m.app.example/near/1.0/my_list.html";

	protected boolean destroyed = false;
	/**
	 * Host activity as TABaseActivity, set in onAttach and cleared in onDetach; the web request
	 * handlers check it for null before use.
	 */
	protected TABaseActivity activity;
	/**
	 * Keeps onResume from reloading on the first resume, since init has just loaded the page.
	 */
	protected boolean firstResume = true;
	protected ThunderWebView webView;
	protected NearbyLocationListener locationListener = new NearbyLocationListener();
	/**
	 * The same listener is given to the web view and to jsMessageHandler.
	 */
	protected final JsCallbackListener jsCallbackListener = new NearbyMessageHandler(this);
	protected final JsMessageHandler jsMessageHandler = new JsMessageHandler(jsCallbackListener);
	/**
	 * Network state seen at the last onResume, compared on the next one.
	 */
	protected boolean lastNetworkConnected;
	protected String pendingCallback;//登录后的回调，为""时，不用回调，直接进入我分享的页面

	/**
	 * Ids that createUrlTasks returned for tasks started from this fragment; create-task events
	 * whose cookie is not in this set are ignored.
	 */
	private Set<Integer> createdTaskIds = new HashSet<>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TABaseActivity; the cast throws ClassCastException otherwise.
		this.activity = (TABaseActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays registered until onDestroy, so the login and create-task events below reach this
		// fragment.
		EventBusUtil.register(this);
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		EventBusUtil.unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		init();
	}

	private void findViews(View view) {
		webView = (ThunderWebView) ButterKnife.findById(view, R.id.thunder_web_view);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!firstResume) {
			// Reloads the web view only when the network has just come back, that is, availability
			// differs from the last resume and is now true; otherwise it asks the page to refresh
			// itself. Example: offline at the last resume and online now gives true & true, so
			// refresh(); online both times gives false, so refreshPage().
			if (lastNetworkConnected != NetworkUtil.isNetworkAvailable(getActivity()) & NetworkUtil.isNetworkAvailable(getActivity())) {
				webView.refresh();
			} else {
				refreshPage();
			}
		}
		firstResume = false;
		lastNetworkConnected = NetworkUtil.isNetworkAvailable(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops waiting for a location while paused; locate must run again to get a new fix.
		LocationManager.getInstance().removeListener(locationListener);
	}

	@Override
	public void onDestroyView() {
		XLLog.e(TAG, "onDestroyView");
		// Drops queued messages with these codes from jsMessageHandler so that none is handled
		// after the view is gone.
		jsMessageHandler.removeMessages(1057);
		jsMessageHandler.removeMessages(1061);
		jsMessageHandler.removeMessages(1062);
		jsMessageHandler.removeMessages(1063);
		jsMessageHandler.removeMessages(1064);
		super.onDestroyView();
	}

	/**
	 * Subclass hook for page messages; returns true when the message was consumed.
	 */
	protected abstract boolean handleMessage(Message msg);

	protected void init() {
		configureWebView();
		loadHomePage();
		// Null means no pending URL, so the first fix is only logged before the listener removes
		// itself.
		locate(null);
	}

	protected void configureWebView() {
		webView.setJsCallbackMessageListener(jsCallbackListener);                //前端代码监听监听对象
		webView.setThunderWebViewClient(new NearbyDownloadBridge());         //前端离线下载处理类
		webView.setUseWideViewPort(true);
	}

	protected abstract void loadHomePage();

	/**
	 * Records url as the page to load with the next fix when it is not empty, then enables
	 * LocationManager and registers the listener.
	 */
	protected void locate(String url) {
		if (!TextUtils.isEmpty(url)) {
			locationListener.setPendingUrl(url);
		}
		LocationManager.getInstance().setActive(true);
		LocationManager.getInstance().addListener(locationListener);
	}

	/**
	 * Expects JSON with a callback field: for example {"callback":"cb"} calls locate("cb"). Null
	 * or empty input does nothing, and malformed JSON or a missing field only prints the
	 * JSONException.
	 */
	protected void parseCallbackAndLocate(String callback) {
		if (callback != null && !callback.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(callback);
				callback = jsonObject.getString("callback");
				locate(callback);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	protected void refreshPage() {
		// When offline the call is skipped; otherwise the page is asked to refresh through its
		// IClient.refresh function.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) return;
		XLLog.d(TAG, "refreshAll: url = javascript:IClient.refresh()");
		webView.loadUrl("javascript:IClient.refresh()");
	}

	/**
	 * After login, loads the my-list page when no callback is pending; otherwise it calls the page
	 * callback with the user data. pendingCallback is not reset here, so a later login event uses
	 * it again.
	 */
	public void onEventMainThread(LoginHelper.LoginSuccessEvent event) {
		if (TextUtils.isEmpty(pendingCallback)) {
			webView.loadUrl(MY_LIST_URL);
		} else {
			String url = buildLoginCallbackUrl(pendingCallback);
			webView.loadUrl(url);
		}
	}

	/**
	 * Stores the callback field and opens phone login. The callback is still stored when the
	 * activity is gone; only the login screen is skipped. Malformed JSON leaves pendingCallback
	 * unchanged.
	 */
	protected void handleLoginCallback(String callback) {
		if (callback != null && !callback.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(callback);
				pendingCallback = jsonObject.getString("callback");
				if (activity == null || activity.isFinishing()) return;
				PhoneLoginActivity.start(getActivity());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a javascript: URL that calls the callback with one quoted JSON string of user fields.
	 * For example, callback onLogin gives
	 * javascript:onLogin('{"userid":"…","jumpkey":"…","sessionid":"…","nickname":"…","username":"…"}').
	 * Values are inserted as they stand, and String.format writes a null value as the text null.
	 */
	protected static String buildLoginCallbackUrl(String callback) {

		StringBuffer buffer = new StringBuffer();
		String userId = LoginHelper.getInstance().getUserInfo().getUserId();
		String jumpKey = LoginHelper.getInstance().getUserInfo().getJumpKey();
		String sessionId = LoginHelper.getInstance().getUserInfo().getSessionId();
		// Logs only whether a session id exists, not its value.
		XLLog.d(TAG, "buildLoginCallbackUrl ,has SessionId:" + !TextUtils.isEmpty(sessionId));
		String nickname = LoginHelper.getInstance().getUserInfo().getNickname();
		String username = LoginHelper.getInstance().getUserInfo().getUsername();
		buffer.append("javascript:").append(callback + "('")
				.append(String.format("{\"userid\":\"%s\",\"jumpkey\":\"%s\",\"sessionid\":\"%s\",\"nickname\":\"%s\",\"username\":\"%s\"}",
						userId, jumpKey, sessionId, nickname, username))
				.append("')");
		return buffer.toString();
	}

	public void onEventMainThread(RemoteDownloadCreateTaskEvent event) {

		if (!createdTaskIds.contains(event.getCookie())) {
			return;
		}

		XLLog.e(TAG, "onEventMainThread(RemoteDownloadCreateTaskEvent event, errorCode = " + event.getErrorCode());
		// Closes the loading view shown by the batch path of onMultiTaskRequest; this runs for
		// every matched event.
		activity.dismissLoading();
		int errorCode = event.getErrorCode();
		if (errorCode == 0) {

			RemoteDownloadCreateTaskResponse response = event.getResponse();
			if (response == null) {
				ToastUtil.getInstance().show2("创建下载任务失败");
				return;
			}
			int rtn = response.getRtn();
			List<CreateTask> tasks = response.getTasks();
			// A non-zero rtn, or no tasks at all, counts as failure.
			if (rtn != 0 || tasks == null || tasks.isEmpty()) {
				ToastUtil.getInstance().show2("创建下载任务失败");
			} else if (tasks.size() == 1) {
				RemoteDownloadCreateTaskResponse.CreateTask task = event.getResponse().getTasks().get(0);
				// Result 0 is success and 202 means the task already exists; any other result
				// shows the event's error message.
				if (task.getResult() == 0) {
					ToastUtil.getInstance().show2("创建下载任务成功");
				} else if (task.getResult() == 202) {
					ToastUtil.getInstance().show2("创建的任务已存在");
				} else {
					ToastUtil.getInstance().show2(event.getErrorMsg());
				}
			} else {
				// Finds the first task with a non-zero result, so i equals the size only when all
				// tasks succeeded. Example: results 0, 0, 5 stop at i = 2 of 3, so the
				// partial-failure toast shows.
				int i = 0;
				for (; i < tasks.size(); i++) {
					if (tasks.get(i).getResult() != 0) {
						break;
					}
				}
				if (i == tasks.size()) {
					ToastUtil.getInstance().show2("创建批量任务成功");
				} else {
					ToastUtil.getInstance().show2("部分任务创建失败");
				}
			}
		} else if (errorCode == -8) {
			// Error code -8 opens a dialog saying disk space is short; its right button, to change
			// the download path, is handled by NearbyDialogClickListener.
			ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setTitleVisibility(View.VISIBLE);
			dialog.setTitleText("创建下载任务失败");
			dialog.setTitleTextSize(15L);
			dialog.setContent("当前磁盘空间不足，请更换下载路径");
			dialog.setContentColor(Color.parseColor("#999999"));
			dialog.setContentTextSize(14L);
			dialog.setLeftButtonText("我知道了");
			dialog.setRightButtonText("更换下载路径");
			dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
			dialog.setRightButtonListener(new NearbyDialogClickListener(this));
			dialog.show();
		} else if (errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 4) {
			// 这些错误码不弹提示
		} else {
			// Any other code shows the event's error message.
			ToastUtil.getInstance().show2(event.getErrorMsg());
		}
	}

	/**
	 * 处理网页发起的下载请求
	 */
	class NearbyDownloadBridge extends ThunderWebViewClient {

		/**
		 * Parses the page JSON into NearByLinkInfo, and a parse error shows a toast and stops. It
		 * then needs a live activity and a ready device before creating one URL task. A positive
		 * id is recorded so that onEventMainThread reports the result.
		 */
		@Override
		public void onSingleTaskRequest(String json) {
			NearByLinkInfo linkInfo;
			try {
				linkInfo = GsonProvider.getInstance().getGsonCompact().fromJson(json, NearByLinkInfo.class);
			} catch (Exception e) {
				ToastUtil.getInstance().show2("创建下载任务失败：解析错误");
				return;
			}
			if (activity == null || activity.isFinishing()) return;
			XLDevice device = checkDevice();
			if (device == null) return;

			UrlTaskInfo task = new UrlTaskInfo();
			task.url = linkInfo.url;
			int task_id = RemoteDownloadManger.getInstance().createUrlTasks(activity,
					device,
					new UrlTaskInfo[]{task}, false, "附近-批量");
			if (task_id > 0) {
				createdTaskIds.add(task_id);
			}
		}

		// 返回可接收任务的当前设备，否则提示用户并返回 null
		private XLDevice checkDevice() {
			XLDevice device = null;
			XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
			// Checks run in order: a missing device is reported before offline state, and offline
			// state before the remote flag.
			if (currentDevice == null) {
				DialogUtil.showNeedConnectDialog(activity);
			} else if (!currentDevice.isOnline()) {
				ToastUtil.getInstance().show2("创建任务失败，设备不在线");
			} else if (!currentDevice.isRemoteAndFlagSet()) {
				DialogUtil.showNoDiskDialog(activity);
			} else {
				device = currentDevice;
			}
			return device;
		}

		@Override
		public void onMultiTaskRequest(String json) {
			NearByMultiDownloadInfo linkInfo;
			try {
				linkInfo = GsonProvider.getInstance().getGsonCompact().fromJson(json, NearByMultiDownloadInfo.class);
			} catch (Exception e) {
				ToastUtil.getInstance().show2("创建下载任务失败：解析错误");
				return;
			}
			if (activity == null || activity.isFinishing()) return;
			XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

			boolean isBatchTaskAddedToCached = !LoginHelper.getInstance().getUserInfo().isLoggedOut() && device != null && !device.hasFlagA() && device.isRemoteAndFlagSet();
			if (isBatchTaskAddedToCached) {
				//状态校验
				if (linkInfo == null || linkInfo.list == null || linkInfo.list.isEmpty()) {
					return;
				}
				// This loading view is closed in onEventMainThread once an event for a recorded
				// task id arrives.
				activity.showLoading("正在创建任务", true);
				UrlTaskInfo[] tasks = new UrlTaskInfo[linkInfo.list.size()];
				for (int i = 0; linkInfo.list != null && i < linkInfo.list.size(); i++) {
					NearByMultiDownloadInfo.NearByMultiDownloadItem item = linkInfo.list.get(i);
					UrlTaskInfo task = new UrlTaskInfo();
					task.url = item.getDownloadUrl();
					tasks[i] = task;
				}
				int task_id = RemoteDownloadManger.getInstance().createUrlTasks(activity,
						XZBDeviceManager.getInstance().getCurrentDevice(),
						tasks, false, "附近-批量");
				if (task_id > 0) {
					createdTaskIds.add(task_id);
				}
			} else {
				// Each entry is a one-key map from download URL to item name; a null list gives an
				// empty list, which returns below.
				ArrayList<Map<String, String>> cachedTaskList = new ArrayList<>();
				for (int i = 0; linkInfo.list != null && i < linkInfo.list.size(); i++) {
					NearByMultiDownloadInfo.NearByMultiDownloadItem item = linkInfo.list.get(i);
					Map<String, String> map = new HashMap<>();
					map.put(item.getDownloadUrl(), item.name);
					cachedTaskList.add(map);
				}

				//如果没有任务,直接返回
				if (cachedTaskList.size() == 0) {
					return;
				}
				// The user id and hardware version stay null when logged out or when there is no
				// device.
				String userId = null;
				if (!LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
					userId = LoginHelper.getInstance().getUserInfo().getUserId();
				}
				String hardWareVersion = null;
				if (device != null) {
					hardWareVersion = device.getHardwareVersion();
				}
				// These four branches cover every way the direct path was refused: logged out, no
				// device, hasFlagA, or not isRemoteAndFlagSet. The first two cache the tasks at
				// once and show a notice; the last two pass the list to showBatchWarningDialog,
				// whose message asks whether to keep caching.
				if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
					CachedDownloadTaskManager.getInstance().addCachedTasks(userId, hardWareVersion, cachedTaskList);
					DialogUtil.showLoginDialog(activity, "温馨提示",
							"创建成功，任务将在登录及关联下载宝后开始下载\r\n注意：系统清理缓存将删除该任务");
				} else if (device == null) {
					CachedDownloadTaskManager.getInstance().addCachedTasks(userId, hardWareVersion, cachedTaskList);
					DialogUtil.showSimpleDialog(activity, "温馨提示", "创建成功，任务将在关联下载宝后开始下载\r\n注意：系统清理缓存将删除该任务");
				} else if (device.hasFlagA()) {
					CachedDownloadTaskManager.showBatchWarningDialog(activity, "下载宝未连接，是否继续缓存至下载列表？任务将在下载宝连接正常后开始下载\r\n注意：系统清理缓存将删除该任务",
							LoginHelper.getInstance().getUserInfo().getUserId(),
							device.getHardwareVersion(),
							cachedTaskList);
				} else if (!device.isRemoteAndFlagSet()) {
					CachedDownloadTaskManager.showBatchWarningDialog(activity, "设备尚未准备就绪，是否继续缓存至下载列表？任务将在设备准备就绪后开始下载\r\n注意：系统清理缓存将删除该任务",
							LoginHelper.getInstance().getUserInfo().getUserId(),
							device.getHardwareVersion(),
							cachedTaskList);
				}
			}
		}
	}

	/**
	 * Handles one location: it loads pendingUrl with the location added by LocationUrlBuilder,
	 * then unregisters itself.
	 */
	public class NearbyLocationListener implements LocationManager.LocationListener {

		protected String pendingUrl;

		public void setPendingUrl(String pendingUrl) {
			this.pendingUrl = pendingUrl;
		}

		@Override
		public void onLocationReceived(BDLocation location) {
			XLLog.d(TAG, location.getLocType() + ":" + location.getLatitude() + ":" + location.getLongitude());
			if (!TextUtils.isEmpty(pendingUrl)) {
				String url = LocationUrlBuilder.build(pendingUrl, location);
				webView.loadUrl(url);
				// Cleared so that the URL is loaded at most once.
				pendingUrl = null;
			}
			// Removes the listener after every fix, even when no URL is pending, so each locate
			// call yields one location.
			LocationManager.getInstance().removeListener(NearbyBaseFragment.this.locationListener);
		}
	}
}
