/*
 * Defines the status values, error codes and display messages used to read device status
 * responses, and builds three lookup tables once in the static initializer. ERROR_MESSAGES maps
 * the firmware code and the login codes to fixed text, which getErrorMessage prefers over any text
 * carried by the response. RETRY_ERROR_CODES and IGNORABLE_ERROR_CODES are lists that
 * isRetryableError and isIgnorableError search with contains. The success and show-error rules
 * live in the request helper, which compares codes against these constants.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuainiaoErrorCodes {

    // 快鸟状态码
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_PENDING = 2;
    /**
     * The turn-on subscriber treats this status as still in progress and schedules another query
     * after 20000 instead of reporting.
     */
    public static final int STATUS_SPEEDUPING = 5;
    public static final int STATUS_6 = 6;
    /**
     * The turn-off subscriber treats this status as still in progress and re-queries after 20000.
     */
    public static final int STATUS_SPEEDDOWNING = 9;
    public static final int STATUS_10 = 10;
    /**
     * Equal to the literal 15 that the query subscriber tests, together with a success errno,
     * before posting a status refresh.
     */
    public static final int STATUS_15 = 15;
    public static final int STATUS_16 = 16;

    // 错误提示语
    public static final String ERROR_MESSAGE_1 = "抱歉，您所在的网络暂不支持提速";
    public static final String ERROR_MESSAGE_2 = "无法获取宽带信息，请稍后重试";
    public static final String ERROR_MESSAGE_3 = "固件版本不支持，请升级后重试";
    /**
     * Shown for 590001 through 590016 and for 300004, per the static block.
     */
    public static final String ERROR_MESSAGE_4 = "登录异常，请重新登录";
    /**
     * Final fallback in getErrorMessage when there is no mapped text and neither the rich message
     * nor the message is non-empty.
     */
    public static final String ERROR_MESSAGE_5 = "请求异常，请稍后重试";

    // 错误码
    public static final int CODE_QUERY_UNSUPPORTED = 7203010;
    /**
     * Every code from here to 99999 except CODE_SUCCESS goes into RETRY_ERROR_CODES.
     */
    public static final int CODE_ERROR_10003 = 10003;
    public static final int CODE_ERROR_10004 = 10004;
    public static final int CODE_ERROR_10007 = 10007;
    public static final int CODE_ERROR_10008 = 10008;
    public static final int CODE_ERROR_10011 = 10011;
    public static final int CODE_ERROR_10012 = 10012;
    public static final int CODE_ERROR_10016 = 10016;
    public static final int CODE_ERROR_10017 = 10017;
    public static final int CODE_ERROR_19999 = 19999;
    /**
     * isSuccess accepts this, 812 and 590000; the query subscriber also requires it before acting
     * on status 0, 1 or 15.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_20004 = 20004;
    public static final int CODE_ERROR_20007 = 20007;
    public static final int CODE_ERROR_21569 = 21569;
    public static final int CODE_ERROR_99999 = 99999;
    /**
     * 815, 720, 20011 and 30010 make up IGNORABLE_ERROR_CODES.
     */
    public static final int CODE_ERROR_815 = 815;
    public static final int CODE_ERROR_720 = 720;
    public static final int CODE_ERROR_20011 = 20011;
    public static final int CODE_ERROR_30010 = 30010;
    public static final int CODE_ALREADY_ON = 812;
    public static final int CODE_FIRMWARE_UNSUPPORTED = 20100004;
    /**
     * Each of the three status subscribers checks this errno first and re-queries after 20000
     * rather than reporting.
     */
    public static final int CODE_HANDLING = 300001;
    public static final int CODE_LOGIN_ERROR_2 = 300002;
    public static final int CODE_LOGIN_ERROR_3 = 300004;
    /**
     * shouldShowError returns false for 520, 10027 and 10029; this set is separate from
     * IGNORABLE_ERROR_CODES.
     */
    public static final int CODE_IGNORED_520 = 520;
    public static final int CODE_IGNORED_10027 = 10027;
    public static final int CODE_IGNORED_10029 = 10029;
    /**
     * Both base names hold 590000. isSuccess uses CODE_LOGIN_SUCCESS, so 590000 counts as success, while
     * 590001 to 590016 map to the login message.
     */
    public static final int CODE_LOGIN_BASE = 590000;
    public static final int CODE_LOGIN_SUCCESS = 590000;
    public static final int CODE_LOGIN_ERROR_1 = 590001;
    public static final int CODE_LOGIN_ERROR_4 = 590002;
    public static final int CODE_LOGIN_ERROR_5 = 590003;
    public static final int CODE_LOGIN_ERROR_6 = 590004;
    public static final int CODE_LOGIN_ERROR_7 = 590005;
    public static final int CODE_LOGIN_ERROR_8 = 590006;
    public static final int CODE_LOGIN_ERROR_9 = 590007;
    public static final int CODE_LOGIN_ERROR_10 = 590008;
    public static final int CODE_LOGIN_ERROR_11 = 590009;
    public static final int CODE_LOGIN_ERROR_12 = 590010;
    public static final int CODE_LOGIN_ERROR_13 = 590011;
    public static final int CODE_LOGIN_ERROR_14 = 590012;
    public static final int CODE_LOGIN_ERROR_15 = 590013;
    public static final int CODE_LOGIN_ERROR_16 = 590014;
    public static final int CODE_LOGIN_ERROR_18 = 590016;
    public static final int CODE_LOGIN_ERROR_17 = 590015;

    /**
     * Filled in the static block; get returns null for an unmapped code, which sends
     * getErrorMessage on to its fallbacks.
     */
    public static Map<Integer, String> ERROR_MESSAGES = new HashMap<>();
    /**
     * Assigned in the static block, so readers after class initialization see a list; contains
     * compares boxed Integer values, so 10003 is found.
     */
    public static List<Integer> RETRY_ERROR_CODES = null;
    public static List<Integer> IGNORABLE_ERROR_CODES = null;

    static {
        ERROR_MESSAGES.put(CODE_FIRMWARE_UNSUPPORTED, ERROR_MESSAGE_3);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_1, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_4, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_5, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_6, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_7, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_8, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_9, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_10, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_11, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_12, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_13, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_14, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_15, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_16, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_17, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_18, ERROR_MESSAGE_4);
        ERROR_MESSAGES.put(CODE_LOGIN_ERROR_3, ERROR_MESSAGE_4);
        // List order does not matter because the helper methods use the lists only through
        // contains.
        RETRY_ERROR_CODES = new ArrayList<>();
        RETRY_ERROR_CODES.add(CODE_ERROR_10003);
        RETRY_ERROR_CODES.add(CODE_ERROR_10004);
        RETRY_ERROR_CODES.add(CODE_ERROR_10007);
        RETRY_ERROR_CODES.add(CODE_ERROR_10008);
        RETRY_ERROR_CODES.add(CODE_ERROR_10011);
        RETRY_ERROR_CODES.add(CODE_ERROR_10012);
        RETRY_ERROR_CODES.add(CODE_ERROR_10016);
        RETRY_ERROR_CODES.add(CODE_ERROR_10017);
        RETRY_ERROR_CODES.add(CODE_ERROR_19999);
        RETRY_ERROR_CODES.add(CODE_ERROR_20004);
        RETRY_ERROR_CODES.add(CODE_ERROR_20007);
        RETRY_ERROR_CODES.add(CODE_ERROR_21569);
        RETRY_ERROR_CODES.add(CODE_ERROR_99999);
        IGNORABLE_ERROR_CODES = new ArrayList<>();
        IGNORABLE_ERROR_CODES.add(CODE_ERROR_815);
        IGNORABLE_ERROR_CODES.add(CODE_ERROR_720);
        IGNORABLE_ERROR_CODES.add(CODE_ERROR_20011);
        IGNORABLE_ERROR_CODES.add(CODE_ERROR_30010);
    }

}
