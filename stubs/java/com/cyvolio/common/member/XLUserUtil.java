/*
 * Stand-in for the maker's member SDK (com.cyvolio.common.member.XLUserUtil), which is not public.
 * Sign-in is a service outside this app, so this is a plain one on the phone: it signs in the user
 * it is given (a name and password, a phone number checked by XLRegisterUtil, or a user id and
 * session handed over by another app), keeps each account's user id and the current session in
 * its preferences, and answers the listeners on the main thread as the SDK would. Third-party
 * logins need apps that are not here and fail; quotas are 0 and no user is VIP.
 */
package com.cyvolio.common.member;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class XLUserUtil {

	private static final long FIRST_USER_ID = 100000001L;
	private static XLUserUtil sInstance;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<XLOnUserListener> mListeners = new CopyOnWriteArrayList<XLOnUserListener>();
	private final XLHttpClient mHttpClient = new XLHttpClient();
	private SharedPreferences mPrefs;
	private int mBusinessType;
	private XLUserInfo mUser;

	public static synchronized XLUserUtil getInstance() {
		if (sInstance == null) {
			sInstance = new XLUserUtil();
		}
		return sInstance;
	}

	public boolean Init(Context context, int businessType, String version, String peerId, String signKey) {
		mPrefs = context.getSharedPreferences("xl_member", Context.MODE_PRIVATE);
		mBusinessType = businessType;
		return true;
	}

	public boolean attachListener(XLOnUserListener listener) {
		if (listener == null || mListeners.contains(listener)) {
			return false;
		}
		mListeners.add(listener);
		return true;
	}

	public XLHttpClient getHttpClient() {
		return mHttpClient;
	}

	/** Signs in with a name and password; both must be given. */
	public int userAccountLogin(final String account, String password, String fref, String action, String verifyKey,
			final Object userData) {
		final int error;
		final XLUserInfo user;
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			error = XLErrorCode.ACCOUNT_OR_PASSWORD_ERROR;
			user = new XLUserInfo();
		} else {
			error = XLErrorCode.SUCCESS;
			user = signIn(account, newToken());
		}
		post(new Callback() {
			@Override
			void call(XLOnUserListener l) {
				l.onUserLogin(error, user, userData, user.getStringValue(XLUserInfo.USERINFOKEY.SessionID), mBusinessType);
			}
		});
		return 0;
	}

	/**
	 * Signs in the user last signed in with this id again, with a new session; with no id, the
	 * user last signed in on this phone (whose session has not ended by a logout).
	 */
	public int userAutoLogin(String userId, String businessId, String reserved, final Object userData) {
		if (userId == null && mPrefs.contains("current")) {
			userId = String.valueOf(mPrefs.getLong("current", 0));
		}
		String account = userId != null && mPrefs.getString("session." + userId, null) != null
				? mPrefs.getString("account." + userId, null) : null;
		final int error = account != null ? XLErrorCode.SUCCESS : XLErrorCode.SESSION_INVALID;
		final XLUserInfo user = account != null ? signIn(account, newToken()) : new XLUserInfo();
		post(new Callback() {
			@Override
			void call(XLOnUserListener l) {
				l.onUserLogin(error, user, userData, user.getStringValue(XLUserInfo.USERINFOKEY.SessionID), mBusinessType);
			}
		});
		return 0;
	}

	/** Signs in the user another app has signed in, with that app's session. */
	public int userLoginWithSessionid(int userId, final String sessionId, int businessType, int type, String reserved,
			final Object userData) {
		final int error;
		final XLUserInfo user;
		if (userId <= 0 || TextUtils.isEmpty(sessionId)) {
			error = XLErrorCode.SESSION_INVALID;
			user = new XLUserInfo();
		} else {
			error = XLErrorCode.SUCCESS;
			String account = mPrefs.getString("account." + userId, String.valueOf(userId));
			mPrefs.edit().putLong("id." + account, userId).putString("account." + userId, account).apply();
			user = signIn(account, sessionId);
		}
		post(new Callback() {
			@Override
			void call(XLOnUserListener l) {
				l.onUserSessionidLogin(error, user.getStringValue(XLUserInfo.USERINFOKEY.Account), user, userData, mBusinessType);
			}
		});
		return 0;
	}

	/** Logins through WeChat (3), Weibo (2), Xiaomi (1) or Alipay (4) need their apps: they fail. */
	public int userThirdLogin(final int thirdType, Object param, String reserved, final Object userData) {
		final int error = thirdType == 3 ? XLErrorCode.WEIXIN_NOT_INSTALLED
				: thirdType == 1 ? XLErrorCode.XIAOMI_LOGIN_ERROR : XLErrorCode.THIRD_LOGIN_ERROR;
		final XLUserInfo user = new XLUserInfo();
		post(new Callback() {
			@Override
			void call(XLOnUserListener l) {
				l.onUserThirdLogin(error, user, thirdType, userData, null, mBusinessType);
			}
		});
		return 0;
	}

	public int userLogout(String reserved, final Object userData) {
		final XLUserInfo user = mUser != null ? mUser : new XLUserInfo();
		if (mUser != null) {
			mPrefs.edit().remove("session." + mUser.getStringValue(XLUserInfo.USERINFOKEY.UserID)).remove("current").apply();
			mUser = null;
		}
		post(new Callback() {
			@Override
			void call(XLOnUserListener l) {
				l.onUserLogout(XLErrorCode.SUCCESS, user, userData, mBusinessType);
			}
		});
		return 0;
	}

	public int userGetInfo(String reserved, List<XLUserInfo.USERINFOKEY> keys, Object userData) {
		return userGetInfo(reserved, keys, 0, userData);
	}

	/** Answers the signed-in user's values. */
	public int userGetInfo(String reserved, List<XLUserInfo.USERINFOKEY> keys, int type, final Object userData) {
		final XLUserInfo user = mUser;
		final int error = user != null ? XLErrorCode.SUCCESS : XLErrorCode.NOT_LOGGED_IN;
		post(new Callback() {
			@Override
			void call(XLOnUserListener l) {
				l.onUserInfoCatched(error, new ArrayList<XLUserInfo.USERINFOKEY>(), user != null ? user : new XLUserInfo(),
						userData, 0);
			}
		});
		return 0;
	}

	/** Sends a picture code; any code typed from it is accepted. */
	public int userGetVerifyCode(String reserved, final Object userData) {
		final String codeId = newToken();
		final byte[] image = VerifyCodeImage.create(codeId.substring(0, 4));
		post(new Callback() {
			@Override
			void call(XLOnUserListener l) {
				l.onUserVerifyCodeUpdated(XLErrorCode.SUCCESS, codeId, 1, image, userData, 0);
			}
		});
		return 0;
	}

	public int userGetHighSpeedCapacity(String reserved, final Object userData) {
		final XLUserInfo user = mUser;
		final XLHspeedCapacity capacity = new XLHspeedCapacity();
		post(new Callback() {
			@Override
			void call(XLOnUserListener l) {
				l.onHighSpeedCatched(user != null ? XLErrorCode.SUCCESS : XLErrorCode.NOT_LOGGED_IN, user, capacity, userData, 0);
			}
		});
		return 0;
	}

	public int userGetLixianCapacity(String reserved, final Object userData) {
		final XLUserInfo user = mUser;
		final XLLixianCapacity capacity = new XLLixianCapacity();
		post(new Callback() {
			@Override
			void call(XLOnUserListener l) {
				l.onLixianCatched(user != null ? XLErrorCode.SUCCESS : XLErrorCode.NOT_LOGGED_IN, user, capacity, userData, 0);
			}
		});
		return 0;
	}

	/** Forgets the password kept for auto-login; the stand-in keeps no password. */
	public void clearAutoLoginPassword(boolean clear) {
	}

	/**
	 * The register SDK's way in: signs in the account (a phone number) with a new session, and
	 * returns the user, whose id and session the app then signs in with.
	 */
	public XLUserInfo signInAccount(String account) {
		return signIn(account, newToken());
	}

	/** Whether the account has a user id here (the register SDK's check for a taken address). */
	public boolean isRegistered(String account) {
		return mPrefs.getLong("id." + account, 0) != 0;
	}

	/** The register SDK's way to create an account without signing it in; returns its user id. */
	public int register(String account) {
		long userId = mPrefs.getLong("next_id", FIRST_USER_ID);
		mPrefs.edit().putLong("next_id", userId + 1).putLong("id." + account, userId)
				.putString("account." + userId, account).apply();
		return (int) userId;
	}

	private XLUserInfo signIn(String account, String sessionId) {
		long userId = mPrefs.getLong("id." + account, 0);
		if (userId == 0) {
			userId = mPrefs.getLong("next_id", FIRST_USER_ID);
			mPrefs.edit().putLong("next_id", userId + 1).putLong("id." + account, userId)
					.putString("account." + userId, account).apply();
		}
		mPrefs.edit().putString("session." + userId, sessionId).putLong("current", userId).apply();
		XLUserInfo user = new XLUserInfo();
		user.setValue(XLUserInfo.USERINFOKEY.UserID, String.valueOf(userId));
		user.setValue(XLUserInfo.USERINFOKEY.UserNewNo, String.valueOf(userId));
		user.setValue(XLUserInfo.USERINFOKEY.UserName, account);
		user.setValue(XLUserInfo.USERINFOKEY.NickName, account);
		user.setValue(XLUserInfo.USERINFOKEY.Account, account);
		user.setValue(XLUserInfo.USERINFOKEY.SessionID, sessionId);
		user.setValue(XLUserInfo.USERINFOKEY.JumpKey, newToken());
		user.setValue(XLUserInfo.USERINFOKEY.IsVip, 0);
		user.setValue(XLUserInfo.USERINFOKEY.vip_level, 0);
		user.setValue(XLUserInfo.USERINFOKEY.VasType, 0);
		user.setValue(XLUserInfo.USERINFOKEY.Rank, 0);
		mUser = user;
		return user;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	private void post(final Callback callback) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (XLOnUserListener listener : mListeners) {
					callback.call(listener);
				}
			}
		});
	}

	private abstract static class Callback {
		abstract void call(XLOnUserListener listener);
	}
}
