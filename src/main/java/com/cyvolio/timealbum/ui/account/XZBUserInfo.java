/*
 * Holds the user's profile, VIP status, level and storage quotas, and formats them for display.
 * updateFromUserInfo, updateCapacity and updateUsage copy values in from the SDK's XLUserInfo and
 * amounts. save writes the object as Gson JSON under the "XZBUserInfo" key that LoginHelper reads
 * back; the transient loaded and inWhiteList flags are left out. userState decides login status:
 * USER_STATE_NONE means logged out, and the outer states come from the fref in LoginUserData JSON.
 */
package com.cyvolio.timealbum.ui.account;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.transmit.xldownload.util.FileSizeFormatter;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * 用户类
 */
public class XZBUserInfo {
    public static final String TAG = XZBUserInfo.class.getSimpleName();
    /**
     * NONE is the only logged-out value. NORMAL is set on every update and restore, and the OUTER
     * states are set only by updateFromUserInfo for outer logins.
     */
    public static final int USER_STATE_NONE = 0;
    public static final int USER_STATE_NORMAL = 1;
    public static final int USER_STATE_OUTER_MIBLE = 2;
    public static final int USER_STATE_OUTER_ZQB = 3;
    public static final int USER_STATE_OUTER_DXTY = 4;

    /**
     * 用户状态
     */
    private int userState = USER_STATE_NONE;
    /**
     * Transient, so Gson neither saves nor restores it; a user restored from preferences starts
     * with loaded false until updateFromUserInfo runs.
     */
    private transient boolean loaded = false;
    /**
     * 用户ID
     */
    private String userId = "";

    /**
     * 登录时使用的用户名
     */
    private String loginUserName = "";

    /**
     * 用户名
     */
    private String userName = "";

    /**
     * 用户昵称
     */
    private String nickName = "";

    /**
     * 用户New No
     */
    private String userNewNo = "";

    /**
     * sessionId
     */
    private String sessionId = "";
    private int appId = SessionIdHelper.getAppId();

    /**
     * jumpKey
     */
    private String jumpKey = "";

    /**
     * 用户的头像url
     */
    private String imgUrl = "";

    /**
     * 密码校验值
     */
    private String passwordCheckNum = "";

    /**
     * 用户的登录账号
     */
    private String account = "";

    /**
     * 高速总容量
     */

    private long hspeedTotal = 1l;
    /**
     * 离线总容量
     */
    private long lixianTotal = 1l;
    /**
     * 高速已使用容量
     */
    private double hspeedUsed = 0.0;
    /**
     * 离线已使用容量
     */
    private double lixianUsed = 0.0;

    /*
     * vip有效期
     */
    private String expireDate = "1970-01-01";

    /*
     * 会员类型
     */
    private int vasType = 0;
    /**
     * vip等级
     */
    private int vipLevel = 0;
    /**
     * vip标志
     */
    private int isVip = 0;
    /**
     * 用户等级，标识：LV20,LV21等
     */
    private int rank = 0;
    /**
     * 成长值: growth points earned toward the next level.
     */
    private int experience = 0;
    private boolean extraFlag;
    /**
     * Transient: it lives only in memory and is absent from the saved JSON.
     */
    private transient boolean inWhiteList;

    //快鸟会员状态
    private UserVipInfo vipInfo = new UserVipInfo();

    public int getUserState() {
        return userState;
    }

    public boolean isLoggedOut() {
        return userState == USER_STATE_NONE;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setUserId(String userIdStr) {
        userId = userIdStr;
    }

    public String getDisplayName() {
        // Fallback order: a logged-out user gets an empty string, then come the login name, the
        // user name and the user id. Example: a NORMAL user with an empty loginUserName and
        // userName "bob" gets "bob". TextUtils.isEmpty treats null as empty, so null SDK values
        // are skipped.
        if(isLoggedOut()){
            return "";
        }else if(!TextUtils.isEmpty(loginUserName)){
            return loginUserName;
        }else if(!TextUtils.isEmpty(userName)){
            return userName;
        }else if(!TextUtils.isEmpty(userId)){
            return userId;
        }else{
            return "";
        }
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public int getBusinessType() {
        return appId;
    }

    public void setNickName(String nickName){
        this.nickName = nickName;
    }
    
    public void setUserNewNo(String userNewNo){
    	this.userNewNo = userNewNo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getJumpKey() {
        return jumpKey;
    }

    public void setJumpKey(String jumpKey) {
        this.jumpKey = jumpKey;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setImgUrl(String url) {
        this.imgUrl = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isVip() {
        return isVip == 1;
    }

    public void setVipFlag(int vip) {
        this.isVip = vip;
    }

    public void setVip(boolean vip) {
        if (vip) {
            this.isVip = 1;
        } else {
            this.isVip = 0;
        }
    }

    public String getVipTypeName() {
        // Only isVip == 1 counts here; a special VIP (isVip 2) also gets vip_type_none.
        if (!isVip()) {
        	TimeAlbumApplication.getInstance();
			return TimeAlbumApplication.getContext().getString(R.string.vip_type_none);
        }

        // vasType 2, 3, 4 and 5 map to normal, gold, diamond and super; any other value falls to
        // none.
        switch (vasType) {
            case 2:
            	TimeAlbumApplication.getInstance();
            	return TimeAlbumApplication.getContext().getString(R.string.vip_type_normal);
            case 5:
            	return TimeAlbumApplication.getContext().getString(R.string.vip_type_super);
            case 4:
            	TimeAlbumApplication.getInstance();
            	return TimeAlbumApplication.getContext().getString(R.string.vip_type_diamond);
            case 3:
            	TimeAlbumApplication.getInstance();
            	return TimeAlbumApplication.getContext().getString(R.string.vip_type_gold);
            default:
            	TimeAlbumApplication.getInstance();
            	return TimeAlbumApplication.getContext().getString(R.string.vip_type_none);
        }
    }    


    public int getVasType() {
        return vasType;
    }

    public void setVasType(int vasType) {
        this.vasType = vasType;
    }

    public boolean isKuainiaoVip() {
        return vipInfo.isVip;
    }

    public boolean hasAnyVip() {
        // True for a Kuainiao VIP or for vasType 5, even when isVip is 0.
        return isKuainiaoVip() || getVasType() == 5;
    }

    public int getKuainiaoVipLevel() {
        return vipInfo.vipLevel;
    }

    public String getKuainiaoExpireDate() {
        return vipInfo.expireDate;
    }

    public String formatRankLabel(String strings) {
        // A null or empty pattern becomes "LV%d", so rank 20 gives "LV20". A pattern whose
        // conversion cannot take an int, such as "%f", throws IllegalFormatConversionException.
        if(TextUtils.isEmpty(strings)) strings = "LV%d";
        String parsed = String.format(strings, rank);
        return parsed;
    }

    public String getFormattedExpireDate() {
        if (expireDate != null) {
            // Strings shorter than 8 characters, such as an empty value or "----", come back
            // unchanged.
            if (expireDate.length() < 8) {
                return expireDate;
            }else {
                // The dash at index 6 goes in first so that index 4 still falls between the same
                // characters: "12345678" becomes "123456-78", then "1234-56-78".
                return new StringBuilder(expireDate).insert(6, "-").insert(4, "-").toString();
            }
        }

        return null;
    }

    public String getAccount() {
        return account;
    }

    /** The user level (rank), shown as "LV" and the number. */
    public int getLevel() {
        return rank;
    }

    /** Growth points so far, shown over getExpiryTotal. */
    public String getExpiryUsed() {
        return String.valueOf(experience);
    }

    /** Growth points the next level needs. */
    public String getExpiryTotal() {
        return getNextLevelExp();
    }

    public String getNextLevelExp() {
        // Rank 0 needs 50*1*4 = 200 points; rank 20 needs 50*21*24 = 25200.
        int exp = 50 * (rank + 1) * (rank + 4);
        return String.valueOf(exp);
    }

    public  String getHspeedTotalText() {
        // A total of zero or less shows "0GB" without calling the formatter. Totals use
        // formatSize, while the used amounts below use formatDecimalSize.
        return ""+ ((hspeedTotal > 0) ? FileSizeFormatter.formatSize(hspeedTotal) : "0GB");
    }

    public  String getLixianTotalText() {
        return ""+((lixianTotal > 0) ? FileSizeFormatter.formatSize(lixianTotal) : "0GB");
    }

    public  String getHspeedUsedText() {
        // The cast truncates the fraction, so 1.9 is formatted as 1; a value of zero or less shows
        // "0GB".
        return "" + ((hspeedUsed > 0) ? FileSizeFormatter.formatDecimalSize((long) hspeedUsed) : "0GB");
    }

    public  String getLixianUsedText() {
        return "" + ((lixianUsed > 0) ? FileSizeFormatter.formatDecimalSize((long) lixianUsed) : "0GB");
    }

    public String formatVipLabel(String strings) {
        // Works like formatRankLabel, with "VIP%d" and vipLevel: level 3 gives "VIP3".
        if(TextUtils.isEmpty(strings)) strings = "VIP%d";
        String parsed = String.format(strings, vipLevel);
        return parsed;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getNickNameOrUserId() {
        // Falls back to userId when nickName is null or empty; the result can still be empty.
        if (TextUtils.isEmpty(nickName)) {
            return userId;
        }
        return nickName;
    }

    /**
     * 是否是特殊VIP用户
     */
    public boolean isSpecialVip() {
        // isVip 2 is separate from isVip(), which needs exactly 1.
        return isVip == 2;
    }

    /**
     * A VIP whose value-added type is diamond (ApplicationConstantValue DIAMOND_VIP, 4).
     */
    public boolean isDiamondVip() {
        return isVip() && vasType == 4;
    }

    /**
     * Set from the device manager's white-list reply for this user (querywhitelist, result 1).
     */
    public void setInWhiteList(boolean inWhiteList) {
        this.inWhiteList = inWhiteList;
    }


    public boolean hasExpireDate() {
        // Any of the three VIP kinds returns true without looking at expireDate.
        if (isVip() || isSpecialVip() || isKuainiaoVip()) {
            //这些情况一定有
            return true;
        }

        String expireTime = getFormattedExpireDate();
        // Otherwise a null, empty or "----" formatted date means there is none.
        if (TextUtils.isEmpty(expireTime) || expireTime.equals("----")) {
            return false;
        }
        return true;
    }
    public String getPasswordCheckNum() {
        return passwordCheckNum;
    }
    public class UserVipInfo{
        /**
         * Only updateVipInfo fills it; the copy constructor copies it field by field.
         */
        public boolean isVip = false;//为1表示会员
        private int vipLevel = 0;
        private String expireDate = "1970-01-01";
    }

    public void save(SharedPreferences preferences) {
        // Gson writes every non-transient field, vipInfo included; LoginHelper.loadUserInfo reads
        // the same key, and apply() writes to disk in the background.
        String userinfoString = GsonProvider.getInstance().getGson().toJson(this);
        preferences.edit().putString("XZBUserInfo", userinfoString).apply();
    }

    /**
     * other must not be null. vipInfo gets a fresh object, so changing the copy's Kuainiao data
     * leaves other untouched.
     */
    public XZBUserInfo(XZBUserInfo other) {
        this.userState = other.userState;
        loaded = other.loaded;
        userId = other.userId;
        this.loginUserName = other.loginUserName;
        userName = other.userName;
        nickName = other.nickName;
        userNewNo = other.userNewNo;
        sessionId = other.sessionId;
        appId = other.appId;
        jumpKey = other.jumpKey;
        imgUrl = other.imgUrl;
        passwordCheckNum = other.passwordCheckNum;
        account = other.account;
        hspeedTotal = other.hspeedTotal;
        lixianTotal = other.lixianTotal;
        hspeedUsed = other.hspeedUsed;
        lixianUsed = other.lixianUsed;
        expireDate = other.expireDate;
        vasType = other.vasType;
        vipLevel = other.vipLevel;
        isVip = other.isVip;
        rank = other.rank;
        experience = other.experience;

        vipInfo = new UserVipInfo();
        vipInfo.expireDate = other.vipInfo.expireDate;
        vipInfo.vipLevel = other.vipInfo.vipLevel;
        vipInfo.isVip = other.vipInfo.isVip;

        this.extraFlag = other.extraFlag;
    }
    public XZBUserInfo() {
    }

    public boolean isValid() {
        return true;
    }

    public void setExtraFlag(boolean flag) {
        this.extraFlag = flag;
    }

    public void setBusinessType(int appId) {
        this.appId = appId;
    }

    //从迅雷的UserInfo结构中更新用户信息
    public boolean updateFromUserInfo(XLUserInfo userinfo, Object userData, boolean isOuterLogin) {

        // The user is marked loaded and NORMAL before any copying, so every update makes
        // isLoggedOut false; the outer branch may then change the state.
        this.loaded = true;
        userState = USER_STATE_NORMAL;
        this.userId = userinfo.getStringValue(XLUserInfo.USERINFOKEY.UserID);
        this.userName = userinfo.getStringValue(XLUserInfo.USERINFOKEY.UserName);
        this.nickName = userinfo.getStringValue(XLUserInfo.USERINFOKEY.NickName);
        this.userNewNo = userinfo.getStringValue(XLUserInfo.USERINFOKEY.UserNewNo);
        this.sessionId = userinfo.getStringValue(XLUserInfo.USERINFOKEY.SessionID);
        this.jumpKey = userinfo.getStringValue(XLUserInfo.USERINFOKEY.JumpKey);
        this.account = userinfo.getStringValue(XLUserInfo.USERINFOKEY.Account);
        this.expireDate = userinfo.getStringValue(XLUserInfo.USERINFOKEY.ExpireDate);
        this.vasType = userinfo.getIntValue(XLUserInfo.USERINFOKEY.VasType);
        this.isVip = userinfo.getIntValue(XLUserInfo.USERINFOKEY.IsVip);

        // Only non-outer logins take the avatar, the password check value, rank, experience and
        // VIP level; outer logins keep the earlier values of these.
        if (!isOuterLogin) {//非外部账号
            this.imgUrl = userinfo.getStringValue(XLUserInfo.USERINFOKEY.ImgURL);
            this.passwordCheckNum = userinfo.getStringValue(XLUserInfo.USERINFOKEY.PasswordCheckNum);
            this.rank = userinfo.getIntValue(XLUserInfo.USERINFOKEY.Rank);
            this.experience = userinfo.getIntValue(XLUserInfo.USERINFOKEY.Experience);
            this.vipLevel = userinfo.getIntValue(XLUserInfo.USERINFOKEY.vip_level);

            if (userData != null) {
                // Kuainiao data is read only when userData equals
                // LoginHelper.KUAINIAO_INFO_ACTION; any other user data leaves vipInfo untouched.
                updateVipInfo(userinfo, userData);
            }

        } else {
            // For outer logins, userData is expected to be LoginUserData JSON.
            if (userData != null && userData instanceof String) {
                try {
                    LoginHelper.LoginUserData loginUserData = GsonProvider.getInstance().getGson().fromJson((String) userData, LoginHelper.LoginUserData.class);
                    // A non-empty mLoginUserName replaces loginUserName, which getDisplayName
                    // prefers over userName.
                    if (!TextUtils.isEmpty(loginUserData.mLoginUserName)) {
                        this.loginUserName = loginUserData.mLoginUserName;
                    }

                    // The fref values "outer_miblethunder", "outer_zqb" and "outer_dxty" select
                    // states 2, 3 and 4; any other fref leaves USER_STATE_NORMAL.
                    if (loginUserData.getAccountFref().equals("outer_miblethunder")) {
                        this.userState = USER_STATE_OUTER_MIBLE;
                    } else if (loginUserData.getAccountFref().equals("outer_zqb")) {
                        this.userState = USER_STATE_OUTER_ZQB;
                    }else if (loginUserData.getAccountFref().equals("outer_dxty")) {
                        this.userState = USER_STATE_OUTER_DXTY;
                    }

                } catch (Exception e) {
                    // Any exception here, such as one from userData that is not JSON, is caught.
                    // The state stays NORMAL, and whatever was set before the throw is kept.
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    //更新空间容量
    public boolean updateCapacity(XLUserInfo userInfo, long hspeedSpace, long lixianSpace) {

        // The userInfo argument is not read; only the two totals change.
        hspeedTotal = hspeedSpace;
        lixianTotal = lixianSpace;

        return true;
    }

    //更新使用情况
    public boolean updateUsage(XLUserInfo userInfo, double hspeedUsed, double lixianUsed) {
        this.hspeedUsed = hspeedUsed;
        this.lixianUsed = lixianUsed;
        return true;
    }

    //快鸟会员
    private boolean updateVipInfo(XLUserInfo userinfo, Object userData) {
        if (userData != null && userData instanceof String) {
            String exa = (String) userData;
            if (TextUtils.equals(exa, "get_kuainiao_info")) {
                // other_IsVip must be exactly 1 to count as a VIP.
                vipInfo.isVip = (userinfo.getIntValue(XLUserInfo.USERINFOKEY.other_IsVip) == 1);
                vipInfo.vipLevel = userinfo.getIntValue(XLUserInfo.USERINFOKEY.other_VipLevel);
                vipInfo.expireDate = userinfo.getStringValue(XLUserInfo.USERINFOKEY.other_ExpireDate);
                return true;
            }
        }
        // Any other user data returns false and leaves vipInfo as it was.
        return false;
    }

}
