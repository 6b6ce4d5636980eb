/*
 * Holds fixed account parameters, a business type number, a register-from tag and an app key,
 * which are private static final and exposed only through static getters.
 */
package com.cyvolio.timealbum.ui.account;

public class AccountDefine {
    //TimeAlbum 内部用的参数
    private static final int TIMEALBUM_LOGIN_BUSINESS_TYPE = 78;
    private static final String TIMEALBUM_REGISTER_FROM = "time_timealbum";
    private static final String TIMEALBUM_APP_KEY = "YOUR_APP_KEY";

    public static int getBusinessType() {
        return TIMEALBUM_LOGIN_BUSINESS_TYPE;
    }

    public static String getRegisterFrom() {
        return TIMEALBUM_REGISTER_FROM;
    }

    public static String getAppKey() {
        return TIMEALBUM_APP_KEY;
    }

}
