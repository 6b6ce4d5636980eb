/*
 * Stand-in for the maker's member SDK (com.cyvolio.common.member): the result codes of its calls
 * and their texts.
 */
package com.cyvolio.common.member;

public class XLErrorCode {
	public static final int SUCCESS = 0;
	/** Name or password missing. */
	public static final int ACCOUNT_OR_PASSWORD_ERROR = 3;
	/** The user's session is unknown or has ended. */
	public static final int SESSION_INVALID = 2;
	/** The call needs a signed-in user. */
	public static final int NOT_LOGGED_IN = 14;
	/** WeChat is not on this phone. */
	public static final int WEIXIN_NOT_INSTALLED = 16781305;
	/** The Xiaomi account app is not on this phone. */
	public static final int XIAOMI_LOGIN_ERROR = 16781306;
	/** The third-party app for the login is not on this phone. */
	public static final int THIRD_LOGIN_ERROR = 16781308;

	public static String getErrorDesc(int errorCode) {
		switch (errorCode) {
			case SUCCESS:
				return "成功";
			case SESSION_INVALID:
				return "登录已失效";
			case ACCOUNT_OR_PASSWORD_ERROR:
				return "账号或密码错误";
			case NOT_LOGGED_IN:
				return "未登录";
			case WEIXIN_NOT_INSTALLED:
				return "没有安装微信";
			case XIAOMI_LOGIN_ERROR:
				return "小米登录异常";
			case THIRD_LOGIN_ERROR:
				return "登录异常";
			default:
				return "错误(" + errorCode + ")";
		}
	}
}
