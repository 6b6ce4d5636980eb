/*
 * Drives account login through the member SDK (XLUserUtil) and the register SDK (XLRegisterUtil)
 * from one lazily created instance. init must run before anything else: it builds the Handler and
 * the auto-login runnable, opens the "login" preferences, attaches LoginListener to the SDK and
 * restores the saved XZBUserInfo. The username, auto and session logins follow the same steps:
 * they cancel the pending auto-login runnable, call notifyLoginStart, set loggingIn and pass a
 * JSON LoginUserData string to the SDK. Login results reach the registered AccountStateListeners
 * through LoginListener callbacks. The nested classes are event and user-data holders.
 */
package com.cyvolio.timealbum.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.common.member.XLUserUtil;
import com.cyvolio.common.member.act.XLAlipayParam;
import com.cyvolio.common.member.act.XLSinaParam;
import com.cyvolio.common.member.act.XLWxParam;
import com.cyvolio.common.member.act.XLXmParam;
import com.cyvolio.common.register.XLRegisterListener;
import com.cyvolio.common.register.XLRegisterUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录模块。
 */

public class LoginHelper {
    static final String TAG = LoginHelper.class.getSimpleName();
    private static LoginHelper instance = null;
    /**
     * Same literal that XZBUserInfo.updateVipInfo compares user data against, so only user data
     * equal to this string makes a non-outer update read the other_* VIP keys.
     */
    public static final String KUAINIAO_INFO_ACTION = "get_kuainiao_info";
    /**
     * Maps each third-party login name to the JSON of a LoginUserData with an empty user name and
     * fref "inner"; the static block below fills it once.
     */
    public static Map<String,String> loginTypeExtras = new HashMap<>();
    /**
     * Field initializers run before the constructor body, so this listener and loginStateListener
     * both exist when the constructor registers loginStateListener with it.
     */
    private LoginListener listener = new LoginListener();

    /**
     * Set by the username, auto, session and third-party login methods; autoLoginWithStoredInfo
     * reads it to refuse a second auto-login, and volatile makes a write on one thread visible to
     * isLoggingIn on another.
     */
    protected volatile boolean loggingIn = false;
    boolean autoLoginFlag = false;
    Handler handler;
    Runnable timeoutRunnable;
    private XLRegisterListener registerListener = new LoginHelperRegisterListener(this);
    private AccountStateListener loginStateListener = new LoginHelperUserCallback(this);

    /**
     * Null until init runs; isLoggedIn dereferences it, so calling that earlier throws
     * NullPointerException.
     */
    XZBUserInfo userInfo;
    SharedPreferences preferences;

    static {
        loginTypeExtras.put("weixin",new LoginUserData("wx-login", "").toString());
        loginTypeExtras.put("weibo",new LoginUserData("sina-login", "").toString());
        loginTypeExtras.put("xiaomi",new LoginUserData("xm-login", "").toString());
        loginTypeExtras.put("zhifubao",new LoginUserData("ali-login", "").toString());
    }

    /**
     * Created lazily on the first call. handler, preferences and userInfo stay null until init
     * runs, so every method that uses them needs init first.
     */
    public static LoginHelper getInstance(){
        if(instance == null){
            instance = new LoginHelper();
        }
        return instance;
    }

    private LoginHelper(){
        addLoginStateListener(loginStateListener);
    }

    public void init(){
        // Must run before the isLoggedIn check below, which posts timeoutRunnable on this handler.
        initTimeoutHandler();
        preferences = TimeAlbumApplication.getContext().
                getSharedPreferences("login", Context.MODE_PRIVATE);
        // LoginListener receives XLUserUtil callbacks only after this attach.
        XLUserUtil.getInstance().attachListener(listener);
        String userId = XZBDeviceManager.getInstance().getLocalUserId();
        XLUserUtil.getInstance().Init(TimeAlbumApplication.getContext(),
                             SessionIdHelper.getAppId(),
                             TimeAlbumApplication.versionName,
                             userId,
                             SessionIdHelper.getSignKey());
        XLUserUtil.getInstance().getHttpClient().
                                setHttpClientTimeout(5000);
        // Needs the preferences set above; a restored user is forced to USER_STATE_NORMAL, so
        // isLoggedIn is then true.
        userInfo = loadUserInfo();
        if(isLoggedIn()){
            // postDelayed takes milliseconds, so the auto-login runnable fires one second after
            // init when a saved user was restored, unless a login method, cancelTimeout or
            // clearLoginInfo removes it first.
            handler.postDelayed(timeoutRunnable, 1 * 1000);
        }
        XLRegisterUtil.getInstance().init(TimeAlbumApplication.getContext(),
                                          SessionIdHelper.getAppId(), "xzb_android",
                TimeAlbumApplication.versionName, userId,
                SessionIdHelper.getSignKey());
        XLRegisterUtil.getInstance().attachListener(registerListener);
    }

    private void initTimeoutHandler() {
        // new Handler() binds to the calling thread's Looper, so init must be called on a thread
        // that has one, such as the main thread.
        handler = new Handler();
        timeoutRunnable = new AutoLoginRunnable(this);
    }

    public XZBUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(XZBUserInfo userInfo){
        this.userInfo=userInfo;
    }

    /**
     * 读取用户信息
     */
    private XZBUserInfo loadUserInfo(){
        // A missing key and the empty string that clearLoginInfo writes both fall through to the
        // logged-out user built below.
        String userinfoString = preferences.getString("XZBUserInfo", null);
        XZBUserInfo userInfo;
        if(!TextUtils.isEmpty(userinfoString)){
            XLLog.log(TAG, "读取的数据" + userinfoString);
            try {
                userInfo = GsonProvider.getInstance().getGson().
                        fromJson(
                        userinfoString,XZBUserInfo.class);
                // The saved state is dropped: any restored user, including an outer-account one,
                // comes back as USER_STATE_NORMAL.
                userInfo.setUserState(XZBUserInfo.USER_STATE_NORMAL);
                return userInfo;
            } catch (Exception e) {
                // Malformed JSON lands here. So does the JSON text null, which makes fromJson
                // return null and setUserState throw. Both fall back to a fresh user.
                e.printStackTrace();
            }
        };
        userInfo = new XZBUserInfo();
        // USER_STATE_NONE makes isLoggedOut true and isLoggedIn false; the id is still the device
        // manager's local user id.
        userInfo.setUserState(XZBUserInfo.USER_STATE_NONE);
        userInfo.setUserId(XZBDeviceManager.getInstance().getLocalUserId());
        return userInfo;
    }


    final void showUsageLimitDialog() {
        Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
        // Without a current activity the dialog is not shown and nothing else happens.
        if(activity != null){
            DialogUtil.showLoadingDialog(
                    activity,
                    "温馨提示",
                    "您的账号已经超过5个使用限制。",
                    "确定",
                    new LoginHelperDismissListener(this)
                    );
        }
    }

    public void addLoginStateListener(AccountStateListener accountStateListener) {
        this.listener.addListener(accountStateListener);
    }

    public void removeLoginStateListener(AccountStateListener accountStateListener) {
        this.listener.removeListener(accountStateListener);
    }

    public void loginByUserName(String userName, String password, String action, String fref) {
        String verifyCode = "";
        // Trimmed before saving, so getLastLoginAccount returns the trimmed name; a null userName
        // throws here. The name is saved even when the password is empty and no login starts.
        userName = userName.trim();
        saveLastLoginAccount(userName);
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            handler.removeCallbacks(timeoutRunnable);
            // Listeners get refreshState before loggingIn is set and before the SDK call.
            listener.notifyLoginStart();
            loggingIn = true;
            // The user data is the JSON of type "userName-login" with the trimmed name and fref
            // "inner".
            accountLogin(userName, password, verifyCode,action, fref, new LoginUserData("userName-login", userName).toString());
        }
    }

    public boolean autoLoginWithStoredInfo(String userId,String businessId, Object data) {
        XLLog.log(TAG, "userLoginWithStoredInfo enter");
        // A call made while loggingIn is true does nothing, yet still returns true, as the first
        // call does.
        if (!loggingIn) {
            handler.removeCallbacks(timeoutRunnable);
            listener.notifyLoginStart();
            loggingIn = true;
            // isAutoLogin reads this flag back.
            autoLoginFlag = true;
            XLUserUtil.getInstance().userAutoLogin(userId,businessId,null,
                    new LoginUserData("auto-login","").toString());
        }
        return true;
    }

    public boolean loginWithSessionId(int userId,String sessionId, int businessType,
                                      Object data) {
        return loginWithSessionIdAndType(userId, sessionId, businessType, 1,data);
    }

    public boolean loginWithSessionIdAndType(int userId, String sessionId, int businessType, int type, Object data) {
        // -1 selects the app's own id from SessionIdHelper.
        if (businessType == -1) {
            businessType = SessionIdHelper.getAppId();
        }
        handler.removeCallbacks(timeoutRunnable);
        listener.notifyLoginStart();
        loggingIn = true;
        // Caller data is used as given; only null data is replaced by "session-login" user data.
        // The SDK result is only logged, and the method returns true whatever it is.
        int result = XLUserUtil.getInstance().userLoginWithSessionid(userId, sessionId, businessType, type, null,
                data != null ? data : new LoginUserData("session-login", "").toString());
        XLLog.d(TAG, "userId = " + userId + " sessionId = " + sessionId + " businessType = " + businessType + " result = "+ result);
        loggingIn = true;
        return true;
    }


    public void loginWithWeixin(XLWxParam param, String from) {
        handler.removeCallbacks(timeoutRunnable);
        // The four third-party methods only drop the pending auto-login and set loggingIn before
        // handing the SDK the param and the from string; they build no LoginUserData and do not
        // call notifyLoginStart.
        loggingIn = true;
        XLUserUtil.getInstance().userThirdLogin(3, param, null, from);

    }

    public void loginWithWeibo(XLSinaParam sinaParam, String from) {
        handler.removeCallbacks(timeoutRunnable);
        loggingIn = true;
        XLUserUtil.getInstance().userThirdLogin(2, sinaParam, null, from);
    }

    public void loginWithXiaomi(XLXmParam param, String from) {
        handler.removeCallbacks(timeoutRunnable);
        loggingIn = true;
        XLUserUtil.getInstance().userThirdLogin(1, param, null, from);
    }

    public void loginWithAlipay(XLAlipayParam param, String from) {
        handler.removeCallbacks(timeoutRunnable);
        loggingIn = true;
        XLUserUtil.getInstance().userThirdLogin(4, param, null, from);
    }

    public void logout(boolean force) {
        // Sends "logout_user" as the user data; the result from performLogout is dropped.
        performLogout("logout_user");
    }

    private int performLogout(Object userInfo) {
        int result = XLUserUtil.getInstance().userLogout(null,userInfo);
        return result;
    }

    public void requestVerifyCode() {
        XLUserUtil.getInstance().userGetVerifyCode(null,null);
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    public boolean isAutoLogin() {
        return this.autoLoginFlag;
    }

    public int fetchUserInfo(Object data) {
        int result = XLUserUtil.getInstance().userGetInfo(null, null, data);
        return result;
    }

    public void clearLoginInfo() {
        // Writing the empty string before reloading yields a USER_STATE_NONE user with the local
        // user id, so isLoggedIn turns false; the pending auto-login is cancelled too.
        preferences.edit().putString("XZBUserInfo","").apply();
        XLUserUtil.getInstance().clearAutoLoginPassword(true);
        userInfo = loadUserInfo();
        handler.removeCallbacks(timeoutRunnable);
    }

    public boolean isLoggedIn() {
        // Any state except USER_STATE_NONE counts, including the outer states 2 to 4.
        return !userInfo.isLoggedOut();
    }

    private int accountLogin(String userId,String password,String securityCode, String fref, String action, Object data) {
        return XLUserUtil.getInstance().userAccountLogin(userId, password,fref,action, null, data);
    }

    private void clearLoginInfoSilently() {
        clearLoginInfo();
    }

    private void saveLastLoginAccount(String userName) {
        preferences.edit().putString("LastLoginAccount",userName).apply();
    }

    public String getLastLoginAccount() {
        // Returns the empty string until loginByUserName has saved a name.
        return preferences.getString("LastLoginAccount","");
    }

    public void cancelTimeout(){
        handler.removeCallbacks(timeoutRunnable);
    }


    public int sendPhoneVerifyCode(String phoneNumber, int phoneType, Activity activity, String fref, String from, String reserved) {
        return XLRegisterUtil.getInstance().sendPhoneMessage(phoneNumber,phoneType,activity,fref,from , reserved);
    }

    /**
     * 手机快速登录
     */
    public int loginWithPhoneFast(String account,String smsCode,String userData) {
        int result = XLRegisterUtil.getInstance().phoneFastLogin(account,smsCode,userData);
        return result;
    }

    /**
     * The register SDK's answer to sendPhoneMessage: result 200 is sent, 409 asks for an image
     * code first.
     */
    public static class SendMessageEvent extends BaseEvent{
        public int result;
        public String message;
        public int type;
        public int count;
        public String token;
    }

    public static class PhoneRegAndLoginEvent{
        public int result;
        public String message;
        public int userId;
        public int regSource;
        public String sessionId;

        public PhoneRegAndLoginEvent(int result, String message, int userId, int regSource, String sessionId){
            this.result = result;
            this.message = message;
            this.userId = userId;
            this.regSource = regSource;
            this.sessionId = sessionId;
        }
    }

    public static class GetVerifyCodeEvent extends BaseEvent{
        public int result;
        public String message;
        public byte[] image;
        public String verifyKey;
        public String verifyType;
    }

    public static class LoginSuccessEvent extends BaseEvent{

    }

    public static class LogoutEvent extends BaseEvent{

    }



    static public class LoginUserData extends EmptyHolder{
        String mLoginType;
        String mLoginUserName;
        String mAccountFref;
        public LoginUserData(String loginType, String userName){
            // This form defaults fref to "inner". Outer logins need the three-argument form to
            // pass the fref values that updateFromUserInfo maps to the outer states.
            this(loginType, userName, "inner");
        }
        public LoginUserData(String loginType, String userName, String fref){
            // A null user name or fref becomes an empty string; loginType is kept as given, even
            // when null.
            userName = userName == null ? "" : userName;
            String accoutFref =  fref == null ? "" : fref;
            mLoginType = loginType;
            mLoginUserName = userName;
            mAccountFref = accoutFref;
        }
        @Override
        public String toString(){
            // XZBUserInfo.updateFromUserInfo parses this JSON back into LoginUserData and reads
            // mLoginUserName and the fref, so these fields must stay compatible with that parse.
            return GsonProvider.getInstance().getGson().toJson(this);
        }

        public String getAccountFref(){
            return mAccountFref;
        }
   }

    public static class AccountChangeEvent extends BaseEvent{
        private int errorCode;
        private String errorMessage;
        public AccountChangeEvent(int error, String errorMessage){
            this.errorCode = error;
            this.errorMessage = errorMessage;
        }
    }

    public static class UserInfoRefreshEvent extends BaseEvent{
        private XLUserInfo userInfo;
        public UserInfoRefreshEvent(int errorCode, XLUserInfo userInfo, Object object){
            this.setErrorCode(errorCode);
            this.setUserData(object);
            this.userInfo = userInfo;
        }

        public XLUserInfo getUserInfo() {
            return userInfo;
        }

    }

}
