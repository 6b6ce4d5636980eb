package com.cyvolio.timealbum.ui.account;

/**
 * Fixed values that LoginHelper.init passes to both SDK init calls.
 */
public class SessionIdHelper {

    private static final int APP_ID = 78;
    private static final String PRODUCT_NAME = "time_timealbum";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";



    public static int getAppId(){
        return APP_ID;
    }

    public static String getProductName(){
        return PRODUCT_NAME;
    }

    public static String getSignKey() {
        return SIGN_KEY;
    }
}
