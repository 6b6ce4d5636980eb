/*
 * Holds the app's network endpoints. Fixed ports, request-type codes, priorities, timeouts and
 * fixed URLs are constants, while a set of mutable static URL fields is derived from three base
 * addresses. initUrl points the device-manager, remote-download and transit bases at their online
 * values. Each base setter rebuilds its family of endpoint strings by appending fixed paths, so
 * the derived URL_* fields stay null until initUrl or a setter has run and must be rebuilt
 * whenever a base changes. setTransitServerDomain also rewrites device transit addresses that
 * still hold the default domain, then triggers a new device-list request.
 */
package com.cyvolio.timealbum.tools;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.util.List;

public class UrlConstants {
    
    /**
     * Ports are kept as strings so they can be concatenated straight into URLs. Several entries
     * share a value (81 for four services, 8200 for two), so changing one entry here does not move
     * the others. Interface fields are implicitly public static final.
     */
    public interface REQUEST_PORT {
        
        String TRANSIT_PORT = "9292";
        String DIRECT_GET_SYSINFO_PORT = "9000";
        String DIRECT_DOWNLOAD_URL = "80";       // 下载路径 相对url http 端口
        String DIRECT_KUAINIAO = "81";         // 快鸟 相对url
        String DIRECT_DLNA = "8200";       // MPS/XCTL服务
        String DIRECT_UMOUNT_DISK = "81";    // 卸载硬盘 相对url
        String DIRECT_THUMBNAIL_IMAGE = "8200";   // 缩略图 相对url
        String DIRECT_LOG = "19100";      // 上传日志 相对url
        String DIRECT_PROTOCOL = "81";            // 协议 相对url
        String DIRECT_FACTORY_RESET = "81";         // 恢复出厂设置 相对url
    }
    
    // local protocol
    public interface REQUEST_TYPE {
        /**
         * Distinct integer codes 1 through 11 name each local request kind; the trailing comments
         * show the path shape each kind uses against the box address.
         */
        int REQUEST_DLNA = 1;                    // http://box_ip:port/xxx
        int REQUEST_PROTOCOL = 2;               // http://box_ip:port/stat
        int REQUEST_DOWNLOAD_URL = 3;            // http://box_ip:port/download?path=/mnt/xunlei/xxxxx.mp4
        int REQUEST_GET_SYSINFO = 4;
        int REQUEST_LIST_PEER = 5;             // http://box_ip:port/listPeer
        int REQUEST_FACTORY_RESET = 6;
        int REQUEST_UMOUNT_DISK = 7;              // http://box_ip:port/umount?uuid=XXX
        int REQUEST_THUMBNAIL_IMAGE = 8;          // http://box_ip:port/thumbnail_url?path=/mnt/xx/yy.mp4?seek_position=15
        int REQUEST_KUAINIAO = 9;         // http://box_ip:port/kuainiao_status
        int REQUEST_LOG = 10;
        int REQUEST_UPGRADE_PROGRESS = 11;         // http://box_ip:port/upgrade_progress
    }
    
    /**
     * Port sets for three device families; each set names an HTTP download port, an XCTL control
     * port and an MPS media port, and the families differ only in these numbers.
     */
    public interface PC_PORT {
        public static int HTTP_PORT = 20080; // 下载路径 http 端口
        public static int XCTL_PORT = 28200;        // 下行控制指令 MPS/XCTL（控制型）服务
        public static int MPS_PORT = 20081;        // MPS/XCTL（媒体型）服务
    }
    
    public interface ZHUANQIANBAO_PORT {
        public static int HTTP_PORT = 8000; // 下载路径 http 端口
        public static int XCTL_PORT = 8200;       // MPS/XCTL（控制型）服务
        public static int MPS_PORT = 8100;        // MPS/XCTL（媒体型）服务
    }

    /**
     * Shares its XCTL port 8200 with ZHUANQIANBAO_PORT but uses 80 and 81 for HTTP and MPS.
     */
    public interface XIAZAIBAO_PORT {
        public static int HTTP_PORT = 80;         // 下载路径 http 端口
        public static int XCTL_PORT = 8200;       // MPS/XCTL（控制型）服务
        public static int MPS_PORT = 81;         // MPS/XCTL（媒体型）服务
    }

    
    public interface BACKUP_PORT {
        /**
         * Parses the string constants when the interface is initialized, giving 9292 for remote
         * backup and 81 for LAN backup. Editing TRANSIT_PORT or DIRECT_UMOUNT_DISK therefore also
         * moves these ports, and a non-numeric string there would fail initialization with
         * NumberFormatException.
         */
        public static int REMOTE_BACKUP_PORT = Integer.valueOf(REQUEST_PORT.TRANSIT_PORT); // 远程备份端口号
        public static int LAN_BACKUP_PORT = Integer.valueOf(REQUEST_PORT.DIRECT_UMOUNT_DISK); // 本地备份端口号
    }

    /**
     * A smaller number means a higher priority, running from TOP at 0 down to BOTTOM at 4.
     */
    public interface TRANSIT_PRIORITY {
        public static int TOP = 0;            // 最高优先级
        public static int BELLOW_TOP = 1;    // 次最高优先级
        public static int MIDDLE = 2;       // 中等优先级
        public static int ABOVE_BOTTOM = 3; // 次最低优先级
        public static int BOTTOM = 4;       // 最低优先级
    }

    /**
     * Four timeout tiers; by value they rank SHORT 5000 < MIDDLE 10000 < LONG 30000 < MAXLONG
     * 120000, which differs from the declaration order.
     */
    public interface TIMEOUT_LEVEL {
        public static int TIMEOUT_LONG = 30000;
        public static int TIMEOUT_MIDDLE = 10000;
        public static int TIMEOUT_SHORT = 5000;
        public static int TIMEOUT_MAXLONG = 120000;
    }

    public static final String DEFALUT_ERROR_CODE = "-101";
    
    /**
     * Ends with '?' so query parameters can be appended directly.
     */
    public static final String HTTP_DNS_REQUEST_URL = "http://partner-api.box.example/rope/httpDns?"; // HttpDns

    // 二维码请求接口
    public static final String QR_CODES_REQUEST_URL = "http://partner-api.box.example/qrcode/diviceInfo?";

    public static final String GET_DEVICES_NAME_JSON = "http://configs.box-cdn.example/xzb_android_device-prod.json"; // 线上设备名称 json
    public static final String HOME_PAGE_AP_JSON = "http://configs.box-cdn.example/xzb_android_ad-prod.json"; // 线上首页广告 json
    public static final String DEVICE_SETTINGS_JSON = "http://configs.box-cdn.example/xzb_android_setting-prod.json"; // 设备设置内容 json

    /**
     * These device-manager endpoints have no initializer, so they read null until initDeviceMgrUrl
     * runs through initUrl or setDeviceMgrBaseUrl.
     */
    public static String URL_BINDDEVICE;                           // 设备绑定 URL
    public static String URL_UNBINDDEVICE;                         // 设备解绑 URL
    public static String URL_QUERYDEVICE;                          // 查询已绑定设备
    public static String URL_QUERYWHITELIST;                       // 查询是否在白名单
    public static String URL_QUERYACCOUNT;                         // 查询S账号
    public static String URL_UPDATEDEVICE;                         // 修改绑定设备 URL
    public static String URL_UNBINDSLAVE;                          // 解除S设备关系
    public static String URL_UPDATEDEVICEALIAS;                    // 修改绑定别名
    public static String URL_SUBSTITUTEUSER;                            // 查询accid对应的userid
    public static String URL_STAT_FEEDBACK;                        // 反馈
    public static String URL_RESETDEVICE;                          // 远程控制设备，重置网络和系统
    public static String URL_QUERYBOXSTATUS;                       // 查询设备的管理员信息和在线时长
    public static String URL_QUERYLOGCONFIG;                       // 查询设备日志配置
    public static String URL_SETLOGCONFIG;                         // 设置设备日志配置
    public static String URL_GETDEVICEADMIN;                       // 获取设备的管理员

    /**
     * The debug bases are plain constants that nothing in this class selects; switching
     * environments means passing one of them to the matching setter.
     */
    public static final String UPGRADE_DEBUG_URL = "http://203.0.113.10"; // 测试升级URL
    public static final String DEBUG_BASE_URL_DEVICEMANAGER = "http://pc.box-dev.example";
    public static final String DEBUG_BASE_URL_REMOTEDOWNLOAD = "http://pc.box-dev.example:8182";

    public static final String DEBUG_TRANSIT_SERVER_URL = "http://dt.box.example";

    public static final String ONLINE_BASE_URL_DEVICEMANAGER = "http://dm.box.example";
    public static final String ONLINE_BASE_URL_REMOTEDOWNLOAD = "http://yc.box.example:8182";
    public static final String ONLINE_TRANSIT_SERVER_URL = "http://dt.box.example";

    /**
     * Remote-download endpoints, also null until initRemoteDownloadUrl runs; BIND and BINDPEER are
     * built from different paths.
     */
    public static String URL_REMOTEDOWNLOAD_RULRESOLVE;      // 离线url解析
    public static String URL_REMOTEDOWNLOAD_BTCHECK;           // bt种子解析
    public static String URL_REMOTEDOWNLOAD_LISTPEER;        //获取所有设备列表
    public static String URL_REMOTEDOWNLOAD_LIST;        // 查询任务列表
    public static String URL_REMOTEDOWNLOAD_CREATETASK;      // 创建下载普通任务
    public static String URL_REMOTEDOWNLOAD_CREATEBTTASK;      // 创建下载BT任务
    public static String URL_REMOTEDOWNLOAD_PAUSE;      // 暂停任务
    public static String URL_REMOTEDOWNLOAD_START;      // 开始任务
    public static String URL_REMOTEDOWNLOAD_DELETE;      // 删除任务
    public static String URL_REMOTEDOWNLOAD_GETBTSUBLIST;        // 获取BT任务的文件列表
    public static String URL_REMOTEDOWNLOAD_BIND;          // 绑定设备
    public static String URL_REMOTEDOWNLOAD_BINDPEER;          // 绑定设备
    public static String URL_REMOTEDOWNLOAD_UNBIND;        // 解绑设备
    public static String URL_REMOTEDOWNLOAD_SETTING;       // 离线设置
    public static String URL_REMOTEDOWNLOAD_GETREMOTEUSERID;       // 获取离线的remoteuserid
    public static String URL_REMOTEDOWNLOAD_GETBINDAUTH;       // 获取绑定的authcode
    public static String URL_REMOTEDOWNLOAD_SETBINDAUTH;       // 设置绑定的authcode
    public static String URL_REMOTEDOWNLOAD_LOGIN;       // 登录
    public static String URL_REMOTEDOWNLOAD_BOXSPACE;       // 获取设备空间大小

    /**
     * Built by initDeviceMgrUrl although declared among the remote-download fields, so it follows
     * the device-manager base.
     */
    public static String URL_GETBINDAUTH;      // 获取authcode
    
    public static final String CREATE_SHARE_URL = "http://partner-api.box.example/rope/share/createShares";
    public static final String PUSH_URL = "http://partner-api.box.example/rope/ios/push";

    /**
     * Not final, unlike the neighbouring fixed URLs, so it can be reassigned at runtime.
     */
    public static String URL_DEVICEHARDCODE_STARTWITH = "http://site.box.example/g?";   // 设备上加入该url

    /**
     * Call this before reading any URL_* field. The bases must be assigned before the endpoint
     * strings are built from them, and the transit setter only stores its URL.
     */
    public static void initUrl() {
        setDeviceMgrBaseUrl(ONLINE_BASE_URL_DEVICEMANAGER);
        setRemoteDownloadBaseUrl(ONLINE_BASE_URL_REMOTEDOWNLOAD);
        setDataTransitBaseUrl(ONLINE_TRANSIT_SERVER_URL);
        initDeviceMgrUrl();
        initRemoteDownloadUrl();
    }

    /**
     * Assigns the base, then regenerates every device-manager endpoint from it. Paths are appended
     * beginning with '/', so a base that ends in a slash would produce a double slash in every
     * endpoint.
     */
    public static void setDeviceMgrBaseUrl(String baseUrl) {
        BASE_URL_DEVICEMANAGER = baseUrl;

        initDeviceMgrUrl();
    }

    /**
     * Same pattern for the remote-download family. Because this base starts as an empty string,
     * endpoints built before a real base is set are bare paths such as "/list".
     */
    public static void setRemoteDownloadBaseUrl(String baseUrl) {
        BASE_URL_REMOTEDOWNLOAD = baseUrl;
        
        initRemoteDownloadUrl();
    }

    /**
     * Only stores the URL. Unlike the other setters nothing is derived from it, and
     * TRANSIT_SERVER_DOMAIN is left unchanged.
     */
    public static void setDataTransitBaseUrl(String url) {
        TRANSIT_SERVER_URL = url;
    }

    /**
     * Overwrites UPGRADE_FORMAL_URL, which is otherwise initialized to the online upgrade address.
     */
    public static void setUpdateUrl(String url) {
        UPGRADE_FORMAL_URL = url;
    }

    /**
     * Starts as the loopback address and is mutable.
     */
    public static String SERVER_FAKE_IP = "127.0.0.1";
    
    /**
     * The defaults match the online constants, so these fields read usable values even before
     * initUrl runs; BASE_URL_REMOTEDOWNLOAD starts empty instead.
     */
    public static String TRANSIT_SERVER_URL = "http://dt.box.example";
    public static String TRANSIT_SERVER_DOMAIN = "dt.box.example"; //传输域名
    public static String BASE_URL_DEVICEMANAGER = "http://dm.box.example";
    public static String BASE_URL_REMOTEDOWNLOAD = "";
    
    /**
     * Stores the new domain, then walks the device manager's list and replaces the transit address
     * only on devices still holding the default domain literal. Finally it asks the device manager
     * to request the device list again for the logged-in user's id, passing "setdomain" as the
     * second argument.
     */
    public static void setTransitServerDomain(String domain) {
        TRANSIT_SERVER_DOMAIN = domain;
        List<XLDevice> devList = XZBDeviceManager.getInstance().getXZBDeviceList();
        for (XLDevice dev : devList) {
            // Compares against the hard-coded default domain, not the current
            // TRANSIT_SERVER_DOMAIN, so a second domain change leaves devices already moved by the
            // first change untouched.
            if (dev.getTransitIp().equals("dt.box.example")) {
                dev.setTransitIp(domain);
            }
        }
        XZBDeviceManager.getInstance().requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(),
                "setdomain");
    }

    /**
     * Each endpoint is the current BASE_URL_DEVICEMANAGER plus a fixed suffix, so this must run
     * again after every base change.
     */
    private static void initDeviceMgrUrl() {
        URL_BINDDEVICE = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/bind";                          // 设备绑定 URL
        URL_UNBINDDEVICE = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/unbind";                       // 设备解绑 URL
        URL_QUERYDEVICE = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/querydevice";                   // 查询已绑定设备
        URL_UPDATEDEVICE = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/updatedevice";                 // 修改绑定设备 URL
        URL_SUBSTITUTEUSER = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/substitute";                      // 查询accid对应的userid
        URL_QUERYWHITELIST = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/querywhitelist";                  // 查询是否在白名单
        URL_QUERYACCOUNT = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/queryaccount";                  // 查询S账号
        URL_UNBINDSLAVE = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/unbind_slaveid";                  // 解除S设备关系
        URL_UPDATEDEVICEALIAS = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/updatedevicealias";                  // 修改绑定别名
        // Unlike the others, this appends a port before the path. The base must therefore end in a
        // bare host with no port or path for the result to be a valid URL.
        URL_STAT_FEEDBACK = BASE_URL_DEVICEMANAGER + ":9001/diagnostic/userfeedback"; // 反馈
        // The reset type is fixed at 0 inside the URL itself, so callers cannot choose another
        // type through this field.
        URL_RESETDEVICE = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/reset?resettype=0";                  // 远程控制设备，重置网络和系统
        URL_QUERYBOXSTATUS = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/queryboxstatus";                  // 查询设备的管理员信息和在线时长
        URL_QUERYLOGCONFIG = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/get_device_log_config";                  // 查询设备日志配置
        URL_SETLOGCONFIG = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/set_device_log_level";                  // 设置设备日志配置
        URL_GETDEVICEADMIN = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/getadmin";                  // 获取设备的管理员
        URL_GETBINDAUTH = BASE_URL_DEVICEMANAGER + "/xiazaibao/user/get_bindauth";                  // 获取绑定密钥
    }
    
    /**
     * Same derivation for the remote-download base; the bind-peer path carries an extra "/2"
     * segment that the other paths lack.
     */
    private static void initRemoteDownloadUrl() {
        URL_REMOTEDOWNLOAD_RULRESOLVE = BASE_URL_REMOTEDOWNLOAD + "/urlResolve";      // 离线url解析
        URL_REMOTEDOWNLOAD_BTCHECK = BASE_URL_REMOTEDOWNLOAD + "/btCheck";           // bt种子解析
        URL_REMOTEDOWNLOAD_LISTPEER = BASE_URL_REMOTEDOWNLOAD + "/listPeer";        //获取所有设备列表
        URL_REMOTEDOWNLOAD_LIST = BASE_URL_REMOTEDOWNLOAD + "/list";        // 查询任务列表
        URL_REMOTEDOWNLOAD_CREATETASK = BASE_URL_REMOTEDOWNLOAD + "/createTask";      // 创建下载普通任务
        URL_REMOTEDOWNLOAD_CREATEBTTASK = BASE_URL_REMOTEDOWNLOAD + "/createBtTask";      // 创建下载BT任务
        URL_REMOTEDOWNLOAD_PAUSE = BASE_URL_REMOTEDOWNLOAD + "/pause";      // 暂停任务
        URL_REMOTEDOWNLOAD_START = BASE_URL_REMOTEDOWNLOAD + "/start";      // 开始任务
        URL_REMOTEDOWNLOAD_DELETE = BASE_URL_REMOTEDOWNLOAD + "/del";      // 删除任务
        URL_REMOTEDOWNLOAD_GETBTSUBLIST = BASE_URL_REMOTEDOWNLOAD + "/getBtSubList";        // 获取BT任务的文件列表
        URL_REMOTEDOWNLOAD_BIND = BASE_URL_REMOTEDOWNLOAD + "/bind";          // 绑定设备
        URL_REMOTEDOWNLOAD_UNBIND = BASE_URL_REMOTEDOWNLOAD + "/unbind";        // 解绑设备
        URL_REMOTEDOWNLOAD_SETTING = BASE_URL_REMOTEDOWNLOAD + "/settings";       // 离线设置
        URL_REMOTEDOWNLOAD_GETREMOTEUSERID = BASE_URL_REMOTEDOWNLOAD + "/getremoteuserid";       // 获取离线的remoteuserid
        URL_REMOTEDOWNLOAD_BINDPEER = BASE_URL_REMOTEDOWNLOAD + "/2/bindPeer";       // 绑定设备
        URL_REMOTEDOWNLOAD_GETBINDAUTH = BASE_URL_REMOTEDOWNLOAD + "/getbindauth";       // 获取绑定authcode
        URL_REMOTEDOWNLOAD_SETBINDAUTH = BASE_URL_REMOTEDOWNLOAD + "/setbindauth";       // 设置绑定authcode
        URL_REMOTEDOWNLOAD_LOGIN = BASE_URL_REMOTEDOWNLOAD + "/login";       // 登录
        URL_REMOTEDOWNLOAD_BOXSPACE = BASE_URL_REMOTEDOWNLOAD + "/boxSpace";       // 获取设备空间大小
    }

    /**
     * Mutable; setUpdateUrl overwrites it.
     */
    public static String UPGRADE_FORMAL_URL = "http://upgrade.box.example"; // 升级URL
    
    /**
     * Help pages for diagnosis results; all share one help-page root and are plain mutable
     * strings.
     */
    public static String DIAGNOSE_SOLUTION_BINDDEVICEERROR = "http://site.box.example/help/app/v1.0/binddeviceerror.html"; // 主机无法绑定
    public static String DIAGNOSE_SOLUTION_DEVICENOTLOCAL = "http://site.box.example/help/app/v1.0/devicenotlocal.html"; // 远程设备
    public static String DIAGNOSE_SOLUTION_DEVICEOFFLINE = "http://site.box.example/help/app/v1.0/deviceoffline.html"; // 本地设备
    public static String DIAGNOSE_SOLUTION_NOTCONNECTDISK = "http://site.box.example/help/app/v1.0/notconnectdisk.html"; // 没有硬盘
    public static String DIAGNOSE_SOLUTION_REMOTESTATUSERROR = "http://site.box.example/help/app/v1.0/remotestatuserror.html"; // 无法远程推流
    public static String DIAGNOSE_SOLUTION_REMOTEDEVICEOFFLINE = "http://site.box.example/help/app/v1.0/remotedeviceoffline.html"; // 远程设备无法传输
    public static String DIAGNOSE_SOLUTION_BINDADMINERROR = "http://site.box.example/help/app/v1.0/bindadminerror.html"; // S无法绑定

    public static String SNIFFER_SERVER_KEYWORDSUFFIX_URL = "http://cfg.box-cdn.example/mobile/android/xzb_sniff_config.json"; // 嗅探器关键词过滤地址
    /**
     * Contains one %s in the key parameter, so it must be formatted with the search key before
     * use; the other query parameters are fixed.
     */
    public static String SNIFF_KEYWORD_SUGGEST_URL = "http://m.assistant.example/cgi-bin/finder?key=%s&type=all_suggest&pm=android&versionCode=10630&isVip=0&screenWidth=1080&screenHeight=1920";
    public static String DIAGNOSE_QUESTION_CONFIG_URL = "http://cfg.box-cdn.example/mobile/android/xzb_problem_diagnose.config"; // 常见诊断问题内容

    public static String XZB_CHECK_WEB_URL = "http://cfg.box-cdn.example/common/fanxiazaibao/index.html?client=android"; // 返下载宝测试网页
    
    /**
     * Fixed plugin pages, one per plugin kind.
     */
    public static final String PLUGIN_GALLARY = "http://www.box-site.example/plugin/gallary.html";
    public static final String PLUGIN_BACKUP = "http://www.box-site.example/plugin/backup.html";
    public static final String PLUGIN_CINEMA = "http://www.box-site.example/plugin/cinema.html";
    public static final String PLUGIN_SDCARD_BACKUP = "http://www.box-site.example/plugin/sdcard_backup.html";
    public static final String PLUGIN_PRIVATE = "http://www.box-site.example/plugin/private.html";
    public static final String PLUGIN_COMM = "http://www.box-site.example/plugin/comm.html";
}
