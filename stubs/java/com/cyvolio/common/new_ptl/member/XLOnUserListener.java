/*
 * Stand-in for the maker's newer member SDK (com.cyvolio.common.new_ptl.member), which is not
 * public: the callbacks of its user service. No caller starts that service, so nothing calls them.
 */
package com.cyvolio.common.new_ptl.member;

import org.json.JSONArray;
import org.json.JSONObject;

public interface XLOnUserListener {
	boolean onUserLogin(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId);

	boolean onUserThirdLogin(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, int thirdType, int loginType, Object userData, int channelId);

	boolean onUserTokenLogin(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId);

	boolean onUserSessionidLogin(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId);

	boolean onUserMobileSendMessage(int errCode, String errMessage, String applicationId, String mobile, Object userData, int channelId);

	boolean onUserMobileLogin(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId);

	boolean onUserMobileRegister(int errCode, String errMessage, String applicationId, boolean registered, XLUserInfo userInfo, Object userData, int channelId);

	boolean onUserLogout(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId);

	boolean onUserInfoCatched(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId);

	boolean onUserGetCityInfo(int errCode, String errMessage, String applicationId, JSONObject cityInfo, Object userData, int channelId);

	boolean onUserSetInfo(int errCode, String errMessage, String applicationId, Object userData, int channelId);

	boolean onUserGetCityCodeByIp(int errCode, String errMessage, String applicationId, JSONObject cityCode, Object userData, int channelId);

	boolean onUserVerifyCodeUpdated(int errCode, String errMessage, String applicationId, String verifyId, int verifyType, byte[] verifyBuf, Object userData, int channelId);

	boolean onUserPreVerifyedCode(int errCode, String errMessage, String applicationId, Object userData, int channelId);

	boolean onUserVerifyedCode(int errCode, String errMessage, String applicationId, Object userData, int channelId);

	boolean onHighSpeedCatched(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, XLHspeedCapacity hspeedCapacity, Object userData, int channelId);

	boolean onLixianCatched(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, XLLixianCapacity lixianCapacity, Object userData, int channelId);

	boolean onUserQRCodeLoginAuth(int errCode, String errMessage, String applicationId, Object userData, int channelId);

	boolean onUserGetQRCode(int errCode, String errMessage, String applicationId, String qrCodeId, byte[] qrCodeBuf, Object userData, int channelId);

	boolean onUserQRCodeLogin(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId);

	boolean onUserGetRecommendAvatars(int errCode, String errMessage, String applicationId, XLAvatarItem[] avatarItems, Object userData, int channelId);

	boolean onUserSelectRecommendAvatar(int errCode, String errMessage, String applicationId, Object userData, int channelId);

	boolean onUserSetAvatar(int errCode, String errMessage, String applicationId, Object userData, int channelId);

	boolean onUserGetBindedOtherAccount(int errCode, String errMessage, String applicationId, XLBindedOtherAccountItem[] accountItems, Object userData, int channelId);

	boolean onUserBindedOtherAccount(int errCode, String errMessage, String applicationId, int accountType, XLThirdUserInfo thirdUserInfo, Object userData, int channelId);

	boolean onUserGetOtherAccountInfo(int errCode, String errMessage, String applicationId, int accountType, XLThirdUserInfo thirdUserInfo, Object userData, int channelId);

	boolean onUserUnBindeOtherAccount(int errCode, String errMessage, String applicationId, int accountType, Object userData, int channelId);

	boolean onUserSuspended(int reserved);

	boolean onUserResumed(int reserved);

	boolean onUserRecvChannelMessage(int channelId, JSONArray messages);

	boolean onUserAqSendMessage(int errCode, String errMessage, String applicationId, Object userData, int channelId);

	boolean onUserAqBindMobile(int errCode, String errMessage, String applicationId, Object userData, int channelId);

	boolean onUserModifyPassWord(int errCode, String errMessage, String applicationId, Object userData, int channelId);

	boolean onUserIsRealNameCertificated(int errCode, String errMessage, String applicationId, boolean isRealNameCertificated, Object userData, int channelId);

	boolean onUserRealNameCertificated(int errCode, String errMessage, String applicationId, Object userData, int channelId);

	boolean onUserReviewPanel(int errCode, String errMessage, String applicationId, Object userData, int channelId);
}
