package com.cyvolio.timealbum.ui.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.common.register.XLRegisterUtil;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.view.TitleBarView;

/**
 * Registers an account by e-mail address and password, with an image code. The register SDK
 * answers through RegisterListener; on success the new account is logged in and the screen
 * closes, back to the guide or login screen that opened it.
 */
public class RegisterActivity extends TABaseActivity {
	final String TAG = RegisterActivity.class.getSimpleName();

	private static final int PASSWORD_MIN_LENGTH = 6;
	private static final int PASSWORD_MAX_LENGTH = 16;

	EditText accountEdit;
	EditText passwordEdit;
	EditText verifyCodeEdit;
	View clearAccountButton;
	ImageView passwordToggle;
	ImageView verifyImage;
	View registerButton;
	private TextView registerText;
	private AnimationDot registerDots;

	/** The image code on screen: its key and token go with the typed code. */
	Bitmap verifyBitmap;
	String verifyKey;
	String verifyToken;

	private RegisterListener registerListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.getTitleText().setText("邮箱注册");

		accountEdit = (EditText) findViewById(R.id.register_account);
		passwordEdit = (EditText) findViewById(R.id.register_password);
		verifyCodeEdit = (EditText) findViewById(R.id.register_verify_code);
		clearAccountButton = findViewById(R.id.register_clear_account);
		passwordToggle = (ImageView) findViewById(R.id.register_password_toggle);
		verifyImage = (ImageView) findViewById(R.id.register_verify_image);
		registerButton = findViewById(R.id.register_button);
		registerText = (TextView) findViewById(R.id.register_button_text);
		registerDots = (AnimationDot) findViewById(R.id.register_animation_dot);

		accountEdit.addTextChangedListener(new RegisterTextWatcher(this));
		passwordEdit.addTextChangedListener(new RegisterTextWatcher(this));
		verifyCodeEdit.addTextChangedListener(new RegisterTextWatcher(this));
		accountEdit.setOnFocusChangeListener(new RegisterAccountFocusChange(this));
		accountEdit.setOnEditorActionListener(new RegisterFocusPasswordAction(this));
		passwordEdit.setOnEditorActionListener(new RegisterFocusNextAction(this));
		verifyCodeEdit.setOnEditorActionListener(new RegisterSubmitAction(this));
		clearAccountButton.setOnClickListener(new RegisterClearClick(this));
		passwordToggle.setOnClickListener(new RegisterPasswordToggle(this));
		verifyImage.setOnClickListener(new RegisterRefreshCodeClick(this));
		registerButton.setOnClickListener(new RegisterMailClick(this));

		registerListener = new RegisterListener(this);
		XLRegisterUtil.getInstance().attachListener(registerListener);
		checkInput();
		XLRegisterUtil.getInstance().getVerifyCodeByType("M");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XLRegisterUtil.getInstance().detachListener(registerListener);
		dismissLoading();
	}

	/**
	 * The register button is enabled once the address, a 6 to 16 character password and the image
	 * code are all filled in.
	 */
	void checkInput() {
		String account = accountEdit.getText().toString().trim();
		int passwordLength = passwordEdit.getText().toString().length();
		boolean ready = !TextUtils.isEmpty(account) && passwordLength >= PASSWORD_MIN_LENGTH
				&& passwordLength <= PASSWORD_MAX_LENGTH && verifyCodeEdit.getText().toString().trim().length() > 0;
		registerButton.setEnabled(ready);
		clearAccountButton.setVisibility(accountEdit.hasFocus() && account.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Checks the form and sends it to the register SDK. A bad address, a short password or a
	 * missing image code is refused here with a toast, and nothing is sent.
	 */
	void submitRegister() {
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		if (!android.util.Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
			showToast("请输入正确的邮箱地址");
			accountEdit.requestFocus();
		} else if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
			showToast("密码长度为6-16位");
			passwordEdit.requestFocus();
		} else if (TextUtils.isEmpty(verifyCode) || verifyKey == null) {
			showToast("请输入验证码");
			verifyCodeEdit.requestFocus();
		} else if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast(getString(R.string.user_account_no_net_hint));
		} else {
			XLLog.d(TAG, "submitRegister " + account);
			updateUi(true, false, false);
			registerButton.setClickable(false);
			showLoading("注册中...", false);
			XLRegisterUtil.getInstance().emailRegister(account, password, verifyKey, verifyCode, verifyToken);
		}
	}

	/**
	 * (true, *, *) locks the form while the request runs; (false, false, retry) unlocks it;
	 * (false, true, *) shows the success label.
	 */
	void updateUi(boolean registering, boolean success, boolean retry) {
		if (registering) {
			registerText.setText("注册中");
			registerDots.startAnimation();
			accountEdit.setEnabled(false);
			passwordEdit.setEnabled(false);
			verifyCodeEdit.setEnabled(false);
		} else {
			registerDots.hideDots();
			if (success) {
				registerText.setText("注册成功");
			} else {
				registerText.setText(retry ? R.string.retry : R.string.register);
				accountEdit.setEnabled(true);
				passwordEdit.setEnabled(true);
				verifyCodeEdit.setEnabled(true);
				verifyCodeEdit.setText("");
			}
		}
	}

	/** Logs the new account in and goes back to the screen that opened this one. */
	void onRegisterSuccess() {
		showToast("注册成功");
		LoginHelper.getInstance().loginByUserName(accountEdit.getText().toString().trim(),
				passwordEdit.getText().toString(), null, null);
		finish();
	}

	void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The text shown for a register error code. */
	static String getErrorMessage(int errorCode) {
		switch (errorCode) {
			case 400:
				return "邮箱地址或密码格式不正确";
			case 402:
				return "验证码错误";
			case 405:
				return "该邮箱已被注册";
			default:
				return "注册失败(code:" + errorCode + ")";
		}
	}
}
