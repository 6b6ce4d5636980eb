/*
 * Process-wide static holder for the web page's tab name and recommendation flag, defaulting to
 * "app" and 0; a setter call changes the value seen by every later reader.
 */
package com.cyvolio.timealbum.web.core;

/**
 * ClientExtraKey TabName IsRecommand  web加载界面中所需的字段以及默认值
 */
public class SearchPageData {
    public final static String TAB_INVALID = "invalid";
    public final static int RECOMMAND_INVALID = Integer.MIN_VALUE;

    private static String mTab = "app"; // 默认显示 app
    private static int mIsRecommand = 0;

    public static String getTabName() {
        return mTab;
    }

    public static int getIsRecommand() {
        return mIsRecommand;
    }

    public static void setTabName(String bTabName) {
        mTab = bTabName;
    }

    public static void setIsRecommand(int bIsRecommand) {
        mIsRecommand = bIsRecommand;
    }
}
