/*
 * Runs the account login screen and decides where to go once login and device discovery finish.
 * The static starters build a single-top intent that carries a post-login mode, an optional target
 * screen class, a backup flag and an optional error code; onCreate reads these, registers a state
 * listener with the shared LoginHelper, fills the form and starts a local-network device search.
 * attemptLogin checks the form and then either reuses the stored login, when the placeholder
 * password is untouched, or logs in by user name, and it puts the form in its busy state. The four
 * third-party icons pass provider parameters to LoginHelper. Navigation happens in jumpToNext, and
 * only after both the device-list query and the local search are marked done.
 */
package com.cyvolio.timealbum.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.BooleanEvent;
import com.cyvolio.timealbum.event.QueryDeviceListEvent;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalDeviceSearchPresenter;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalSearchDeviceModule;
import com.cyvolio.timealbum.ui.qrcode.BindDeviceGuideActivity;
import com.cyvolio.timealbum.ui.view.TitleBarView;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * onClick here serves only the four third-party icons; every other control gets its own listener
 * object in bindListeners.
 */
public class LoginActivity extends TABaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys written by the static starters below and read back in onCreate.
	 */
	public final static String EXTRA_LOGIN_SUCC_PROCESS = "IntentDataLoginSuccProcess";
	public final static String EXTRA_NEXT_ACTIVITY = "IntentDataNextActivity";
	public final static String EXTRA_CAN_BACKUP = "IntentDataCanBackup";
	public final static String EXTRA_ERROR_CODE = "IntentDataErrorCode";

	/**
	 * Post-login modes. In the code shown, only PROCESS_NEXT_ACTIVITY changes where jumpToNext
	 * goes; PLAIN and RETURN both end on the main screen unless no device was found.
	 */
	public final static int PROCESS_PLAIN = 0;
	public final static int PROCESS_RETURN = 1;
	public final static int PROCESS_NEXT_ACTIVITY = 2;

	/**
	 * The class travels as a Serializable extra and is read back only in next-activity mode. With
	 * FLAG_ACTIVITY_SINGLE_TOP, a LoginActivity already on top is reused rather than stacked, so
	 * onCreate does not run again to read these extras.
	 */
	public static void startWithNextActivity(Activity act, Class<?> nextActClass) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(act, LoginActivity.class);
		intent.putExtra(EXTRA_LOGIN_SUCC_PROCESS, PROCESS_NEXT_ACTIVITY);
		intent.putExtra(EXTRA_NEXT_ACTIVITY, nextActClass);
		act.startActivity(intent);
	}

	/**
	 * isSelfSale only selects the mode: true gives PROCESS_RETURN and false gives PROCESS_PLAIN.
	 * canBackup is stored as given.
	 */
	public static void startWithBackup(Activity act, boolean canBackup, boolean isSelfSale) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(act, LoginActivity.class);
		if (isSelfSale) {
			intent.putExtra(EXTRA_LOGIN_SUCC_PROCESS, PROCESS_RETURN);
		} else {
			intent.putExtra(EXTRA_LOGIN_SUCC_PROCESS, PROCESS_PLAIN);
		}
		intent.putExtra(EXTRA_CAN_BACKUP, canBackup);
		act.startActivity(intent);
	}

	public static void start(Activity act) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(act, LoginActivity.class);
		intent.putExtra(EXTRA_LOGIN_SUCC_PROCESS, PROCESS_RETURN);
		act.startActivity(intent);
	}

	/**
	 * A non-zero code makes initViews show the bad-network hint with the code appended. Zero means
	 * no error, because it is also the default when the extra is missing.
	 */
	public static void startWithError(Activity act, int errorCode) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(act, LoginActivity.class);
		intent.putExtra(EXTRA_LOGIN_SUCC_PROCESS, PROCESS_RETURN);
		intent.putExtra(EXTRA_ERROR_CODE, errorCode);
		act.startActivity(intent);
	}

	static final String TAG = LoginActivity.class.getSimpleName();

	private TitleBarView titleBar;

	/**
	 * Defaults used when the matching extras are absent.
	 */
	private int loginSuccProcess = PROCESS_PLAIN;
	private Class<?> nextActivityClass = null;
	private boolean canBackup = true;

	// UI references.
	EditText accountEdit;
	EditText passwordEdit;
	Button backButton;

	Button clearAccountButton;
	Button clearPasswordButton;

	AnimationDot loadingDots;

	private TextView loginOkButton;
	private View loginButtonLayout;
	private View registerButton;
	private TextView forgetPasswordButton;

	private TextView bottomTipView;
	private final String passwordFindUrl = "http://account.example/password_find.html";

	private AccountStateListener loginListener;

	/**
	 * True while the password field holds the placeholder for a saved login. attemptLogin clears
	 * it once the field holds anything else.
	 */
	private boolean passwordIsSaved;
	/**
	 * Set by showErrorRes and showErrorText. refreshInputHints clears it, along with the tip, once
	 * the network is available again.
	 */
	private boolean hasPendingError;
	View verifyCodeLayout;

	private EditText verifyCodeInput;
	ImageView verifyCodeImage;
	Bitmap captchaBitmap;

	boolean usingSavedCredentials = false;
	int errorCode;
	boolean autoLoginRequested = false;
	/**
	 * A non-null token makes attemptLogin read the verify-code field and send it with the login.
	 * Otherwise both are passed as null.
	 */
	String verifyToken = null;

	private LoginHelper loginHelper;

	/**
	 * Device handshake flags. The "no...Device" pair starts true ("nothing found yet"), and
	 * jumpToNext opens the bind guide only if both are still true. The "...Done" pair gates when
	 * navigation may happen at all.
	 */
	private boolean noRequestDeviceDevice = true;
	boolean localSearchDone;
	boolean requestDeviceDone;
	private LocalDeviceSearchPresenter localDeviceSearcher;
	boolean searchSuspended;
	boolean noLocalSearchDevice = true;

	private LocalSearchDeviceModule.SearchCallback localSearchListener = new LoginSearchCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// A missing extra falls back to PROCESS_PLAIN.
		loginSuccProcess = intent.getIntExtra(EXTRA_LOGIN_SUCC_PROCESS, PROCESS_PLAIN);

		if (PROCESS_NEXT_ACTIVITY == loginSuccProcess) {
			nextActivityClass = (Class<?>) intent.getSerializableExtra(EXTRA_NEXT_ACTIVITY);
		}

		canBackup = intent.getBooleanExtra(EXTRA_CAN_BACKUP, true);
		errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		autoLoginRequested = false;

		// The listener is registered before the views exist, and onDestroy removes it again.
		loginHelper = LoginHelper.getInstance();
		registerLoginListener();

		initViews();

		// The searcher must be created first, because startLocalNetworkSearch skips the search
		// when it is null.
		initLocalDeviceSearch();
		startLocalNetworkSearch();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBusUtil.unregister(this);
	}

	@Override
    protected void onResume() {
        super.onResume();
        // The onEventMainThread handlers below receive events only while this activity is
        // registered, which starts here.
        EventBusUtil.register(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with registerLoginListener in onCreate.
		loginHelper.removeLoginStateListener(loginListener);
		autoLoginRequested = false;

		dismissLoading();
		if (localDeviceSearcher != null) {
            localDeviceSearcher.unregisterEvent();
		}
	}

	@Override
	public void onBackPressed() {
		hideSoftKeyboard();
		finish();
	}

	/**
	 * A successful BooleanEvent shows its message as a loading indicator; a failed one closes this
	 * screen. LoginGuideActivity posts BooleanEvent(false) just before it navigates, so a
	 * registered LoginActivity closes too.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event instanceof BooleanEvent) {
			if (((BooleanEvent) event).getSuccess()) {
				showLoading(((BooleanEvent) event).getMessage(), false);
			} else {
				dismissLoading();
				this.finish();
			}
		}
	}

	/**
	 * Always returns 0, and onCreate ignores the result.
	 */
	private int initViews() {
		setContentView(R.layout.activity_login);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.getTitleText().setText("帐号登录");
		backButton = titleBar.getLeftButton();
		accountEdit = (EditText) findViewById(R.id.textview_login_user_name);
		passwordEdit = (EditText) findViewById(R.id.textview_login_user_pwd);
		clearAccountButton = (Button) findViewById(R.id.clearBtn1);
		clearPasswordButton = (Button) findViewById(R.id.clearBtn2);
		loginOkButton = (TextView) findViewById(R.id.button_login_ok);
		loginButtonLayout = findViewById(R.id.login_ok_layout);
		bottomTipView = (TextView) findViewById(R.id.login_bottom_tip);
		registerButton = (TextView) findViewById(R.id.login_register_btn);
		forgetPasswordButton = (TextView) findViewById(R.id.login_forget_pwd);

		accountEdit.addTextChangedListener(new ClearButtonWatcher(clearAccountButton));
		passwordEdit.addTextChangedListener(new ClearButtonWatcher(clearPasswordButton));

		verifyCodeLayout = findViewById(R.id.login_verify_code);
		verifyCodeInput = (EditText) findViewById(R.id.textview_login_verify_code);
		verifyCodeImage = (ImageView) findViewById(R.id.login_verify_code_image);
		loadingDots = (AnimationDot) findViewById(R.id.login_animation_dot);

		ButterKnife.findById(this, R.id.imageview_thirdlogin_weixin).setOnClickListener(this);
		ButterKnife.findById(this, R.id.imageview_thirdlogin_weibo).setOnClickListener(this);
		ButterKnife.findById(this, R.id.imageview_thirdlogin_xiaomi).setOnClickListener(this);
		ButterKnife.findById(this, R.id.imageview_thirdlogin_zhifubao).setOnClickListener(this);

		// When logged out, only the last account name is restored. When logged in, the account and
		// a placeholder password are shown, so a login can reuse the stored credentials.
		if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
			String lastLogin = LoginHelper.getInstance().getLastLoginAccount();
			accountEdit.setText(lastLogin);
			passwordEdit.setText("");
			passwordIsSaved = false;
			usingSavedCredentials = false;
		} else {
			accountEdit.setText(LoginHelper.getInstance().getUserInfo().getAccount());
			// Placeholder standing in for the saved password
			passwordEdit.setText("*******");
			// Both flags are set after setText because the watchers added above reset
			// usingSavedCredentials on every text change, including these programmatic ones.
			passwordIsSaved = true;
			usingSavedCredentials = true;
		}

		// Example: errorCode 7 shows the bad-network hint followed by "(7)". Focus goes to the
		// account field if no account is known, and to the password field otherwise.
		if (errorCode != 0) {
			showErrorText(getApplication().getString(R.string.user_account_bad_net_hint) + "("
					+ errorCode + ")");

			if (TextUtils.isEmpty(LoginHelper.getInstance().getUserInfo().getAccount())) {
				accountEdit.requestFocus();
			} else {
				passwordEdit.requestFocus();
			}

			// For code 14 the password is also cleared, and showErrorText replaces the tip set
			// just above.
			if (errorCode == 14) {
				passwordEdit.setText("");
				showErrorText("登陆信息失效，请重新输入密码登录");
			}

			// Reset so the error is shown only once.
			errorCode = 0;
		}
		bindListeners();

		return 0;
	}

	/**
	 * Each listener object receives this activity, so they act on its fields and package-level
	 * methods.
	 */
	private void bindListeners() {
		backButton.setOnClickListener(new LoginCancelClick(this));
		clearAccountButton.setOnClickListener(new LoginClearAccountClick(this));
		clearPasswordButton.setOnClickListener(new LoginClearPasswordClick(this));
		registerButton.setOnClickListener(new LoginRegisterClick(this));
		forgetPasswordButton.setOnClickListener(new LoginForgotPasswordClick(this));
		accountEdit.setOnFocusChangeListener(new LoginAccountFocusChange(this));
		accountEdit.setOnClickListener(new LoginAccountFieldClick(this));
		passwordEdit.setOnFocusChangeListener(new LoginPasswordFocusChange(this));
		accountEdit.setOnEditorActionListener(new FocusNextOnEditorActionListener(this));
		passwordEdit.setOnEditorActionListener(new LoginPasswordEditorAction(this));
		passwordEdit.setOnClickListener(new LoginPasswordClick(this));
		loginButtonLayout.setOnClickListener(new LoginSubmitClick(this));
		verifyCodeImage.setOnClickListener(new LoginHelperClick(this));
		verifyCodeInput.setOnEditorActionListener(new LoginAccountEditorAction(this));
	}

	/**
	 * Each new round starts from "nothing found, nothing done" for both the search and the device
	 * list. The whole call does nothing while searchSuspended is set.
	 */
	private void startLocalNetworkSearch() {
		if (!searchSuspended) {
			XLLog.d(TAG, "startLocalNetworkSearching()..............");
			localSearchDone = false;
			requestDeviceDone = false;
			noLocalSearchDevice = true;
			noRequestDeviceDevice = true;
			if (localDeviceSearcher != null) {
				localDeviceSearcher.startSearch();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.imageview_thirdlogin_weixin) {
			handleThirdPartyLogin(1);
		} else if (id == R.id.imageview_thirdlogin_weibo) {
			handleThirdPartyLogin(2);
		} else if (id == R.id.imageview_thirdlogin_xiaomi) {
			handleThirdPartyLogin(3);
		} else if (id == R.id.imageview_thirdlogin_zhifubao) {
			handleThirdPartyLogin(4);
		}
	}

	/**
	 * Types 1 to 4 match the icons in onClick; any other value does nothing.
	 */
	private void handleThirdPartyLogin(int type) {
		switch (type) {
			case 1:
				loginWithWeixin();
				break;

			case 2:
				loginWithWeibo();
				break;

			case 3:
				loginWithXiaomi();
				break;

			case 4:
				loginWithAlipay();
				break;
		}
	}

	private void loginWithWeixin() {
		// Unlike the other three providers, this one shows no loading indicator before handing
		// off.
		XLWxParam wxParam = new XLWxParam();
		wxParam.mWxAppId = "YOUR_WX_APP_ID";
		LoginHelper.getInstance().loginWithWeixin(wxParam,
				LoginHelper.loginTypeExtras.get("weixin"));
		XLLog.d(TAG, "weixinLogin");
	}

	private void loginWithWeibo() {
		showLoading("微博登录中...", true);

		XLSinaParam sinaParam = new XLSinaParam();
		sinaParam.mSinaAppId = "YOUR_SINA_APP_ID";
		sinaParam.mRedirectUrl = "http://sns.whalecloud.com/sina2/callback";

		LoginHelper.getInstance()
				.loginWithWeibo(sinaParam, LoginHelper.loginTypeExtras.get("weibo"));
		XLLog.d(TAG, "weiboLogin");
	}

	private void loginWithXiaomi() {
		showLoading("小米登录中...", true);

		XLXmParam xlxmParam = new XLXmParam();
		xlxmParam.mLoginReqFrom = "xzb_miui";
		LoginHelper.getInstance().loginWithXiaomi(xlxmParam,
				LoginHelper.loginTypeExtras.get("xiaomi"));
		XLLog.d(TAG, "xiaomiLogin");
	}

	private void loginWithAlipay() {
		showLoading("支付宝登录中...", true);

		XLAlipayParam alipayParam = new XLAlipayParam();
		alipayParam.mTargetId = "tag_alipay_login";
		LoginHelper.getInstance().loginWithAlipay(alipayParam,
				LoginHelper.loginTypeExtras.get("zhifubao"));
		XLLog.d(TAG, "zhifubaoLogin");
	}

	/**
	 * Attempts to log in with the account given in the login form. If there are form
	 * errors (no network, missing fields), the errors are presented and no actual login
	 * attempt is made.
	 */
	void attemptLogin(boolean userInitiated) {
		// Resets hints to their grey defaults first, so red "empty" hints from an earlier attempt
		// disappear.
		refreshInputHints();

		// Returns before the tip is cleared, so the no-network message stays visible and marks a
		// pending error.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showErrorRes(R.string.user_account_no_net_hint);
			hideSoftKeyboard();
			return;
		}
		clearBottomTip();

		// Both values are trimmed, so a password made only of spaces counts as empty.
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();

		if (TextUtils.isEmpty(account)) {
			showAccountEmptyHint();
			return;
		}

		if (TextUtils.isEmpty(password)) {
			showPasswordEmptyHint();
			return;
		}

		hideSoftKeyboard();

		// Records whether this attempt came from the user; onDestroy resets it to false.
		autoLoginRequested = userInitiated;

		String verifyCode = null;
		if (verifyToken != null) {
			verifyCode = verifyCodeInput.getText().toString().trim();
		}

		// Any password other than the placeholder switches this attempt to a user-name login, and
		// this method never sets the flag back to true.
		if (!TextUtils.equals(password, "*******")) {
			passwordIsSaved = false;
		}

		if (passwordIsSaved) {
			// If the stored login cannot be used, the form is re-enabled and the password emptied
			// for manual entry. Otherwise the flow falls through to the busy state.
			if (!loginHelper.autoLoginWithStoredInfo(verifyToken, verifyCode, null)) {
				updateLoginUi(false, false, false);
				showErrorText("登陆信息失效，请重新输入密码登录");
				passwordEdit.setText("");
				passwordEdit.requestFocus();
				return;
			}
		} else {
			loginHelper.loginByUserName(account, password, verifyToken, verifyCode);
		}
		// Only the busy state is shown here. The outcome arrives later through the registered
		// login state listener.
		updateLoginUi(true, false, false);
	}

	private void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Hides the keyboard using each field's window token in turn, whichever field had focus.
	 */
	final void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
	}

	private void registerLoginListener() {
		loginListener = new LoginAccountStateListener(this);
		loginHelper.addLoginStateListener(loginListener);
	}

	/**
	 * Three outcomes. Busy disables and greys both fields and starts the dots. Failure re-enables
	 * the fields and labels the button retry or login. Success changes only the label, so the
	 * fields stay disabled.
	 */
	void updateLoginUi(boolean isLoggingIn, boolean isSuccessful, boolean useRetryText) {
		if (isLoggingIn) {
			clearPasswordButton.setVisibility(View.INVISIBLE);
			clearAccountButton.setVisibility(View.INVISIBLE);
			loginButtonLayout.setClickable(false);
			loginOkButton.setText(R.string.logining);
			loadingDots.startAnimation();
			accountEdit.setTextColor(Color.GRAY);
			accountEdit.setFocusable(false);
			accountEdit.setEnabled(false);
			passwordEdit.setTextColor(Color.GRAY);
			passwordEdit.setFocusable(false);
			passwordEdit.setEnabled(false);
		} else {
			if (!isSuccessful) {
				loginButtonLayout.setClickable(true);
				int rid = useRetryText ? R.string.retry : R.string.login;
				loginOkButton.setText(rid);
				accountEdit.setTextColor(Color.BLACK);
				accountEdit.setEnabled(true);
				accountEdit.setFocusableInTouchMode(true);
				// Right padding goes back to 40dp and bottom padding to 0 on each re-enable;
				// refreshInputHints later uses 35dp.
				accountEdit.setPadding(accountEdit.getPaddingLeft(), accountEdit.getPaddingTop(),
						DimenUtil.dpToPx(this, 40.0F), 0);
				passwordEdit.setTextColor(Color.BLACK);
				passwordEdit.setEnabled(true);
				passwordEdit.setFocusableInTouchMode(true);
				passwordEdit.setPadding(passwordEdit.getPaddingLeft(), passwordEdit.getPaddingTop(),
						DimenUtil.dpToPx(this, 40.0F), 0);
			} else {
				loginOkButton.setText(R.string.login_success);
			}
		}
	}

	/**
	 * Starts an ACTION_VIEW activity for the string parsed as a Uri, so whichever app handles that
	 * Uri opens. It shows no loading indicator.
	 */
	void showLoading(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * Removes both the tip text and its failure icon.
	 */
	private void clearBottomTip() {
		bottomTipView.setText("");
		bottomTipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * Runs at the start of every attemptLogin and after every text change. Typing therefore
	 * restores the default hints, and a stale network error clears once the network is back.
	 */
	final void refreshInputHints() {
		accountEdit.setHintTextColor(Color.parseColor("#888888"));
		accountEdit.setHint(R.string.user_account_edit_hint);
		accountEdit.setPadding(accountEdit.getPaddingLeft(), accountEdit.getPaddingTop(),
				DimenUtil.dpToPx(this, 35.0F), 0);

		passwordEdit.setHintTextColor(Color.parseColor("#888888"));
		passwordEdit.setHint("密码");
		passwordEdit.setPadding(passwordEdit.getPaddingLeft(), passwordEdit.getPaddingTop(),
				DimenUtil.dpToPx(this, 35.0F), 0);

		if (hasPendingError) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				hasPendingError = false;
				clearBottomTip();
			}
		}
	}

	/**
	 * The text is cleared so the red hint can show; it may be whitespace that trimmed to empty.
	 */
	private void showAccountEmptyHint() {
		accountEdit.setText("");
		accountEdit.setHintTextColor(Color.parseColor("#e36767"));
		accountEdit.setHint(R.string.user_account_name_empty_hint);
		accountEdit.requestFocus();
	}

	private void showPasswordEmptyHint() {
		passwordEdit.setText("");
		passwordEdit.setHintTextColor(Color.parseColor("#e36767"));
		passwordEdit.setHint(R.string.user_account_pwd_empty_hint);
		passwordEdit.requestFocus();
	}

	/**
	 * Both error helpers set hasPendingError, which lets refreshInputHints clear the tip later.
	 */
	private void showErrorRes(int resid) {
		hasPendingError = true;
		bottomTipView.setText(resid);
		bottomTipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.accelerate_fail_icon, 0, 0,
				0);
	}

	void showErrorText(CharSequence text) {
		hasPendingError = true;
		bottomTipView.setText(text);
		bottomTipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.accelerate_fail_icon, 0, 0,
				0);
	}

	/**
	 * Shows the clear button of the given field only while it has text.
	 */
	void updateClearButtonVisibility(EditText edit) {
		// Any field other than accountEdit maps to the password clear button.
		Button button = edit == accountEdit ? clearAccountButton : clearPasswordButton;
		button.setVisibility(edit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Event registration here pairs with unregisterEvent in onDestroy.
	 */
	private void initLocalDeviceSearch() {
		XLLog.d(TAG, "initLocalDeviceSearch.....");
		localDeviceSearcher = new LocalDeviceSearchPresenter(null);
		// 注册局域网搜索的相关监听器
		localDeviceSearcher.registerEvent();
		// 搜索回调函数
		localDeviceSearcher.setSearchCallback(localSearchListener);
	}

	/**
	 * A null or empty device list counts as "no device". Example: size 0 sets
	 * noRequestDeviceDevice to true.
	 */
	public void onEventMainThread(QueryDeviceListEvent event) {
		List<XLDevice> xldevices = XZBDeviceManager.getInstance().getDeviceList();
		requestDeviceDone = true;
		noRequestDeviceDevice = xldevices == null || xldevices.size() <= 0;
		XLLog.d(TAG, "onEventMainThread QueryDeviceListEvent....." + "noRequestDeviceDevice : "
				+ noRequestDeviceDevice + " , isRequestDeviceDone : " + requestDeviceDone
				+ " , isLocalSearchDone : " + localSearchDone);

		// Navigates only if the local search is also done. Both flags are then reset, so another
		// navigation needs a fresh pair.
		if (requestDeviceDone && localSearchDone) {
			jumpToNext();
			requestDeviceDone = false;
			localSearchDone = false;
		}
	}

	/**
	 * The bind guide is opened only when neither the local search nor the device list found a
	 * device; otherwise the screen given to startWithNextActivity opens, or else the main screen.
	 */
	final void jumpToNext() {
		XLLog.d(TAG, "jumpToNext noLocalSearchDevice : " + noLocalSearchDevice
				+ " , noRequestDeviceDevice : " + noRequestDeviceDevice);
		if (noLocalSearchDevice && noRequestDeviceDevice) {
			// to绑定设备
			Intent intent = new Intent();
			intent.setClass(this, BindDeviceGuideActivity.class);
			startActivity(intent);
			finish();
			// Applied after finish, so the fade covers the switch to the bind guide.
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else if (PROCESS_NEXT_ACTIVITY == loginSuccProcess && LoginHelper.getInstance().isLoggedIn()) {
			startActivity(new Intent(this, nextActivityClass));
			finish();
		} else {
			// to主页
			XZBMainActivity.start(this);
			finish();
		}
	}

	/**
	 * One instance per field; button is the clear button for that field.
	 */
	private class ClearButtonWatcher implements TextWatcher {
		Button button;

		ClearButtonWatcher(Button button) {
			this.button = button;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any edit to either field, including setText calls, ends the use of saved
			// credentials.
			usingSavedCredentials = false;

			if (button == clearPasswordButton) {
				// Editing the password hides the account field's clear button.
				clearAccountButton.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button shows only while the field has text. Example: deleting the last
			// character hides it.
			button.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			refreshInputHints();
		}
	}
}
