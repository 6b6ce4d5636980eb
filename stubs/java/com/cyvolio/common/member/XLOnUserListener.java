/*
 * Stand-in for the maker's member SDK (com.cyvolio.common.member): the callbacks of XLUserUtil,
 * on the main thread. errorCode 0 is success (XLErrorCode); the return value is not used.
 */
package com.cyvolio.common.member;

import java.util.List;

public interface XLOnUserListener {
	boolean onUserLogin(int errorCode, XLUserInfo userInfo, Object userData, String sessionId, int businessType);

	boolean onUserSessionidLogin(int errorCode, String accountId, XLUserInfo userInfo, Object userData, int businessType);

	boolean onUserThirdLogin(int errorCode, XLUserInfo userInfo, int loginType, Object userData, String accountId, int businessType);

	boolean onUserTokenLogin(int errorCode, XLUserInfo userInfo, Object userData, String tokenId, int delay);

	boolean onUserQRCodeLogin(int errorCode, XLUserInfo userInfo, Object userData, String sessionId, int businessType);

	boolean onUserQRCodeLoginAuth(int errorCode, Object userData, String sessionId, int businessType);

	boolean onUserGetQRCode(int errorCode, String qrCodeId, byte[] image, Object userData, String sessionId, int businessType);

	boolean onUserLogout(int errorCode, XLUserInfo userInfo, Object userData, int businessType);

	boolean onUserInfoCatched(int errorCode, List<XLUserInfo.USERINFOKEY> keys, XLUserInfo userInfo, Object userData, int delay);

	boolean onUserActivated(int errorCode, XLUserInfo userInfo, Object userData, String sessionId, int delay);

	boolean onUserPing(int errorCode, Object userData, String sessionId, int delay);

	boolean onUserVerifyCodeUpdated(int errorCode, String codeId, int codeType, byte[] image, Object userData, int delay);

	boolean onUserPreVerifyedCode(int errorCode, Object userData, String sessionId, int businessType);

	boolean onUserVerifyedCode(int errorCode, Object userData, String sessionId, int businessType);

	boolean onHighSpeedCatched(int errorCode, XLUserInfo userInfo, XLHspeedCapacity capacity, Object userData, int delay);

	boolean onLixianCatched(int errorCode, XLUserInfo userInfo, XLLixianCapacity capacity, Object userData, int delay);

	boolean onUserSuspended(int reserved);

	boolean onUserResumed(int reserved);
}
