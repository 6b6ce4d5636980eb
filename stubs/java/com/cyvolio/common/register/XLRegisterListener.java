/*
 * Stand-in for the maker's register SDK (com.cyvolio.common.register): the callbacks of
 * XLRegisterUtil, on the main thread; errorCode 200 is success.
 */
package com.cyvolio.common.register;

public interface XLRegisterListener {
	boolean onPhoneRegister(int errorCode, String errorDesc, int userId, int regSource, String sessionId);

	boolean onOldUserNameRegister(int errorCode, String errorDesc, int userId, int regSource, String sessionId);

	boolean onEmailRegister(int errorCode, String errorDesc, int ret, int userId, String extend);

	boolean onPhoneRegAndLogin(int errorCode, String errorDesc, int userId, int regSource, String sessionId);

	boolean onSendMessage(int errorCode, String errorDesc, int typeId, int timespan, String token);

	boolean onCheckNeedVerifyCode(int errorCode, String errorDesc, int needCode, int type, String userName);

	boolean onGetVerifyCode(int errorCode, String errorDesc, int needCode, byte[] image, String url, String verifyKey,
			String entry, String token);

	boolean onCheckBind(int errorCode, String errorDesc, int isBinding, int bindingIdList);

	boolean onModifyPassWord(int errorCode, String errorDesc, int isBinding);

	boolean onCheckPassWordStrength(int errorCode, String errorDesc, int safeState, int strength);

	boolean onMobileVerifyCodeAccept(String code, int type);
}
