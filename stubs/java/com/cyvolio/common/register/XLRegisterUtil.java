/*
 * Stand-in for the maker's register SDK (com.cyvolio.common.register.XLRegisterUtil), which is not
 * public. Sign-in is a service outside this app: no text message is really sent. A phone number
 * that was "sent" a code signs in with any code typed, through the member stand-in, which gives
 * the phone's account its user id and a new session. Answers come on the main thread.
 */
package com.cyvolio.common.register;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvolio.common.member.VerifyCodeImage;
import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.common.member.XLUserUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class XLRegisterUtil {

	static final int SUCCESS = 200;
	static final int PHONE_NUMBER_ERROR = 401;
	static final int VERIFY_CODE_ERROR = 402;
	static final int NEED_PICTURE_CODE = 409;
	static final int INPUT_ERROR = 400;
	static final int ACCOUNT_EXISTS = 405;
	/** Seconds before another code may be asked for. */
	static final int RESEND_SECONDS = 60;

	private static XLRegisterUtil sInstance;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<XLRegisterListener> mListeners = new CopyOnWriteArrayList<XLRegisterListener>();
	private final Set<String> mPhonesSent = new HashSet<String>();

	public static synchronized XLRegisterUtil getInstance() {
		if (sInstance == null) {
			sInstance = new XLRegisterUtil();
		}
		return sInstance;
	}

	public boolean init(Context context, int businessType, String product, String version, String peerId, String signKey) {
		return true;
	}

	public boolean attachListener(XLRegisterListener listener) {
		if (listener == null || mListeners.contains(listener)) {
			return false;
		}
		mListeners.add(listener);
		return true;
	}

	public boolean detachListener(XLRegisterListener listener) {
		return mListeners.remove(listener);
	}

	/**
	 * Registers an account by e-mail address: the address must look like one, the password have 6
	 * to 16 characters and a picture code be typed; an address already registered is refused.
	 */
	public int emailRegister(String email, String password, String verifyKey, String verifyCode, String verifyToken) {
		final int error;
		final int userId;
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password == null
				|| password.length() < 6 || password.length() > 16) {
			error = INPUT_ERROR;
			userId = 0;
		} else if (TextUtils.isEmpty(verifyKey) || TextUtils.isEmpty(verifyCode)) {
			error = VERIFY_CODE_ERROR;
			userId = 0;
		} else if (XLUserUtil.getInstance().isRegistered(email)) {
			error = ACCOUNT_EXISTS;
			userId = 0;
		} else {
			error = SUCCESS;
			userId = XLUserUtil.getInstance().register(email);
		}
		post(new Callback() {
			@Override
			void call(XLRegisterListener l) {
				l.onEmailRegister(error, error == SUCCESS ? "" : "注册失败", 0, userId, null);
			}
		});
		return 0;
	}

	/**
	 * "Sends" a sign-in code to the phone number (11 digits starting with 1). A number that was
	 * already sent one must first pass a picture code (answer 409, then getVerifyCodeByType).
	 */
	public int sendPhoneMessage(final String phone, final int type, Activity activity, String verifyKey, String verifyCode,
			String verifyType) {
		final boolean valid = isPhoneNumber(phone);
		final boolean needPicture = valid && mPhonesSent.contains(phone) && TextUtils.isEmpty(verifyCode);
		if (valid) {
			mPhonesSent.add(phone);
		}
		final String token = UUID.randomUUID().toString();
		post(new Callback() {
			@Override
			void call(XLRegisterListener l) {
				if (needPicture) {
					l.onSendMessage(NEED_PICTURE_CODE, "请输入图片验证码", type, 0, null);
				} else if (valid) {
					l.onSendMessage(SUCCESS, "", type, RESEND_SECONDS, token);
				} else {
					l.onSendMessage(PHONE_NUMBER_ERROR, "手机号码格式不正确", type, 0, null);
				}
			}
		});
		return 0;
	}

	/** Registers the phone's account if new and signs it in; the listener gets its id and session. */
	public int phoneFastLogin(String phone, String code, String userData) {
		final int error;
		final XLUserInfo user;
		if (!mPhonesSent.contains(phone)) {
			error = PHONE_NUMBER_ERROR;
			user = null;
		} else if (TextUtils.isEmpty(code)) {
			error = VERIFY_CODE_ERROR;
			user = null;
		} else {
			error = SUCCESS;
			user = XLUserUtil.getInstance().signInAccount(phone);
		}
		post(new Callback() {
			@Override
			void call(XLRegisterListener l) {
				if (user != null) {
					l.onPhoneRegAndLogin(error, "", user.getIntValue(XLUserInfo.USERINFOKEY.UserID), 0,
							user.getStringValue(XLUserInfo.USERINFOKEY.SessionID));
				} else {
					l.onPhoneRegAndLogin(error, error == VERIFY_CODE_ERROR ? "验证码错误" : "请先获取验证码", 0, 0, null);
				}
			}
		});
		return 0;
	}

	/** Sends a picture code; any code typed from it is accepted. */
	public void getVerifyCodeByType(String type) {
		final String key = UUID.randomUUID().toString().replace("-", "");
		final byte[] image = VerifyCodeImage.create(key.substring(0, 4));
		post(new Callback() {
			@Override
			void call(XLRegisterListener l) {
				l.onGetVerifyCode(SUCCESS, "", 1, image, null, key, key, key);
			}
		});
	}

	private static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	private void post(final Callback callback) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (XLRegisterListener listener : mListeners) {
					callback.call(listener);
				}
			}
		});
	}

	private abstract static class Callback {
		abstract void call(XLRegisterListener listener);
	}
}
