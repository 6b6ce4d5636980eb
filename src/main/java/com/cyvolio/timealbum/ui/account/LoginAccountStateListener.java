/*
 * Reacts to account callbacks for LoginActivity by reading and writing the activity's
 * package-visible fields directly. refreshState refills the form from LoginHelper's stored user
 * info unless an automatic login is pending. onLoginResult ends the loading state, then maps the
 * error code to UI updates, toasts and focus moves, and posts LoginSuccessEvent on the EventBus
 * when the login succeeds. onVerifyCodeUpdated decodes a captcha image into the activity or asks
 * LoginHelper for another one. The remaining callbacks keep the base class's empty bodies.
 */
package com.cyvolio.timealbum.ui.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;

class LoginAccountStateListener extends AccountStateListener {
	LoginActivity activity;

	LoginAccountStateListener(LoginActivity activity) {
		this.activity = activity;
	}

	/** 刷新用户登录状态 */
	@Override
	public void refreshState() {
		// Does nothing while autoLoginRequested is true, so the form is refilled only when no
		// automatic login is pending.
		if (!activity.autoLoginRequested) {
			activity.hideSoftKeyboard();
			activity.accountEdit.setText(LoginHelper.getInstance().getUserInfo().getUserName());
			activity.passwordEdit.setText(LoginHelper.getInstance().getUserInfo().getPasswordCheckNum());
			activity.updateLoginUi(true, false, false);
		}
	}

	/** 登录结果返回：登录成功发送登录成功事件，登录失败给出错误提示 */
	@Override
	public void onLoginResult(int errorCode, XLUserInfo userInfo, Object userData) {
		// These four steps run for every result code, before the switch; clearing
		// autoLoginRequested lets a later refreshState refill the form again.
		activity.dismissLoading();
		XLLog.d(activity.TAG, "mAccountStateObserver:onLogin: errorCode = " + errorCode);
		activity.autoLoginRequested = false;
		activity.loadingDots.stopAnimation();

		// Only 0 is success. Codes 14 and 6001 and the large listed codes show a toast without
		// calling updateLoginUi. Any unlisted code falls to default and is shown as a network error.
		switch (errorCode) {
		case 0:
			/* Login OK */
			activity.updateLoginUi(false, true, false);
			// Only code 0 posts LoginSuccessEvent to the default EventBus, so any subscriber there
			// learns of the login from that event.
			EventBus.getDefault().post(new LoginHelper.LoginSuccessEvent());
			break;
		case 2:
			/* Illegal username */
			activity.updateLoginUi(false, false, false);
			activity.showLoadingById(R.string.login_user_not_exist);
			activity.accountEdit.requestFocus();
			break;
		case 3:
			/* Username or password illegal */
			activity.updateLoginUi(false, false, false);
			activity.showLoadingById(R.string.user_account_not_match);
			activity.passwordEdit.requestFocus();
			break;
		case 6:
			/* User abnormal */
			activity.updateLoginUi(false, false, false);
			activity.showLoadingById(R.string.user_account_abnormal);
			activity.accountEdit.requestFocus();
			// Code 6 is the only case that also asks LoginHelper for a fresh verify code.
			LoginHelper.getInstance().requestVerifyCode();
			break;
		case 7:
			/* Forbidden login */
			activity.updateLoginUi(false, false, false);
			activity.showLoadingById(R.string.user_account_is_locked);
			activity.accountEdit.requestFocus();
			break;
		case 14:
			/* User certification error */
			activity.showToast("登陆信息失效，请重新输入密码登录(code:" + errorCode + ")");
			// Code 14 empties only the password so it must be typed again; the account name stays.
			activity.passwordEdit.setText("");
			activity.passwordEdit.requestFocus();
			break;
		case 16781305:
			/* WX not install */
			activity.showToast("没有安装微信(code:" + errorCode + ")");
			activity.showErrorText("当前设备没有安装微信，请安装后重试。");
			break;
		case 16781307:
			/* WX login error */
			activity.showToast("微信登录异常(code:" + errorCode + ")");
			break;
		case 16781306:
			/* XM login error */
			activity.showToast("小米登录异常(code:" + errorCode + ")");
			break;
		case 6001:
			/* Third-party login cancelled */
			activity.showToast("您已取消支付宝登录(code:" + errorCode + ")");
			break;
		case 16781308:
			/* Login error */
			activity.showToast("登录异常(code:" + errorCode + ")");
			break;
		default:
			/* Bad network */
			activity.updateLoginUi(false, false, true);
			String errMsg = activity.getApplication().getString(R.string.user_account_bad_net_hint) + "(code:"
					+ errorCode + ")";
			activity.showToast(errMsg);
			activity.passwordEdit.requestFocus();
			break;
		}
	}

	/** 切换用户事件返回 */
	@Override
	public void onUserChanged(int errorCode, Object userData) {
	}

	/** 更新验证码返回 */
	@Override
	public void onVerifyCodeUpdated(int errorCode, String verifyKey, int imageType, byte[] verifyImage, Object userData,
			int errCode) {
		XLLog.d(activity.TAG, "onUserVerifyCodeUpdated: errorCode = " + errorCode + ", verifyKey = " + verifyKey
				+ ", imageType = " + imageType);
		if (errorCode == 0) {
			/* Verify code returns */
			if (null == verifyImage) {
				// A successful reply without image bytes drops the token and asks LoginHelper for
				// a new code straight away.
				activity.verifyToken = null;
				LoginHelper.getInstance().requestVerifyCode();
			} else {
				/* Update image view */
				if (null != activity.captchaBitmap) {
					activity.captchaBitmap.recycle();
					activity.captchaBitmap = null;
				}
				// decodeByteArray returns null for bytes it cannot read, and the catch covers
				// thrown errors; in both cases captchaBitmap stays null, so the check below
				// requests another code.
				try {
					activity.captchaBitmap = BitmapFactory.decodeByteArray(verifyImage, 0, verifyImage.length);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (null == activity.captchaBitmap) {
					activity.verifyToken = null;
					LoginHelper.getInstance().requestVerifyCode();
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					activity.captchaBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					activity.verifyCodeImage.setImageBitmap(activity.captchaBitmap);
					// The reply's key is kept only together with a decoded image; every other path
					// in this method sets verifyToken to null.
					activity.verifyToken = verifyKey;

					// Shows the captcha row, and the password field's keyboard action becomes NEXT
					// toward the verify code field, which the DONE check in
					// LoginPasswordEditorAction does not match.
					activity.verifyCodeLayout.setVisibility(View.VISIBLE);
					activity.passwordEdit.setNextFocusDownId(R.id.textview_login_verify_code);
					activity.passwordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				}
			}

		} else {
			// Any nonzero errorCode only clears the token, with no message and no new request.
			activity.verifyToken = null;
		}
	}

}
