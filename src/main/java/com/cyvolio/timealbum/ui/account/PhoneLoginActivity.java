/*
 * Phone-number login screen: the user types an 11-digit number, requests an SMS code and logs in
 * with it, or falls back to an image captcha, account login, third-party platforms or skipping
 * login. Requests go through LoginHelper, and outcomes come back as EventBus events handled by the
 * onEventMainThread methods. A SendMessageEvent result of 200 starts a 60-second countdown, and
 * 409 switches to captcha mode. A successful phone login is followed by a session-id login. A
 * local network device search starts in onCreate. When both the device-list flag and the local
 * search flag are true, jumpToNext picks the bind-device guide, a requested activity or the main
 * screen.
 */
package com.cyvolio.timealbum.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.common.member.act.XLAlipayParam;
import com.cyvolio.common.member.act.XLSinaParam;
import com.cyvolio.common.member.act.XLWxParam;
import com.cyvolio.common.member.act.XLXmParam;
import com.cyvolio.common.register.XLRegisterUtil;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.QueryDeviceListEvent;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalDeviceSearchPresenter;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalSearchDeviceModule;
import com.cyvolio.timealbum.ui.qrcode.BindDeviceGuideActivity;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import java.util.List;

public class PhoneLoginActivity extends TABaseActivity implements View.OnClickListener {
    static final String TAG = PhoneLoginActivity.class.getSimpleName();

    /**
     * Extra keys for the intents built by the static start helpers and read back in
     * readIntentExtras.
     */
    private static String EXTRA_ACTION_AFTER_LOGIN_SUCCESS = "INTENT_PARAM_ACTION_AFTER_LOGIN_SUCCESS";
    private static String EXTRA_NEXT_ACTIVITY_CLASS = "INTENT_PARAM_NEXTACTIVITY_CLASS";
    private static String EXTRA_PHONE_NUM_FROM_AUTH_FILE = "PHONE_NUM_FROM_AUTH_FILE";
    /**
     * Post-login actions. Each start helper puts one explicitly, and readIntentExtras falls back
     * to ACTION_MAIN only when the extra is absent. jumpToNext tests only ACTION_START_ACTIVITY,
     * so ACTION_DEFAULT and ACTION_MAIN both lead to the main screen.
     */
    private static int ACTION_DEFAULT = 0;
    private static int ACTION_START_ACTIVITY = 1;
    private static int ACTION_MAIN = 2;

    /**
     * MODE_SMS is the image-captcha state: setLoginMode pairs it with IMAGE_CODE_LENGTH (4), while
     * MODE_PHONE expects a 6-digit SMS code.
     */
    private static final int MODE_PHONE = 0;
    private static final int MODE_SMS = 1;
    private static final int PHONE_CODE_LENGTH = 6;
    private static final int IMAGE_CODE_LENGTH = 4;


    EditText phoneNumEdit;
    private EditText verifyCodeEdit;
    private Button clearPhoneNumButton;
    Button clearVerifyCodeButton;
    TextView getVerifyCodeButton;
    private TextView loginText;
    View loginLayout;
    private AnimationDot loginAnimationDot;
    private ImageView verifyImageView;
    private TextView bottomTipText;

    private int actionAfterLogin = ACTION_DEFAULT;
    private Class<?> nextActivityClass = null;

    /**
     * Captcha state passed to sendPhoneVerifyCode. It stays empty until GetVerifyCodeEvent sets
     * verifyType and showVerifyImage sets verifyKey; doLogin overwrites verifyCode with the typed
     * text.
     */
    private String verifyKey = "";
    private String verifyCode = "";
    private String verifyType = "";
    /**
     * Becomes true after a 200 SendMessageEvent; while true, showLoading keeps the get-code button
     * disabled even for a valid 11-digit number.
     */
    boolean codeSent = false;

    /**
     * Receives the countdown message (what 1, arg1 60) posted after a code is sent.
     */
    Handler countdownHandler;

    private LocalDeviceSearchPresenter localDeviceSearcher;
    boolean localSearchDone;//本地局域网查找设备是否完成
    boolean requestDeviceDone;//请求设备列表是否完成
    boolean localSearchSkipped;//是否要跳过局域网查找

    private String phoneNum = "";

    private AccountStateListener loginListener;
    private int loginMode = MODE_PHONE;
    int verifyCodeLength = PHONE_CODE_LENGTH;

    /**
     * Both start true, so a source counts as having no devices until its result says otherwise.
     * startLocalNetworkSearching resets them.
     */
    boolean noLocalSearchDevice = true;
    private boolean noRequestDeviceDevice = true;


    /**
     * SINGLE_TOP reuses an instance already at the top of the task instead of stacking a second
     * login screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_ACTION_AFTER_LOGIN_SUCCESS, ACTION_DEFAULT);
        context.startActivity(intent);
    }

    public static void startMain(Context context) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_ACTION_AFTER_LOGIN_SUCCESS, ACTION_MAIN);
        context.startActivity(intent);
    }

    /**
     * The given phone replaces the last saved number in the input. Unlike the other helpers, this
     * one sets no intent flags.
     */
    public static void startWithPhone(Context context, String phone) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.putExtra(EXTRA_PHONE_NUM_FROM_AUTH_FILE, phone);
        intent.putExtra(EXTRA_ACTION_AFTER_LOGIN_SUCCESS, ACTION_DEFAULT);
        context.startActivity(intent);
    }

    /**
     * The Class object travels as a Serializable extra, and readIntentExtras casts it back.
     */
    public static void startForNextActivity(Context context, Class<?> nextActivityClass) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_ACTION_AFTER_LOGIN_SUCCESS, ACTION_START_ACTIVITY);
        intent.putExtra(EXTRA_NEXT_ACTIVITY_CLASS, nextActivityClass);
        context.startActivity(intent);
    }

    /**
     * Sets both the button label and verifyCodeLength, the minimum code length showLoading needs
     * before it enables the login button.
     */
    private void setLoginMode(int mode) {
        loginMode = mode;
        if (mode == MODE_PHONE) {
            verifyCodeLength = PHONE_CODE_LENGTH;
            loginText.setText("验证登录");
        } else {
            verifyCodeLength = IMAGE_CODE_LENGTH;
            loginText.setText("验证");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        // Must run before initViews, which uses phoneNum to prefill the number field.
        readIntentExtras();
        initViews();
        // Registered before any request is made, so the onEventMainThread handlers below receive
        // their replies.
        EventBusUtil.register(this);
        countdownHandler = new CountdownHandler(this);
        registerLoginListener();
        // Must precede the search start. Otherwise localDeviceSearcher is null and
        // startLocalNetworkSearching silently skips the search.
        initLocalDeviceSearch();
        startLocalNetworkSearching();
    }

    private void registerLoginListener() {
        loginListener = new PhoneLoginUserCallback(this);
        LoginHelper.getInstance().addLoginStateListener(loginListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        actionAfterLogin = intent.getIntExtra(
                EXTRA_ACTION_AFTER_LOGIN_SUCCESS, ACTION_MAIN);
        if (intent.getSerializableExtra(EXTRA_NEXT_ACTIVITY_CLASS) != null) {
            nextActivityClass = (Class<?>) intent
                    .getSerializableExtra(EXTRA_NEXT_ACTIVITY_CLASS);
        }
        // Null when the extra is absent; initViews treats null like empty and falls back to the
        // saved number.
        phoneNum = intent.getStringExtra(EXTRA_PHONE_NUM_FROM_AUTH_FILE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Despite the name, this one-argument form only refreshes button states from the phone text.
     * With "1381234" (7 chars), both buttons are disabled. With 11 chars and no code sent,
     * get-code is enabled. Login is enabled only once the code reaches verifyCodeLength, so
     * "12345" in phone mode (needs 6) keeps it disabled.
     */
    void showLoading(String text) {
        clearPhoneNumButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        // Input longer than 11 passes this check, but requestVerifyCode and doLogin reject any
        // length other than exactly 11.
        if (text.length() < 11) {
            getVerifyCodeButton.setEnabled(false);
            loginLayout.setEnabled(false);
        } else {
            if (codeSent) {
                getVerifyCodeButton.setEnabled(false);
            } else {
                getVerifyCodeButton.setEnabled(true);
            }

            String verfText = verifyCodeEdit.getText().toString().trim();
            if (verfText.length() < verifyCodeLength) {
                loginLayout.setEnabled(false);
            } else {
                loginLayout.setEnabled(true);
            }
        }
    }

    private void initViews() {

        findViewById(R.id.left_btn).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.titleText)).setText("手机号登录");

        loginText = (TextView) findViewById(R.id.tv_login);
        loginLayout = findViewById(R.id.login_layout);
        loginLayout.setOnClickListener(this);
        loginLayout.setEnabled(false);
        loginAnimationDot = (AnimationDot) findViewById(R.id.login_animation_dot);

        clearPhoneNumButton = (Button) findViewById(R.id.clearPhoneNum);
        clearPhoneNumButton.setOnClickListener(this);
        clearVerifyCodeButton = (Button) findViewById(R.id.clearVerifyCode);
        clearVerifyCodeButton.setOnClickListener(this);

        verifyImageView = (ImageView) findViewById(R.id.login_verify_image);
        verifyImageView.setOnClickListener(this);
        bottomTipText = (TextView) findViewById(R.id.login_bottom_tip);

        findViewById(R.id.account_login).setOnClickListener(this);
        findViewById(R.id.no_login).setOnClickListener(this);
        getVerifyCodeButton = (TextView) findViewById(R.id.btn_vertifycode);
        getVerifyCodeButton.setOnClickListener(this);

        phoneNumEdit = (EditText) findViewById(R.id.et_phoneNumber);
        verifyCodeEdit = (EditText) findViewById(R.id.et_vertifyCode);

        // Phone from the intent wins; otherwise the number saved by the last phone login is shown.
        String prevPhoneNum = TextUtils.isEmpty(phoneNum) ? AppPreferences.getInstance().getLastPhoneNum() : phoneNum;
        phoneNumEdit.setText(prevPhoneNum);
        // Needed because the text watchers are attached afterwards, so the setText above triggers
        // none of them.
        showLoading(phoneNumEdit.getText().toString().trim());

        phoneNumEdit.addTextChangedListener(new PhoneNumTextWatcher(this));
        verifyCodeEdit.addTextChangedListener(new PhoneLoginTextWatcher(this));

        //启动后就弹出键盘
        phoneNumEdit.postDelayed(new PhoneLoginShowKeyboard(this), 200L);
        // Each third-party icon goes through onClick to startThirdPartyLogin with codes 1 to 4.
        ButterKnife.findById(this, R.id.imageview_thirdlogin_weixin).setOnClickListener(this);
        ButterKnife.findById(this, R.id.imageview_thirdlogin_weibo).setOnClickListener(this);
        ButterKnife.findById(this, R.id.imageview_thirdlogin_xiaomi).setOnClickListener(this);
        ButterKnife.findById(this, R.id.imageview_thirdlogin_zhifubao).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.imageview_thirdlogin_weixin) {
            startThirdPartyLogin(1);

        } else if (i == R.id.imageview_thirdlogin_weibo) {
            startThirdPartyLogin(2);

        } else if (i == R.id.imageview_thirdlogin_xiaomi) {
            startThirdPartyLogin(3);
        } else if (i == R.id.imageview_thirdlogin_zhifubao) {
            startThirdPartyLogin(4);
        } else if (i == R.id.clearPhoneNum) {
            phoneNumEdit.setText("");
            phoneNumEdit.requestFocus();
        } else if (i == R.id.clearVerifyCode) {
            verifyCodeEdit.setText("");
            verifyCodeEdit.requestFocus();
        } else if (i == R.id.btn_vertifycode) {
            // The SMS code is numeric, so the field switches to a number keyboard before the
            // request.
            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            verifyCodeEdit.requestFocus();
            requestVerifyCode();
        } else if (i == R.id.login_verify_image) {
            // Tapping the captcha image switches to a text keyboard and requests again. In
            // MODE_SMS that fetches a fresh captcha image.
            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            verifyCodeEdit.requestFocus();
            requestVerifyCode();
        } else if (i == R.id.login_layout) {
            doLogin();
        } else if (i == R.id.account_login) {
            LoginActivity.startWithBackup(this, true, false);
            finish();
        } else if (i == R.id.no_login) {
            StatHelperConst.xzb_welcome_page_3.onEvent();
            // The no-login path shows a loading message and queries devices under the current user
            // id with the tag "unlogin". The QueryDeviceListEvent handler dismisses the loading
            // and may navigate.
            showLoading("正在获取设备信息...", true);
            XZBDeviceManager.getInstance().requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(), "unlogin");
        }
    }

    /**
     * Codes 1 to 4 map to WeChat, Weibo, Xiaomi and Alipay; any other value does nothing.
     */
    private void startThirdPartyLogin(int platform) {
        switch (platform) {
            case 1:
                startWeixinLogin();
                break;
            case 2:
                startWeiboLogin();
                break;
            case 3:
                startXiaomiLogin();
                break;
            case 4:
                startAlipayLogin();
                break;
        }
    }

    /**
     * Unlike the other three platform logins, this one shows no loading message before starting.
     */
    private void startWeixinLogin() {
        XLWxParam wxParam = new XLWxParam();
        wxParam.mWxAppId = "YOUR_WX_APP_ID";
        LoginHelper.getInstance().loginWithWeixin(wxParam, LoginHelper.loginTypeExtras.get("weixin"));
        XLLog.d(TAG, "weixinLogin");
    }

    private void startWeiboLogin() {
        showLoading("微博登录中...", true);
        XLSinaParam sinaParam = new XLSinaParam();
        sinaParam.mSinaAppId = "YOUR_SINA_APP_ID";
        sinaParam.mRedirectUrl = "http://sns.whalecloud.com/sina2/callback";
        LoginHelper.getInstance().loginWithWeibo(sinaParam, LoginHelper.loginTypeExtras.get("weibo"));
        XLLog.d(TAG, "weiboLogin");
    }

    private void startXiaomiLogin() {
        showLoading("小米登录中...", true);
        XLXmParam xiaomiParam = new XLXmParam();
        xiaomiParam.mLoginReqFrom = "xzb_miui";
        LoginHelper.getInstance().loginWithXiaomi(xiaomiParam, LoginHelper.loginTypeExtras.get("xiaomi"));
        XLLog.d(TAG, "xiaomiLogin");
    }

    private void startAlipayLogin() {
        showLoading("支付宝登录中...", true);
        XLAlipayParam alipayParam = new XLAlipayParam();
        alipayParam.mTargetId = "tag_alipay_login";
        LoginHelper.getInstance().loginWithAlipay(alipayParam, LoginHelper.loginTypeExtras.get("zhifubao"));
        XLLog.d(TAG, "zhifubaoLogin");
    }

    /**
     * Resets both done flags and both no-device flags before searching, so results from an earlier
     * round can't trigger jumpToNext. Nothing happens when localSearchSkipped is true.
     */
    private void startLocalNetworkSearching() {
        if (!localSearchSkipped) {
            XLLog.i(TAG, "startLocalNetworkSearching()..............");
            localSearchDone = false;
            requestDeviceDone = false;
            noLocalSearchDevice = true;
            noRequestDeviceDevice = true;
            if (localDeviceSearcher != null)
                localDeviceSearcher.startSearch();
        }
    }

    /**
     * A field initializer runs at construction, before onCreate, so the callback already exists
     * when initLocalDeviceSearch hands it over.
     */
    private LocalSearchDeviceModule.SearchCallback localSearchListener = new PhoneSearchCallback(this);

    /**
     * Needs exactly 11 characters and a network. In MODE_PHONE it requests an SMS code (message
     * type 2) along with the current captcha values. In MODE_SMS it asks for a new captcha of the
     * stored verifyType.
     */
    private void requestVerifyCode() {
        XLLog.d(TAG, "onGetVertifyCodeClick enter");
        String phoneNum = phoneNumEdit.getText().toString().trim();
        if (phoneNum.length() != 11) {
            showToast("请输入正确的手机号码");
        } else if (!checkNetworkUnavailable(getResources().getString(R.string.get_verify_code_no_net_hint))) {
            if (loginMode == MODE_PHONE) {
                LoginHelper.getInstance().sendPhoneVerifyCode(phoneNum, 2, this, verifyKey, verifyCode, verifyType);
            } else {
                XLRegisterUtil.getInstance().getVerifyCodeByType(verifyType);
            }
        }
    }

    /**
     * The key is stored even if decoding fails. A null bitmap means the bytes were not a decodable
     * image, and the view then stays unchanged.
     */
    public void showVerifyImage(String vertifyKey, byte[] vertifyImage) {
        this.verifyKey = vertifyKey;
        Bitmap bitmap = BitmapFactory.decodeByteArray(vertifyImage, 0, vertifyImage.length);
        if (bitmap != null) {
            verifyImageView.setVisibility(View.VISIBLE);
            getVerifyCodeButton.setVisibility(View.GONE);
            verifyImageView.setImageBitmap(bitmap);
            showErrorTip(getResources().getString(R.string.get_verify_img_hint));
        }
    }

    /**
     * On success the captcha view gives way to the get-code button again, and the field is cleared
     * for the coming SMS code.
     */
    public void handleVerifyCodeResult(boolean getVerifyCodeSuccess) {
        if (getVerifyCodeSuccess) {
            verifyImageView.setVisibility(View.GONE);
            getVerifyCodeButton.setVisibility(View.VISIBLE);
            verifyCodeEdit.setText("");
        } else {
            showErrorTip("验证码错误");
        }
    }

    /**
     * In MODE_PHONE this saves the number and logs in with the SMS code. In MODE_SMS it does not
     * log in; it sends the typed captcha answer with verifyKey to request the SMS code.
     */
    private void doLogin() {
        XLLog.d(TAG, "onLoginClick enter");

        hideKeyboard();

        String phoneNum = phoneNumEdit.getText().toString().trim();
        if (phoneNum.length() != 11) {
            showToast("请输入正确的手机号码");
        } else {
            // Stored in the field, so a later sendPhoneVerifyCode from requestVerifyCode also
            // carries this value.
            verifyCode = verifyCodeEdit.getText().toString().trim();
            if (verifyCode.length() == 0) {
                showToast("请输入正确的验证码");
            } else if (!checkNetworkUnavailable(getResources().getString(R.string.login_by_phone_num_no_net_hint))) {
                if (loginMode == MODE_PHONE) {
                    loginAnimationDot.startAnimation();
                    this.phoneNum = phoneNum;
                    AppPreferences.getInstance().setLastPhoneNum(phoneNum);
                    XLLog.d(TAG, " phoneFastLogin, phoneNum=" + phoneNum);
                    LoginHelper.getInstance().loginWithPhoneFast(phoneNum, verifyCode, "");
                } else {
                    // Guards captcha mode, since verifyKey is set only after a captcha image
                    // arrives.
                    if (TextUtils.isEmpty(verifyKey)) {
                        showErrorTip("验证码Key无效");
                        return;
                    }
                    if (TextUtils.isEmpty(verifyCode)) {
                        showErrorTip("验证码Code无效");
                        return;
                    }
                    XLLog.d(TAG, " sendPhoneMessage, phoneNum=" + phoneNum + " msgType=2 mVerifyKey=" + verifyKey + " mverifyType="
                            + verifyType);
                    loginAnimationDot.startAnimation();
                    LoginHelper.getInstance().sendPhoneVerifyCode(phoneNum, 2, this, verifyKey, verifyCode, verifyType);
                }
            }
        }
    }

    /**
     * Returns true (and shows errorTip) when offline; otherwise clears the tip and returns false.
     */
    private boolean checkNetworkUnavailable(String errorTip) {
        if (!NetworkUtil.isNetworkAvailable(PhoneLoginActivity.this)) {
            showErrorTip(errorTip);
            return true;
        }
        clearErrorTip();
        return false;
    }

    void showErrorTip(String errorTip) {
        bottomTipText.setText(errorTip);
        bottomTipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.accelerate_fail_icon, 0, 0, 0);
    }

    private void clearErrorTip() {
        bottomTipText.setText("");
        bottomTipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * 200 means the SMS was sent: switch back to phone mode, disable re-sending and start the
     * 60-second countdown. 409 means a captcha is required. Anything else shows the server
     * message.
     */
    public void onEventMainThread(LoginHelper.SendMessageEvent event) {
        XLLog.d(TAG, "onEventMainThread SendMessageEvent result" + event.result + " msg=" + event.message);
        loginAnimationDot.hideDots();
        if (event.result == 200) {
            handleVerifyCodeResult(true);
            setLoginMode(MODE_PHONE);
            showToast("验证码发送成功,请注意查收短信");
            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeSent = true;
            // 开始60秒倒计时
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 60;
            countdownHandler.sendMessage(msg);
        } else if (event.result == 409) {
            // Must precede requestVerifyCode so that call takes the captcha branch and fetches an
            // image instead of re-sending the SMS request.
            setLoginMode(MODE_SMS);
            requestVerifyCode();
        } else {
            showErrorTip("验证码发送失败 " + event.message);
        }
    }

    public void onEventMainThread(LoginHelper.GetVerifyCodeEvent event) {
        // Stored even on failure, so the next captcha request uses the type from the latest event.
        this.verifyType = event.verifyType;
        if (event.result == 200) {
            XLLog.d(TAG, "GetVerifyCodeEvent msg=" + event.message + "verifyKey=" + event.verifyKey + " verifyType=" + verifyType);
            showVerifyImage(event.verifyKey, event.image);
            verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            showErrorTip("图片验证码发送失败 " + event.message);
        }
    }

    public void onEventMainThread(LoginHelper.PhoneRegAndLoginEvent event) {
        XLLog.d(TAG, "onEventMainThread PhoneRegAndLoginEvent result=" + event.result + " msg=" + event.message);
        loginAnimationDot.hideDots();
        // 200 and 201 both count as success. The returned user id and session id are then used for
        // a session login tagged "phone-login" with the number.
        if (event.result == 200 || event.result == 201) {
            XLLog.d(TAG, "登录成功,该调用longinWithSessionId");
            LoginHelper.getInstance().loginWithSessionIdAndType(event.userId, event.sessionId, SessionIdHelper.getAppId(), 0, new LoginHelper.LoginUserData("phone-login", phoneNum).toString());
        } else {
            dismissLoading();
            showErrorTip("登录失败 " + event.message);
        }
    }

    public void onEventMainThread(LoginHelper.LoginSuccessEvent event) {
        loginAnimationDot.hideDots();
        loginText.setText("登录成功");
        XLLog.d(TAG, "LoginSuccessEvent");
    }

    private void initLocalDeviceSearch() {
        XLLog.d(TAG, "initLocalDeviceSearch.....");
        localDeviceSearcher = new LocalDeviceSearchPresenter(null);
        // Paired with unregisterEvent in onDestroy.
        localDeviceSearcher.registerEvent();
        localDeviceSearcher.setSearchCallback(localSearchListener);
    }

    /**
     * A null or empty device list counts as no devices. Navigation waits until the local search
     * flag is also true. Both flags are then cleared, so a repeated event does not navigate twice
     * unless the search completes again.
     */
    public void onEventMainThread(QueryDeviceListEvent event) {
        dismissLoading();
        List<XLDevice> devList = XZBDeviceManager.getInstance().getDeviceList();
        requestDeviceDone = true;
        noRequestDeviceDevice = (devList == null || devList.size() <= 0);
        XLLog.d(TAG, "onEventMainThread QueryDeviceListEvent.....noRequestDeviceDevice : " + noRequestDeviceDevice + " , isRequestDeviceDone : " + requestDeviceDone + " , isLocalSearchDone : " + localSearchDone);
        if (requestDeviceDone && localSearchDone) {
            jumpToNext();
            requestDeviceDone = false;
            localSearchDone = false;
        }
    }

    /**
     * Checked in order: no devices from either source always opens the bind-device guide, whatever
     * the action. With noLocalSearchDevice true but noRequestDeviceDevice false, the flow moves on
     * to the action check.
     */
    final void jumpToNext() {
        XLLog.i(TAG, "jumpToNext noLocalSearchDevice : " + noLocalSearchDevice + " , noRequestDeviceDevice : " + noRequestDeviceDevice);
        if (noLocalSearchDevice && noRequestDeviceDevice) {
            //没有发现设备，跳转到绑定设备引导页面
            Intent intent = new Intent();
            intent.setClass(this, BindDeviceGuideActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (actionAfterLogin == ACTION_START_ACTIVITY && LoginHelper.getInstance().isLoggedIn()) {
            // Started by startForNextActivity: once logged in, the screen the caller asked for opens.
            startActivity(new Intent(this, nextActivityClass));
            finish();
        } else {
            XZBMainActivity.start(this);
            finish();
        }
    }


    /**
     * Any account change reaching this screen is shown as a failed login.
     */
    public void onEventMainThread(LoginHelper.AccountChangeEvent event) {
        loginAnimationDot.hideDots();
        showToast("登录失败,请重试!");
        XLLog.d(TAG, "LoginFailEvent");
    }

    private void hideKeyboard() {
        InputMethodManager iMM = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        iMM.hideSoftInputFromWindow(phoneNumEdit.getWindowToken(), 0);
        iMM.hideSoftInputFromWindow(verifyCodeEdit.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard, then finishes directly without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in registerLoginListener, then unregisters the search events
        // and the event bus, so no callbacks reach a destroyed activity.
        LoginHelper.getInstance().removeLoginStateListener(loginListener);
        dismissLoading();
        if (localDeviceSearcher != null)
            localDeviceSearcher.unregisterEvent();
        EventBusUtil.unregister(this);
    }

}
