/*
 * Holds the integer codes, handler message ids, check states, page JavaScript templates and
 * preference keys shared by the diagnose presenters and their callbacks. The check states
 * STATE_SUCCESS to STATE_NOT_CHECKED (1 to 6) travel as Message.obj in handler messages. Each JS_*
 * template takes one %d, which is filled with a check state to build a javascript: URL that calls
 * the named page function. For example, String.format(JS_CHECK_NET, STATE_SUCCESS) gives
 * javascript:handleCheckNet(1). QUESTION_* names the preference file and the keys that store the
 * current question category and the item index within it.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

public class DiagnoseConstants {

    /**检测不通过*/
    static  final   int STRING_ID_7         = 7;
    /**
     * STRING_ID_7 through STRING_ID_17 each equal their own suffix number.
     */
    static  final   int STRING_ID_8         = 8;
    static  final   int STRING_ID_9         = 9;
    static  final   int STRING_ID_10        = 10;
    static  final   int STRING_ID_11        = 11;
    static  final   int STRING_ID_12        = 12;
    static  final   int STRING_ID_13        = 13;
    static  final   int STRING_ID_14        = 14;

    static  final   int STRING_ID_15        = 15;
    static  final   int STRING_ID_16        = 16;
    static  final   int STRING_ID_17        = 17;

    // 定义超链类型
    static  final   int LINK_TYPE_100001         = 100001;
    /**
     * LINK_NOT_LAN_DEVICE is posted as the obj of MSG_LAN_DEVICE_RESULT when the current device is
     * not a LAN device. LINK_LAN_CONNECT_FAILED is posted as the obj of MSG_LAN_CONNECT_RESULT
     * when the LAN connection fails.
     */
    static  final   int LINK_NOT_LAN_DEVICE      = 100002;
    static  final   int LINK_LAN_CONNECT_FAILED  = 100003;
    static  final   int LINK_TYPE_100004         = 100004;
    static  final   int LINK_TYPE_100005         = 100005;
    /**
     * This has the same value as LINK_TYPE_100005, so no comparison can tell the two names apart.
     */
    static  final   int LINK_TYPE_100005_ALIAS   = 100005;
    static  final   int LINK_TYPE_100007         = 100007;
    static  final   int LINK_TYPE_100006         = 100006;



    //相关的JS
    static  final int OWN_SERVER_UNREACHABLE     = 123456;//己方服务器不通
    /**
     * Together with OWN_SERVER_UNREACHABLE, these are consecutive codes from 123456 to 123466, one
     * for each check named beside it. Each value is distinct.
     */
    static  final int GET_LAN_DEVICE             = 123457;//得到局域网设备
    static  final int GET_LOCAL_NUMBER           = 123458;//得到本机号码
    static  final int CHECK_DEVICE_BOUND         = 123459;//检测是否绑定设备
    static  final int CHECK_SAME_LAN             = 123460;//检测是否同局域网
    static  final int CHECK_NET_STATE            = 123461;//检测网络状态
    static  final int VENDOR_SERVER_UNREACHABLE  = 123462;//厂商服务器不通
    static  final int CONNECT_DEVICE             = 123463;//连接设备
    static  final int DOMAIN_HIJACK              = 123464;//网络域名劫持
    static  final int CHECK_DISK_STATE           = 123465;//硬盘状态检测
    static  final int DISK_STATE_ABNORMAL        = 123466;//硬盘状态异常




    //信息接收对应的Handler what静态值
    static final int MSG_OWN_SERVER_STATUS  = 1000; //己方服务器状态结果
    /**
     * LanDeviceCheckCallback uses MSG_LAN_DEVICE_RESULT as Message.what, and
     * LanConnectResultCallback uses MSG_LAN_CONNECT_RESULT.
     */
    static final int MSG_LAN_DEVICE_RESULT  = 1001;
    static final int MSG_LAN_CONNECT_RESULT = 1002;
    /**
     * MSG_WHAT_1003 to MSG_WHAT_1008 are declared out of numeric order, but only the values
     * matter, and every value in this group is distinct. The task classes receive their what value
     * from the caller as messageWhat.
     */
    static final int MSG_WHAT_1003          = 1003;
    static final int MSG_WHAT_1005          = 1005;
    static final int MSG_WHAT_1004          = 1004;
    static final int MSG_WHAT_1006          = 1006;
    static final int MSG_WHAT_1007          = 1007;
    static final int MSG_WHAT_1008          = 1008;


    //上一次问题是否成功:成功
    static final int STATE_SUCCESS            = 1;

    //上一次问题是否成功:失败
    static final int STATE_FAIL            = 2;

    //上一次问题是否成功:正在检测
    static final int STATE_CHECKING            = 3;

    //上一次问题是否成功:准备开始检测
    static final int STATE_READY            = 4;

    //上一次问题是否成功:检测无结果
    static final int STATE_NO_RESULT            = 5;

    //上一次问题是否成功:检测没有进行过
    static final int STATE_NOT_CHECKED            = 6;
    
    

    /*以下是界面上的JS函数*/
    //网络状态检测 起始检测状态
    static final String JS_CHECK_NET          =  "javascript:handleCheckNet(%d)";

    //服务器连接检测 起始检测状态
    static final String JS_CHECK_CONNECT_XZB_SERVER          =  "javascript:handleCheckConnectXZBServer(%d)";

    //域名劫持检测 起始检测状态
    static final String JS_CHECK_DOMAIN_HIJACK          =  "javascript:handleCheckDomainHiJack(%d)";

    //获取局域网设备 起始检测状态
    static final String JS_GET_LAN_DEVICE          =  "javascript:handleGetLanDevice(%d)";

    //是否能连接局域网设备 起始检测状态
    static final String JS_CHECK_LAN_DEVICE          =  "javascript:handleCheckLanDevice(%d)";

    //是否能连接远程设备 起始检测状态
    static final String JS_CHECK_REMOTE_DEVICE          =  "javascript:handleCheckRemoteDevice(%d)";

    //硬盘连接检测起始检测状态
    static final String JS_CHECK_DISK          =  "javascript:handleCheckDisk(%d)";

    //远程下载服务器连接检测 起始检测状态
    static final String JS_CONNECT_REMOTE_DOWNLOAD_SERVER         =  "javascript:handleConnectRemoteDownloadServer(%d)";

    //设备固件版本检测 起始检测状态
    static final String JS_CHECK_ROM_VERSION         =  "javascript:handleCheckRomVersion(%d)";

    //设备APP版本检测 起始检测状态
    static final String JS_CHECK_APP_VERSION         =  "javascript:handleCheckAppVersion(%d)";




    //问题检测的储存数据
    static final String QUESTION_PREFS_NAME         =   "Diagnose_Question_Prefs";

    //当前问题类别
    static final String QUESTION_CATEGORY_KEY         =   "Diagnose_QuestionCategory_Key";
    //当前问题的第几个条目
    static final String QUESTION_NUM_KEY         =   "Diagnose_QuestionNum_Key";





}
