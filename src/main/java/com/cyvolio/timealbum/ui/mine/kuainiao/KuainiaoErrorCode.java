/*
 * Holds the integer result codes returned by Kuainiao requests, the state codes, and the
 * user-facing message strings. Codes are grouped into three static collections that are built once
 * when the class loads. errorMap turns a code into display text, while serverUnknownList and
 * otherHasSppedupList are membership sets that KuainiaoHelper checks. Lookups by int work because
 * the value is boxed to Integer, whose equals compares values. The collections are public and
 * mutable, so any entry added later changes every lookup made after it.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快鸟错误码集合
 */

public class KuainiaoErrorCode {
    /**
     * 请求成功
     */
    public static final int ERROR_CODE_SUCCESS = 0;

    /**
     * 成功
     */
    public static final int ERROR_CODE_LOGIN_SUCCESS = 590000;

    /**
     * 已在提速
     */
    public static final int ERROR_CODE_HAS_SPEED_UP = 812;

    /**
     * 登录失败错误码
     */
    public static final int ERROR_CODE_LOGIN_FAIL_1 = 590001;
    /**
     * Login failure codes run one after another from 590001 to 590016, just above
     * ERROR_CODE_MEMBER_BASE. The code 300004 sits outside that range but gets the same message in
     * errorMap.
     */
    public static final int ERROR_CODE_LOGIN_FAIL_2 = 590002;
    public static final int ERROR_CODE_LOGIN_FAIL_3 = 590003;
    public static final int ERROR_CODE_LOGIN_FAIL_4 = 590004;
    public static final int ERROR_CODE_LOGIN_FAIL_5 = 590005;
    public static final int ERROR_CODE_LOGIN_FAIL_6 = 590006;
    public static final int ERROR_CODE_LOGIN_FAIL_7 = 590007;
    public static final int ERROR_CODE_LOGIN_FAIL_8 = 590008;
    public static final int ERROR_CODE_LOGIN_FAIL_9 = 590009;
    public static final int ERROR_CODE_LOGIN_FAIL_10 = 590010;
    public static final int ERROR_CODE_LOGIN_FAIL_300004 = 300004;
    public static final int ERROR_CODE_LOGIN_FAIL_11 = 590011;
    public static final int ERROR_CODE_LOGIN_FAIL_12 = 590012;
    public static final int ERROR_CODE_LOGIN_FAIL_13 = 590013;
    public static final int ERROR_CODE_LOGIN_FAIL_14 = 590014;
    public static final int ERROR_CODE_LOGIN_FAIL_15 = 590015;
    public static final int ERROR_CODE_LOGIN_FAIL_16 = 590016;


    /**
     * This has the same value as ERROR_CODE_LOGIN_SUCCESS. So 590000 counts as success in
     * isKuainiaoSuccess, while 590001 to 590016 map to the login-failure text.
     */
    public static final int ERROR_CODE_MEMBER_BASE = 590000;
    /**
     * 查询服务器未知错误码
     */
    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_1 = 10003;
    /**
     * All thirteen QUERY_SERVER_UNKNOWN codes go into serverUnknownList. None of them is in
     * errorMap, so getKuainiaoError takes their text from the response itself.
     */
    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_2 = 10004;
    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_3 = 10007;
    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_4 = 10008;
    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_5 = 10011;
    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_6 = 10012;
    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_7 = 10016;
    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_8 = 10017;
    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_9 = 19999;

    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_10 = 20004;
    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_11 = 20007;
    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_12 = 21569;

    public static final int ERROR_CODE_QUERY_SERVER_UNKNOWN_13 = 99999;

    /**
     * These four codes make up otherHasSppedupList, and only that list groups them; no other
     * collection holds them.
     */
    public static final int ERROR_CODE_OTHER_HAS_SPEEDUP_1 = 815;//其他设备已经在提速
    public static final int ERROR_CODE_OTHER_HAS_SPEEDUP_2 = 720;
    public static final int ERROR_CODE_OTHER_HAS_SPEEDUP_3 = 20011;
    public static final int ERROR_CODE_OTHER_HAS_SPEEDUP_4 = 30010;

    /**
     * 不支持快鸟
     */
    public static final int ERROR_CODE_IP_NOT_SUPPORT = 520; //该 ip 不支持被执行快鸟操作
    /**
     * The three not-supported codes, 520, 10029 and 10027, are the only values for which
     * isSupportKuainiao returns false.
     */
    public static final int ERROR_CODE_TEL_NOT_SUPPORT = 10029; //电信IP不支持
    public static final int ERROR_CODE_NOT_SUPPORT_10027 = 10027;
    //固件问题
    public static final int ERROR_CODE_FIRMWARE_NOT_SUPPORT = 20100004;

    //夸带未知
    public static final int ERROR_CODE_KUANDAI_UNKNOWN = 7203010;

    /**
     * Neither 300001 nor 300002 is in any collection here, so getKuainiaoError shows the
     * response's own message for them.
     */
    public static final int ERROR_CODE_HANDLING = 300001;//正在处理其他快鸟请求
    public static final int ERROR_CODE_CANT_SPEEDUP = 300002; //未处于可提速的状态

    /**
     * State values are not contiguous: 0 to 2, then 5 and 6, then 9 and 10, then 15 and 16.
     * Stepping from one state to the next by adding 1 would land on unused numbers.
     */
    public static final int STATUS_CODE_INIT = 0;
    public static final int STATUS_CODE_QUERYING = 1;
    public static final int STATUSC_CODE_QUERYED = 2;

    public static final int STATUS_CODE_SPEEDUPING = 5;
    public static final int STATUS_CODE_SPEEDUPED = 6;

    public static final int STATUS_CODE_SPEEDDOWNING = 9;
    public static final int STATUS_CODE_SPEEDDOWNED = 10;

    public static final int STATUS_CODE_QUERYING_PORT = 15;
    public static final int STATUS_CODE_QUERYED_PORT = 16;

    /**
     * A code missing from this map makes Map.get return null, and getKuainiaoError treats that as
     * empty and moves to its next fallback.
     */
    public static Map<Integer, String> errorMap = new HashMap<>();
    /**
     * Both lists are null until the static block below creates them. That block runs before any
     * static member of the class can be used, so readers never see null.
     */
    public static List<Integer> serverUnknownList;
    public static List<Integer> otherHasSppedupList;

    /**
     * ERROR_DETAIL_NO_QUERY_INFO and ERROR_DETAIL_NOT_SUPPORT are not values in errorMap, so a map
     * lookup never returns them.
     */
    public static final String ERROR_DETAIL_NO_QUERY_INFO = "无法获取宽带信息，请稍后重试";
    public static final String ERROR_DETAIL_NOT_SUPPORT = "抱歉，您所在的网络暂不支持提速";
    public static final String ERROR_DETAIL_FIRMWARE_NOT_SUPPORT = "固件版本不支持，请升级后重试";
    public static final String ERROR_DETAIL_LOGIN_FAIL = "登录异常，请重新登录";
    /**
     * This is the last fallback of getKuainiaoError, used when the map, the rich message and the
     * plain message all give no text.
     */
    public static final String ERROR_DETAIL_GENERAL = "请求异常，请稍后重试";


    static {
        // The firmware code is the only entry with its own text; the other seventeen entries all
        // share the login-failure message.
        errorMap.put(ERROR_CODE_FIRMWARE_NOT_SUPPORT, ERROR_DETAIL_FIRMWARE_NOT_SUPPORT);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_1, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_2, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_3, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_4, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_5, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_6, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_7, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_8, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_9, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_10, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_11, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_12, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_13, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_14, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_15, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_16, ERROR_DETAIL_LOGIN_FAIL);
        errorMap.put(ERROR_CODE_LOGIN_FAIL_300004, ERROR_DETAIL_LOGIN_FAIL);

        // ArrayList contains does a linear scan, and with thirteen and four entries the cost per
        // check stays small.
        serverUnknownList = new ArrayList<>();

        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_1);
        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_2);
        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_3);
        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_4);
        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_5);
        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_6);
        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_7);
        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_8);
        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_9);
        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_10);
        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_11);
        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_12);
        serverUnknownList.add(ERROR_CODE_QUERY_SERVER_UNKNOWN_13);

        otherHasSppedupList = new ArrayList<>();

        otherHasSppedupList.add(ERROR_CODE_OTHER_HAS_SPEEDUP_1);
        otherHasSppedupList.add(ERROR_CODE_OTHER_HAS_SPEEDUP_2);
        otherHasSppedupList.add(ERROR_CODE_OTHER_HAS_SPEEDUP_3);
        otherHasSppedupList.add(ERROR_CODE_OTHER_HAS_SPEEDUP_4);

    }
}
