/*
 * Adapter for XLOnUserListener in which each of its thirty-six callbacks ignores its arguments and
 * returns false. A subclass overrides only the callbacks it needs and inherits false for the rest.
 * It has no fields, so instances need no setup, and no callback here depends on another being
 * called first.
 */
package com.cyvolio.timealbum.ui.account;

import com.cyvolio.common.new_ptl.member.XLAvatarItem;
import com.cyvolio.common.new_ptl.member.XLBindedOtherAccountItem;
import com.cyvolio.common.new_ptl.member.XLHspeedCapacity;
import com.cyvolio.common.new_ptl.member.XLLixianCapacity;
import com.cyvolio.common.new_ptl.member.XLOnUserListener;
import com.cyvolio.common.new_ptl.member.XLThirdUserInfo;
import com.cyvolio.common.new_ptl.member.XLUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnUserListenerWrapper implements XLOnUserListener {
    /**
     * Plain login result; errCode and userInfo are dropped, so overriding is the only way to see
     * the logged-in user.
     */
    @Override
    public boolean onUserLogin(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId) {
        return false;
    }

    /**
     * Third-party login adds thirdType and loginType to the usual login fields, and both are
     * ignored here.
     */
    @Override
    public boolean onUserThirdLogin(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, int thirdType, int loginType,
            Object userData, int channelId) {
        return false;
    }

    /**
     * Token login result, ignored; it has the same argument shape as onUserLogin, so one override
     * body can serve both.
     */
    @Override
    public boolean onUserTokenLogin(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserSessionidLogin(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId) {
        return false;
    }

    /**
     * Carries the mobile number a message was sent to rather than a user; the default drops it.
     */
    @Override
    public boolean onUserMobileSendMessage(int errCode, String errMessage, String applicationId, String mobile, Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserMobileLogin(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId) {
        return false;
    }

    /**
     * The registered flag arrives alongside userInfo, and both are discarded unless a subclass
     * overrides this.
     */
    @Override
    public boolean onUserMobileRegister(int errCode, String errMessage, String applicationId, boolean registered, XLUserInfo userInfo,
            Object userData, int channelId) {
        return false;
    }

    /**
     * Logout result; the default does nothing, so this class clears no local account state.
     */
    @Override
    public boolean onUserLogout(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserInfoCatched(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId) {
        return false;
    }

    /**
     * cityInfo arrives as a JSONObject and is dropped; an override must parse it itself.
     */
    @Override
    public boolean onUserGetCityInfo(int errCode, String errMessage, String applicationId, JSONObject cityInfo, Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserSetInfo(int errCode, String errMessage, String applicationId, Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserGetCityCodeByIp(int errCode, String errMessage, String applicationId, JSONObject cityCode, Object userData, int channelId) {
        return false;
    }

    /**
     * verifyId, verifyType and the verifyBuf bytes are all ignored by default.
     */
    @Override
    public boolean onUserVerifyCodeUpdated(int errCode, String errMessage, String applicationId, String verifyId, int verifyType, byte[] verifyBuf,
            Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserPreVerifyedCode(int errCode, String errMessage, String applicationId, Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserVerifyedCode(int errCode, String errMessage, String applicationId, Object userData, int channelId) {
        return false;
    }

    /**
     * hspeedCapacity here, and lixianCapacity in the next method, are discarded along with
     * userInfo.
     */
    @Override
    public boolean onHighSpeedCatched(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, XLHspeedCapacity hspeedCapacity,
            Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onLixianCatched(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, XLLixianCapacity lixianCapacity,
            Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserQRCodeLoginAuth(int errCode, String errMessage, String applicationId, Object userData, int channelId) {
        return false;
    }

    /**
     * qrCodeId and the qrCodeBuf bytes are dropped, so nothing reaches the app unless a subclass
     * overrides this.
     */
    @Override
    public boolean onUserGetQRCode(int errCode, String errMessage, String applicationId, String qrCodeId, byte[] qrCodeBuf, Object userData,
            int channelId) {
        return false;
    }

    @Override
    public boolean onUserQRCodeLogin(int errCode, String errMessage, String applicationId, XLUserInfo userInfo, Object userData, int channelId) {
        return false;
    }

    /**
     * The avatarItems array is ignored by default.
     */
    @Override
    public boolean onUserGetRecommendAvatars(int errCode, String errMessage, String applicationId, XLAvatarItem[] avatarItems, Object userData,
            int channelId) {
        return false;
    }

    @Override
    public boolean onUserSelectRecommendAvatar(int errCode, String errMessage, String applicationId, Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserSetAvatar(int errCode, String errMessage, String applicationId, Object userData, int channelId) {
        return false;
    }

    /**
     * The bound-account list arrives as an XLBindedOtherAccountItem array and is discarded.
     */
    @Override
    public boolean onUserGetBindedOtherAccount(int errCode, String errMessage, String applicationId, XLBindedOtherAccountItem[] accountItems,
            Object userData, int channelId) {
        return false;
    }

    /**
     * This callback and the next both pass accountType with an XLThirdUserInfo, and neither reads
     * them.
     */
    @Override
    public boolean onUserBindedOtherAccount(int errCode, String errMessage, String applicationId, int accountType, XLThirdUserInfo thirdUserInfo,
            Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserGetOtherAccountInfo(int errCode, String errMessage, String applicationId, int accountType, XLThirdUserInfo thirdUserInfo,
            Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserUnBindeOtherAccount(int errCode, String errMessage, String applicationId, int accountType, Object userData, int channelId) {
        return false;
    }

    /**
     * Suspend and resume carry only a reserved int, which the default ignores.
     */
    @Override
    public boolean onUserSuspended(int reserved) {
        return false;
    }

    @Override
    public boolean onUserResumed(int reserved) {
        return false;
    }

    /**
     * Unlike the others, this has no errCode or applicationId, only a channel id and a JSONArray
     * of messages, and both are dropped.
     */
    @Override
    public boolean onUserRecvChannelMessage(int channelId, JSONArray messages) {
        return false;
    }

    @Override
    public boolean onUserAqSendMessage(int errCode, String errMessage, String applicationId, Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserAqBindMobile(int errCode, String errMessage, String applicationId, Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserModifyPassWord(int errCode, String errMessage, String applicationId, Object userData, int channelId) {
        return false;
    }

    /**
     * The isRealNameCertificated flag is the only result this callback carries, and the default
     * discards it.
     */
    @Override
    public boolean onUserIsRealNameCertificated(int errCode, String errMessage, String applicationId, boolean isRealNameCertificated, Object userData, int channelId) {
        return false;
    }

    @Override
    public boolean onUserRealNameCertificated(int errCode, String errMessage, String applicationId, Object userData, int channelId) {
        return false;
    }

    /**
     * Last callback; like every one above, it returns false without reading its arguments.
     */
    @Override
    public boolean onUserReviewPanel(int errCode, String errMessage, String applicationId, Object userData, int channelId) {
        return false;
    }

}
