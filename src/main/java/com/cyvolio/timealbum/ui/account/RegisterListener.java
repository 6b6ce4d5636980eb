/*
 * Receives registration callbacks for RegisterActivity. Only two of them do work: onGetVerifyCode
 * loads a captcha image and two tokens into the activity, and onEmailRegister ends the loading
 * state and then either reports success or shows an error and fetches a fresh code. Every method
 * returns false. Here 200 counts as success, any failure clears verifyKey and verifyToken, and
 * several paths ask XLRegisterUtil again for a code of type "M".
 */
package com.cyvolio.timealbum.ui.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvolio.common.register.XLRegisterListener;
import com.cyvolio.common.register.XLRegisterUtil;

import java.io.ByteArrayOutputStream;

class RegisterListener implements XLRegisterListener {
	RegisterActivity activity;
	
	RegisterListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPhoneRegister(int errorCode, String errorDesc, int userId, int regsource,
			String sessionID) {
		return false;
	}

	@Override
	public boolean onOldUserNameRegister(int errorCode, String errorDesc, int userId, int regsource,
			String sessionID) {
		return false;
	}

	@Override
	public boolean onCheckNeedVerifyCode(int errorCode, String errorDesc, int needCode, int type,
			String userName) {
		return false;
	}

	@Override
	public boolean onCheckBind(int errorCode, String errorDesc, int isbinding, int bindingIdList) {
		return false;
	}

	@Override
	public boolean onModifyPassWord(int errorCode, String errorDesc, int isbinding) {
		return false;
	}

	@Override
	public boolean onCheckPassWordStrength(int errorCode, String errorDesc, int safestate,
			int strength) {
		return false;
	}

	@Override
	public boolean onPhoneRegAndLogin(int errorCode, String errorDesc, int userId, int regsource,
			String sessionID) {
		return false;
	}

	@Override
	public boolean onGetVerifyCode(int errorCode, String errorDesc, int needCode, byte[] data,
			String surl, String verifyKey, String entry, String nickName) {
		// Any code other than 200 only clears both tokens and does not request another image.
		if (errorCode == 200) {
			/* Verify code returns */
			if (null == data) {
				// Missing image data clears both tokens and requests a new code straight away.
				activity.verifyKey = null;
				activity.verifyToken = null;
				XLRegisterUtil.getInstance().getVerifyCodeByType("M");
			} else {
				/* Update image view */
				if (null != activity.verifyBitmap) {
					activity.verifyBitmap.recycle();
					activity.verifyBitmap = null;
				}
				// A null result or a thrown exception both leave verifyBitmap null, which sends
				// the flow into the retry branch below.
				try {
					activity.verifyBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (null == activity.verifyBitmap) {
					activity.verifyKey = null;
					activity.verifyToken = null;
					XLRegisterUtil.getInstance().getVerifyCodeByType("M");
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					activity.verifyBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					activity.verifyImage.setImageBitmap(activity.verifyBitmap);
					// verifyKey takes the entry argument and verifyToken takes nickName, and both
					// are set only together with a decoded image.
					activity.verifyKey = entry;
					activity.verifyToken = nickName;
				}
			}

		} else {
			activity.verifyKey = null;
			activity.verifyToken = null;
		}
		return false;
	}

	@Override
	public boolean onEmailRegister(int errorCode, String errorDesc, int ret, int userId,
			String extend) {
		activity.dismissLoading();
		// On 200 the UI is updated before onRegisterSuccess is called.
		if (errorCode == 200) {
			activity.updateUi(false, true,false);
			activity.onRegisterSuccess();
		} else {
			activity.updateUi(false, false,false);
			// On failure, the toast text comes from RegisterActivity.getErrorMessage, the register
			// button becomes clickable again, and both tokens are cleared before a new code is
			// requested.
			String errDesc = RegisterActivity.getErrorMessage(errorCode);
			activity.showToast(errDesc);
			
			activity.registerButton.setClickable(true);
			activity.verifyKey = null;
			activity.verifyToken = null;
			XLRegisterUtil.getInstance().getVerifyCodeByType("M");
		}
		return false;
	}

	@Override
	public boolean onSendMessage(int errorCode, String errorDesc, int typeId, int timespan,
			String token) {
		return false;
	}

	@Override
	public boolean onMobileVerifyCodeAccept(String txtCode, int type) {
		return false;
	}

}
