/*
 * Works as the boot screen: it decides which screen opens next from the launching Intent, a
 * one-shot auth file on external storage and the saved login state. onCreate first looks for a
 * direct hand-off (the userid, sessionid and businesstype extras) and jumps straight to
 * MobileDeviceActivity. Otherwise it posts a one-second delayed task that calls routeAfterBoot.
 * routeAfterBoot tries the auth file or the launch_* extras, then the zqb_* extras, and finally
 * falls back on the login state and the known device list. Every route starts another activity and
 * finishes this one, and a login success seen on the event bus is saved as JSON to a local file.
 */
package com.cyvolio.timealbum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.common.ApplicationConstantValue;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.messagepush.MessagePushManager;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.ui.account.LoginGuideActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;
import com.cyvolio.timealbum.ui.mobilexunlei.MobileDeviceActivity;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import java.io.File;
import java.lang.ref.WeakReference;

public class BootActivity extends TABaseActivity{
    protected final String TAG = BootActivity.class.getSimpleName();
	
	/**
	 * Delay in milliseconds before routeAfterBoot runs. It applies only when the intent did not
	 * trigger the immediate MobileDeviceActivity hand-off.
	 */
	private static final int LAUNCH_DELAY_MS = 1000;
	private Handler delayHandler;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate, so the flag is already true when the base activity's own
		// creation code runs.
		TimeAlbumApplication.getInstance().setBooting(true);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.boot_activity);
		// A complete hand-off in the intent finishes this activity at once. In that case no
		// delayed task is posted, nothing is registered on the event bus and push is not enabled.
		boolean handled = tryLaunchFromUserIntent();
		if(!handled) {

			TimeAlbumApplication.getInstance().setLaunchSource(ApplicationConstantValue.FROM_TYPE.MAIN_ENTER);
			startDelayedNavigation();
			
			EventBusUtil.register(this);

            MessagePushManager.getInstance().enablePush();
		}
	}
	
	@Override
	protected int getStatusBarColor() {
		return R.color.transparent;
	}
	public static final String LAUNCH_USER_ID_EXTRA = "launch_user_id";;
	public static final String LAUNCH_SESSION_ID_EXTRA = "launch_session_id";
	public static final String LAUNCH_BUSINESS_TYPE_EXTRA = "launch_business_type";
	public static final String LAUNCH_USER_NAME_EXTRA = "launch_user_name";

	
	/**
	 * Folder under the external storage root that holds both the one-shot auth file and the saved
	 * login info file.
	 */
	private final String xiazaibaoDir =Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "xiazaibao";
	private File authFile;
	private final String localAuthFileName = "local_auth.properties";
	private boolean hasAuthFile;
	private boolean hasStartParams;
	/**
	 * Filled by readLaunchParams, which tryHandleLocalAuth always calls, so these hold -1 or null
	 * when the extras are absent. launchUserName is replaced by the auth file's user name when
	 * that file exists.
	 */
	private long launchUserId;
	private String launchSessionId;
	private int launchBusinessType;
	private String launchUserName;
	/**
	 * Shape of the auth file's JSON as read through Gson; only userName is used.
	 */
	private class LocalAuthInfo{
		private String userName;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
	private LocalAuthInfo authInfo;
	
	private File loginInfoFile;
	private final String localLoginInfoFileName = "local_login_info.properties";
	private class LocalLoginInfo{
		private String userId;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
	private LocalLoginInfo loginInfo;
	
	private void startDelayedNavigation() {
		delayHandler = new Handler(Looper.getMainLooper());
		// Posted to the main looper, so routeAfterBoot runs on the UI thread; the task holds the
		// activity only weakly.
		delayHandler.postDelayed(new BootActivityTask(this), LAUNCH_DELAY_MS);

	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("BootActivity");

	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("BootActivity");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (delayHandler != null) {
			// Removes every pending post on this handler, so routeAfterBoot cannot run after the
			// activity has been destroyed.
			delayHandler.removeCallbacksAndMessages(null);
		}
		EventBusUtil.unregister(this);

	}

	final void routeAfterBoot() {
		// The auth file or the launch_* extras take priority over the zqb_* extras, which take
		// priority over the saved-state fallback. Each handler returns true once it has started a
		// screen.
		boolean handled =tryHandleLocalAuth();
		if(!handled) {

			handled =tryHandleZqbLogin();
			if(!handled) {
				if (LoginHelper.getInstance().isLoggedIn()) {// logged earlier
					XZBMainActivity.start(this);
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else {
					// A user who is not logged in but has known devices still gets the main
					// screen; only with no devices does the login guide appear.
					if (XZBDeviceManager.getInstance().getDeviceList().size() > 0) {
						XZBMainActivity.start(this);
					} else {
						Intent intent = new Intent();
						intent.putExtra("IsFirstUsed", false);
						intent.setClass(this,LoginGuideActivity.class);
						startActivity(intent);
					}
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		}	
	}

	private boolean tryLaunchFromUserIntent()
	{	
		final Intent intent = getIntent();
		// Kept as a boxed Long, so the check below has to compare with -1L; equals(-1) would box
		// to Integer and never match.
		Long userId = intent.getLongExtra("userid", -1);
		String username=intent.getStringExtra("username");
		String userNewNo = intent.getStringExtra("usernewno");
		String sessionId=intent.getStringExtra("sessionid");
		String deviceId=intent.getStringExtra("targetdeviceid");
		int businessType = intent.getIntExtra("businesstype", -1);
		int isvip = intent.getIntExtra("isvip", -1);
		int vastype =intent.getIntExtra("vastype", -1);

		XLLog.d(TAG, "userId = " + userId +" sessionId = " + sessionId + " businessType = " + businessType  + " userName = " + username + " isvip = " + isvip + " vastype = " + vastype);

		// Only user id, session id and business type decide the hand-off; the user name, user
		// number, device id, isvip and vastype are optional.
		if (userId.equals(-1L) || sessionId == null || businessType == -1) {
			
			return false;
		}
		else
		{
			startMobileDeviceActivity(String.valueOf(userId), username, userNewNo, sessionId, deviceId, businessType, isvip,vastype);

			return true;
		}
	}

	private void startMobileDeviceActivity(String userId, String username,
			String userNewNo, String sessionId, String deviceId, int businessType, int isVip,int vasType) {
		// The display name falls back from username to usernewno to the user id. For example, a
		// null username with an empty usernewno and user id 42 gives "42".
		if(username == null || username.isEmpty())
		{
			if(userNewNo != null && !userNewNo.isEmpty())
			{
				username = userNewNo;
			}
			else
			{
				username = userId;
			}
		}
		
		final Intent myintent = new Intent(this, MobileDeviceActivity.class);
		// NEW_TASK together with CLEAR_TASK clears the existing task, so MobileDeviceActivity
		// becomes its only activity.
		myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		myintent.putExtra("userid", userId);
		myintent.putExtra("username", username);
		myintent.putExtra("sessionid", sessionId);
		myintent.putExtra("deviceid", deviceId);
		myintent.putExtra("businesstype", businessType);
		myintent.putExtra("isvip", isVip);
		myintent.putExtra("vastype", vasType);
		startActivity(myintent);
		finish();
	}
	
	private boolean tryHandleZqbLogin()
	{
		final Intent flagIntent = getIntent();
		long userId = flagIntent.getLongExtra("zqb_userid", -1);
		String sessionId = flagIntent.getStringExtra("zqb_sessionid");
		int businessType = flagIntent.getIntExtra("zqb_businesstype", -1);
		String userName=flagIntent.getStringExtra("zqb_username");
		// Unlike the launch_* check, no user name is needed here; if any of the three fields is
		// missing, the intent is not treated as a zqb login.
		if(userId==-1||TextUtils.isEmpty(sessionId)||businessType==-1)
		{
			// 非小赚宝自动登陆
			return false;
		}
		// 当前是小赚宝的匿名用户 统一自动登陆
		if(LoginHelper.getInstance().getUserInfo().isLoggedOut())
		{
			// For an anonymous user, auto ping is turned off before logging in with the passed
			// session, and the main screen then opens with a loading message.
			XZBDeviceManager.getInstance().setAutoPingEnabled(false);
			// The long id is narrowed to int here, so ids have to fit in an int to reach the login
			// unchanged.
			LoginHelper.getInstance().loginWithSessionId((int)userId, sessionId, businessType, new LoginHelper.LoginUserData("session-login","","outer_zqb").toString());
			XZBMainActivity.startWithLoading(this,"登录中...");
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		else
		{
			// 匹配当前用户ID
			if(!LoginHelper.getInstance().getUserInfo().getUserId().equals(String.valueOf(userId)))
			{
				// 非保存用户登录
				XZBMainActivity.startWithAccount(this,userName, (int) userId, sessionId, businessType, "outer_zqb");
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			else
			{
				// When the intent's id matches the stored user, the state is set to the outer zqb
				// value and switchToOnlineDevice runs before the default tab opens.
				LoginHelper.getInstance().getUserInfo().setUserState(XZBUserInfo.USER_STATE_OUTER_ZQB);
				XZBDeviceManager.getInstance().switchToOnlineDevice();
				XZBMainActivity.startOnDefaultTab(this);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
		return true;
	}
	
	
	private boolean tryHandleLocalAuth(){
		authFile = getXiazaibaoFile(localAuthFileName);

		// The file check and readLaunchParams both run every time, so the launch_* fields are
		// filled even when the auth file wins.
		hasAuthFile = FileUtil.isFileExists(authFile);
		hasStartParams = readLaunchParams();
		XLLog.d(TAG, "parseDXTYIntent " + "isAuthFileExist : " + hasAuthFile + " , " + "isStartParamsExist : " + hasStartParams);

		boolean handled;
		if(hasAuthFile){
			authInfo = readLocalAuthInfo();
			String mUsername = authInfo != null ? authInfo.getUserName() : null;
			launchUserName = mUsername;
			XLLog.i(TAG, "readLocalAuthFile mUsername : " + launchUserName );


			XLLog.d(TAG, "then delFile mAuthFile..........................");
			// The auth file is deleted right after it is read, so it drives at most one boot; a
			// later launch falls through to the other checks.
			FileUtil.deleteFile(authFile.getPath());

			handleCachedUserLogin(mUsername,true);
			handled = true;
		}
		else if(hasStartParams){
			// In this branch the cached info is the user id as text, so 12345 becomes "12345". It
			// is compared with the stored user id rather than the user name.
			String userId = launchUserId + "";
			handleCachedUserLogin(userId,false);
			handled = true;
		}
		else handled = false;
		return handled;
	}

	private void handleCachedUserLogin(final String info,final boolean isAuthFile) {
		// 本地登录信息的判别
		XLLog.d(TAG, "isSameToCachedUser "
				+ "userInfo : " + info +
				" , "
				+ "isByAuthFile : " + isAuthFile);

		if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {// 当前是匿名用户，先进入app界面(loading)，后自动登录app,打开目标界面
			XLLog.i(TAG, "isSameToCachedUser isAnonymousUser...");
			// The auth file supplies only a name, so the user goes to phone login with it; the
			// launch_* path already has a session and logs in directly.
			if (isAuthFile) {
				XLLog.e(TAG, "isSameToCachedUser PhoneLoginActivity.startFrom...");
				PhoneLoginActivity.startWithPhone(this, info);
			} else {
				XLLog.e(TAG, "isSameToCachedUser userLoginWithSessionId...");
				XZBDeviceManager.getInstance().setAutoPingEnabled(false);
				LoginHelper.getInstance().loginWithSessionId((int) launchUserId, launchSessionId, launchBusinessType, new LoginHelper.LoginUserData("session-login", "", "outer_dxty").toString());
				XZBMainActivity.start(this);
			}
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else { // 先去判别是否与当前用户一致
			XLLog.d(TAG, "isSameToCachedUser start compare with cur id...");
			boolean isSameUser;
			if (isAuthFile) {
				isSameUser = TextUtils.equals(LoginHelper.getInstance().getUserInfo().getUserName(), info);
			} else {
				isSameUser = TextUtils.equals(LoginHelper.getInstance().getUserInfo().getUserId(), info);
			}
			if (isSameUser) {// 本地存储的用户信息与当前相同：切换到于线设备，上线操作;
				XLLog.i(TAG, "isSameToCachedUser same User...");
				LoginHelper.getInstance().getUserInfo().setUserState(XZBUserInfo.USER_STATE_OUTER_DXTY);
				XZBDeviceManager.getInstance().switchToActiveDevice();
				XZBMainActivity.startOnDefaultTab(this);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {// 本地存储的用户信息与当前不同，切换用户自动登陆
				XLLog.i(TAG, "isSameToCachedUser diff User...");
				XLLog.d(TAG, "isSameToCachedUser "
						+ "userId : " + launchUserId +
						" , "
						+ "sessionId : " + launchSessionId +
						" , "
						+ "businessType : " + launchBusinessType +
						" , "
						+ "userName : " + launchUserName);
				XZBMainActivity.startWithAccount(this, launchUserName, (int) launchUserId, launchSessionId, launchBusinessType, "outer_dxty");
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
	}

	private boolean readLaunchParams(){
		final Intent intent = getIntent();
		launchUserId = intent.getLongExtra(LAUNCH_USER_ID_EXTRA, -1);
		launchSessionId = intent.getStringExtra(LAUNCH_SESSION_ID_EXTRA);
		launchBusinessType = intent.getIntExtra(LAUNCH_BUSINESS_TYPE_EXTRA, -1);
		launchUserName = intent.getStringExtra(LAUNCH_USER_NAME_EXTRA);
		XLLog.i(TAG, "hasStartParams mUserId : " + launchUserId +
				" , "
				+ "mSession : " + launchSessionId +
				" , "
				+ "mBusinessType : "+ launchBusinessType +
				" , "
				+ "mUsername : " + launchUserName);
		// All three must be present: a user id and business type other than -1 and a non-empty
		// session id. The user name is optional.
		return launchUserId != -1 && !TextUtils.isEmpty(launchSessionId) && launchBusinessType != -1;
	}

	public void onEventMainThread(LoginHelper.LoginSuccessEvent loginSuccessEvent) {
		XLLog.d(TAG, "onEventMainThread LoginSuccessEvent...store UserId : " + LoginHelper.getInstance().getUserInfo().getUserId());

		// loginInfoFile has to be assigned before saveLoginInfo, which writes to it.
		loginInfoFile = getXiazaibaoFile(localLoginInfoFileName);

		saveLoginInfo(LoginHelper.getInstance().getUserInfo().getUserId());
	}

	public void onEventMainThread(LoginHelper.LogoutEvent logoutEvent){
		XLLog.d(TAG, "onEventMainThread LogoutEvent...");
	}

	private File getXiazaibaoFile(String fileName){

		File xiazaibaoDirFile = new File(xiazaibaoDir);

		if(!xiazaibaoDirFile.exists())
			xiazaibaoDirFile.mkdirs();

		return new File(xiazaibaoDirFile,fileName);
	}

	private LocalAuthInfo readLocalAuthInfo() {
		String info = FileUtil.readTextFromFile(authFile);
		// Empty file text gives null, which tryHandleLocalAuth turns into a null user name.
		return TextUtils.isEmpty(info) ? null: GsonProvider.getInstance().getGsonCompact().fromJson(info, LocalAuthInfo.class);
	}
	
	private void saveLoginInfo(String userId){
		// One LocalLoginInfo is reused across logins; only its user id changes before it is
		// serialised.
		if(loginInfo == null)
			loginInfo = new LocalLoginInfo();
		loginInfo.setUserId(userId);
		FileUtil.writeTextToFile(GsonProvider.getInstance().getGsonCompact().toJson(loginInfo), loginInfoFile);
	}

	private static class BootActivityTask implements Runnable {
		/**
		 * The weak reference keeps the pending delayed message from holding on to a destroyed
		 * activity; if the activity has been collected, run does nothing.
		 */
		private WeakReference<BootActivity> ref;

		public BootActivityTask(BootActivity bootActivity) {
			ref = new WeakReference<BootActivity>(bootActivity);
		}

		@Override
		public void run() {
			BootActivity bootActivity = ref.get();
			if (bootActivity != null) {
				bootActivity.routeAfterBoot();
			}
		}
	}
}
