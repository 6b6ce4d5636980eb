package com.cyvolio.timealbum.tools;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;

/**
 * Url地址管理
 */
public class UrlConfig {

    public static final String
            pcUrl = "http://pc.app.example",
            dmUrl = "http://dm.box.example",
            dtUrl = "http://dt.box.example",
            dtBackupUrl = "http://dt.box.example",
            pcPortUrl = "http://pc.app.example:8182",
            ycPortUrl = "http://yc.box.example:8182",
            serverIpUrl = "http://203.0.113.10";

    public static final String errorCode = "-101";
    public static String gUrl = "http://box.example/g?";
    public static String dmBaseUrl = "http://dm.box.example";
    public static String dtBaseUrl = "http://dt.box.example";
    /**
     * Replaced by setDtHost, which also moves devices that still use this default host.
     */
    public static String dtHost = "dt.box.example";
    /**
     * Set through setCloudBaseUrl; ycPortUrl until then.
     */
    public static String cloudBaseUrl = ycPortUrl;


    public static String
            httpDnsUrl = "http://partner-api.box.example/rope/httpDns?",
            createSharesUrl = "http://partner-api.box.example/rope/share/createShares",
            qrcodeDeviceInfoUrl = "http://partner-api.box.example/qrcode/diviceInfo?",
            pushUrl = "http://partner-api.box.example/rope/ios/push";


    public static String
            backupPageUrl = "http://app.example/plugin/backup.html", //备份页
            cinemaPageUrl = "http://app.example/plugin/cinema.html", //电影院页
            privatePageUrl = "http://app.example/plugin/private.html", //私密文件夹

            gallaryPageUrl = "http://app.example/plugin/gallary.html", //照片备份页
            sdcardBackupPageUrl = "http://app.example/plugin/sdcard_backup.html", //SDCARD备份
            commPageUrl = "http://app.example/plugin/comm.html",  // 通用模板配置
            adConfigUrl = "http://configs.app.example/android_ad-prod.json",// 广告配置
            deviceConfigUrl = "http://configs.app.example/android_device-prod.json", // 设备配置
            settingConfigUrl = "http://configs.app.example/android_setting-prod.json"; // 设置入口配置

    /**
     * The shop page for buying a box (its address goes in the jump page's u1 parameter).
     */
    public static String
            jumpUrlPrefix = "http://jump.example/jump/?u1=",
            shopReferUrl = "http://shop.example/?referfrom=";


    /**
     * Replaced only through setUpgradeBaseUrl; no URLs here are derived from it.
     */
    public static String upgradeBaseUrl = "http://upgrade.box.example";

    /**
     * DnsHijackUtil reads a tag from these two files to tell whether the primary or the backup
     * domain still reaches our servers.
     */
    public static String dnsCheckPrimaryUrl = "http://service.primary.example/dns_hijack.js";
    public static String dnsCheckBackupUrl = "http://service.backup.example/dns_hijack.js";

    /**
     * The bases DnsHijackUtil switches to: dm, cloud, dt, upgrade and the dt host, first on the
     * backup domain, then as fixed addresses.
     */
    public static String[] backupDomainBases = {"http://service.backup.example", "http://cloud.backup.example:8182",
            "http://detect.backup.example", "http://update.backup.example", "detect.backup.example"};
    public static String[] backupIpBases = {"http://203.0.113.10", "http://203.0.113.10:8182",
            "http://203.0.113.10", "http://203.0.113.20", "203.0.113.11"};

    /**
     * Where logs go until the box's log config names another server.
     */
    public static String logServerUrl = "http://logserver.example";

    /**
     * A page on the open internet that the diagnose screen fetches to tell whether the phone is
     * online.
     */
    public static String netCheckUrl = "http://www.163.com";

    /**
     * The movie app that the Yingba guide offers.
     */
    public static String yingbaApkUrl = "http://download.example/static/android_client/client.apk";

    /**
     * The offline-space server that common/lixian posts its binary packages to.
     */
    public static String lixianServerUrl = "http://lixian.example/";

    /**
     * The share-settings server that keeps the user's nearby-share switch (net/observable/NearbySettingsObservable).
     */
    public static String shareSettingBaseUrl = "http://interface.cloudshare.example";


    /**
     * The derived URL fields stay null until this method or one of the base setters runs. Each
     * setter already rebuilds its own group. The bases are kept as they are, so addresses set
     * before the app starts (the stand-ins') survive it.
     */
    public static void initUrls() {
        setDmBaseUrl(dmBaseUrl);
        setCloudBaseUrl(cloudBaseUrl);
        setDtBaseUrl(dtBaseUrl);
        buildUserUrls();
        buildCloudUrls();
    }

    /**
     * 设置域名
     *
     * @param dmBaseUrl 设置域名地址
     */
    public static void setDmBaseUrl(String dmBaseUrl) {
        // Assign through this setter so the user URLs are rebuilt. Writing the field directly
        // would leave them on the old host.
        UrlConfig.dmBaseUrl = dmBaseUrl;
        buildUserUrls();
    }


    /**
     * @param cloudBaseUrl 设置域名地址
     */
    public static void setCloudBaseUrl(String cloudBaseUrl) {
        // Rebuilds every cloud URL from the new base.
        UrlConfig.cloudBaseUrl = cloudBaseUrl;
        buildCloudUrls();
    }

    /**
     * @param dtBaseUrl 设置域名地址
     */
    public static void setDtBaseUrl(String dtBaseUrl) {
        // No URLs are derived from dtBaseUrl here, so nothing is rebuilt.
        UrlConfig.dtBaseUrl = dtBaseUrl;
    }

    /**
     * @param upgradeBaseUrl 设置域名地址
     */
    public static void setUpgradeBaseUrl(String upgradeBaseUrl) {
        UrlConfig.upgradeBaseUrl = upgradeBaseUrl;
    }

    public static void setDtHost(String dtHost) {
        UrlConfig.dtHost = dtHost;

        // 使用默认域名的设备改用新域名
        for (XLDevice device : XZBDeviceManager.getInstance().getRealDevices()) {
            // Only devices whose getDefaultPassword() equals the default dt host are switched to
            // the new host; the others keep their value.
            if (device.getDefaultPassword().equals("dt.box.example")) {
                device.setDefaultPassword(dtHost);
            }
        }
        // Needs a logged-in user, because getUserInfo() is dereferenced. The device list is
        // then re-requested with the tag "setdomain".
        XZBDeviceManager.getInstance().requestDeviceList(
                LoginHelper.getInstance().getUserInfo().getUserId()
                , "setdomain");
    }


    public static void setDnsCheckUrls(String primaryUrl, String backupUrl) {
        dnsCheckPrimaryUrl = primaryUrl;
        dnsCheckBackupUrl = backupUrl;
    }

    /**
     * Each array holds dm, cloud, dt and upgrade base URLs, then the dt host.
     */
    public static void setDnsFallbackBases(String[] domainBases, String[] ipBases) {
        backupDomainBases = domainBases;
        backupIpBases = ipBases;
    }

    public static void setLogServerUrl(String url) {
        logServerUrl = url;
    }

    public static void setNetCheckUrl(String url) {
        netCheckUrl = url;
    }

    public static void setYingbaApkUrl(String url) {
        yingbaApkUrl = url;
    }

    public static void setLixianServerUrl(String url) {
        lixianServerUrl = url;
    }

    public static void setShareSettingBaseUrl(String baseUrl) {
        shareSettingBaseUrl = baseUrl;
    }

    public static void setPartnerApiBaseUrl(String baseUrl) {
        httpDnsUrl = baseUrl + "/rope/httpDns?";
        createSharesUrl = baseUrl + "/rope/share/createShares";
        qrcodeDeviceInfoUrl = baseUrl + "/qrcode/diviceInfo?";
        pushUrl = baseUrl + "/rope/ios/push";
    }

    /**
     * Feature pages under baseUrl + "/plugin/".
     */
    public static void setPluginPageBaseUrl(String baseUrl) {
        backupPageUrl = baseUrl + "/plugin/backup.html";
        cinemaPageUrl = baseUrl + "/plugin/cinema.html";
        privatePageUrl = baseUrl + "/plugin/private.html";
        gallaryPageUrl = baseUrl + "/plugin/gallary.html";
        sdcardBackupPageUrl = baseUrl + "/plugin/sdcard_backup.html";
        commPageUrl = baseUrl + "/plugin/comm.html";
    }

    /**
     * The jump page and the shop behind it.
     */
    public static void setShopBaseUrls(String jumpBaseUrl, String shopBaseUrl) {
        jumpUrlPrefix = jumpBaseUrl + "/jump/?u1=";
        shopReferUrl = shopBaseUrl + "/?referfrom=";
    }

    /**
     * The ad, device name and settings JSON.
     */
    public static void setConfigBaseUrl(String baseUrl) {
        adConfigUrl = baseUrl + "/android_ad-prod.json";
        deviceConfigUrl = baseUrl + "/android_device-prod.json";
        settingConfigUrl = baseUrl + "/android_setting-prod.json";
    }

    /**
     * The help pages and the QR-code prefix printed on boxes.
     */
    public static void setHelpBaseUrl(String baseUrl) {
        gUrl = baseUrl + "/g?";
        bindDeviceErrorHelpUrl = baseUrl + "/help/app/v1.0/binddeviceerror.html";
        deviceNotLocalHelpUrl = baseUrl + "/help/app/v1.0/devicenotlocal.html";
        deviceOfflineHelpUrl = baseUrl + "/help/app/v1.0/deviceoffline.html";
        notConnectDiskHelpUrl = baseUrl + "/help/app/v1.0/notconnectdisk.html";
        remoteStatusErrorHelpUrl = baseUrl + "/help/app/v1.0/remotestatuserror.html";
        remoteDeviceOfflineHelpUrl = baseUrl + "/help/app/v1.0/remotedeviceoffline.html";
        bindAdminErrorHelpUrl = baseUrl + "/help/app/v1.0/bindadminerror.html";
        for (int i = 0; i < qaPageUrls.length; i++) {
            qaPageUrls[i] = baseUrl + "/help/app/v1.0/qa" + i + ".html";
        }
        moreHelpUrl = baseUrl + "/help/app/v1.0/service.html";
    }

    /**
     * The sniffer keywords, the diagnose questions and the pairing page.
     */
    public static void setCfgBaseUrl(String baseUrl) {
        sniffConfigUrl = baseUrl + "/mobile/android/sniff_config.json";
        problemDiagnoseConfigUrl = baseUrl + "/mobile/android/problem_diagnose.config";
        fanPageUrl = baseUrl + "/common/fan/index.html?client=android";
    }

    public static void setSearchUrlFormat(String urlFormat) {
        searchUrlFormat = urlFormat;
    }

    /**
     * The address that stands for "no address" in device records; devices reported at it are
     * offline.
     */
    public static void setLoopbackHost(String host) {
        loopbackHost = host;
    }

    private static void buildUserUrls() {
        //用户绑定
        bindUrl = dmBaseUrl + "/xiazaibao/user/bind";
        //用户解绑
        unbindUrl = dmBaseUrl + "/xiazaibao/user/unbind";
        //枚举设备
        queryDeviceUrl = dmBaseUrl + "/xiazaibao/user/querydevice";
        //设备更名
        updateDeviceUrl = dmBaseUrl + "/xiazaibao/user/updatedevice";
        //设备管理权替换
        substituteUrl = dmBaseUrl + "/xiazaibao/user/substitute";
        //查询白名单
        queryWhitelistUrl = dmBaseUrl + "/xiazaibao/user/querywhitelist";
        //查询帐号
        queryAccountUrl = dmBaseUrl + "/xiazaibao/user/queryaccount";
        //解绑SlaveId
        unbindSlaveIdUrl = dmBaseUrl + "/xiazaibao/user/unbind_slaveid";
        //修改设备别名
        updateDeviceAliasUrl = dmBaseUrl + "/xiazaibao/user/updatedevicealias";
        //反馈
        userFeedbackUrl = dmBaseUrl + ":9001/diagnostic/userfeedback";
        // 盒子重置接口
        resetUrl = dmBaseUrl + "/xiazaibao/user/reset?resettype=0";
        //查询盒子状态
        queryBoxStatusUrl = dmBaseUrl + "/xiazaibao/user/queryboxstatus";

        //查询log level
        deviceLogConfigUrl = dmBaseUrl + "/xiazaibao/user/get_device_log_config";

        //设置log level
        setDeviceLogLevelUrl = dmBaseUrl + "/xiazaibao/user/set_device_log_level";

        // 查询admin接口
        getAdminUrl = dmBaseUrl + "/xiazaibao/user/getadmin";

        // 查询绑定授权接口
        getBindAuthUrl = dmBaseUrl + "/xiazaibao/user/get_bindauth";

        // 查询固件升级进度
        queryUpgradeProgressUrl = dmBaseUrl + "/xiazaibao/user/query_upgrade_progress";
    }

    private static void buildCloudUrls() {
        resolveUrl = cloudBaseUrl + "/urlResolve";
        btCheckUrl = cloudBaseUrl + "/btCheck";
        listPeerUrl = cloudBaseUrl + "/listPeer";
        listUrl = cloudBaseUrl + "/list";
        createTaskUrl = cloudBaseUrl + "/createTask";
        createBtTaskUrl = cloudBaseUrl + "/createBtTask";
        pauseUrl = cloudBaseUrl + "/pause";
        startUrl = cloudBaseUrl + "/start";
        deleteUrl = cloudBaseUrl + "/del";
        getBtSubListUrl = cloudBaseUrl + "/getBtSubList";
        cloudBindUrl = cloudBaseUrl + "/bind";
        cloudUnbindUrl = cloudBaseUrl + "/unbind";
        settingsUrl = cloudBaseUrl + "/settings";
        getRemoteUserIdUrl = cloudBaseUrl + "/getremoteuserid";
        bindPeerUrl = cloudBaseUrl + "/2/bindPeer";
        cloudGetBindAuthUrl = cloudBaseUrl + "/getbindauth";
        cloudSetBindAuthUrl = cloudBaseUrl + "/setbindauth";
        loginUrl = cloudBaseUrl + "/login";
        boxSpaceUrl = cloudBaseUrl + "/boxSpace";
    }

    /**
     * These stay null until buildUserUrls runs.
     */
    public static String bindUrl;
    public static String unbindUrl;
    public static String queryDeviceUrl;
    public static String updateDeviceUrl;
    public static String substituteUrl;
    public static String queryWhitelistUrl;
    public static String queryAccountUrl;
    public static String unbindSlaveIdUrl;
    public static String updateDeviceAliasUrl;
    public static String userFeedbackUrl;
    public static String resetUrl;
    public static String queryBoxStatusUrl;
    public static String deviceLogConfigUrl;
    public static String setDeviceLogLevelUrl;
    public static String getAdminUrl;
    public static String getBindAuthUrl;
    public static String queryUpgradeProgressUrl;

    /**
     * These stay null until buildCloudUrls runs.
     */
    public static String resolveUrl;
    public static String btCheckUrl;
    public static String listPeerUrl;
    public static String listUrl;
    public static String createTaskUrl;
    public static String createBtTaskUrl;
    public static String pauseUrl;
    public static String startUrl;
    public static String deleteUrl;
    public static String getBtSubListUrl;
    public static String cloudBindUrl;
    public static String cloudUnbindUrl;
    public static String settingsUrl;
    public static String getRemoteUserIdUrl;
    public static String bindPeerUrl;
    public static String cloudGetBindAuthUrl;
    public static String cloudSetBindAuthUrl;
    public static String loginUrl;
    public static String boxSpaceUrl;

    public static String bindDeviceErrorHelpUrl = "http://box.example/help/app/v1.0/binddeviceerror.html";
    public static String deviceNotLocalHelpUrl = "http://box.example/help/app/v1.0/devicenotlocal.html";
    public static String deviceOfflineHelpUrl = "http://box.example/help/app/v1.0/deviceoffline.html";
    public static String notConnectDiskHelpUrl = "http://box.example/help/app/v1.0/notconnectdisk.html";
    public static String remoteStatusErrorHelpUrl = "http://box.example/help/app/v1.0/remotestatuserror.html";
    public static String remoteDeviceOfflineHelpUrl = "http://box.example/help/app/v1.0/remotedeviceoffline.html";
    public static String bindAdminErrorHelpUrl = "http://box.example/help/app/v1.0/bindadminerror.html";
    /** The help-and-feedback screen's question pages, in its list order, and its last row's page. */
    public static String[] qaPageUrls = {"http://box.example/help/app/v1.0/qa0.html", "http://box.example/help/app/v1.0/qa1.html",
            "http://box.example/help/app/v1.0/qa2.html", "http://box.example/help/app/v1.0/qa3.html", "http://box.example/help/app/v1.0/qa4.html",
            "http://box.example/help/app/v1.0/qa5.html", "http://box.example/help/app/v1.0/qa6.html"};
    public static String moreHelpUrl = "http://box.example/help/app/v1.0/service.html";

    public static String sniffConfigUrl = "http://cfg.app.example/mobile/android/sniff_config.json";

    /**
     * The single %s takes the search key; the other query values are fixed.
     */
    public static String searchUrlFormat = "http://m.assistant.example/cgi-bin/finder?key=%s&type=all_suggest&pm=android&versionCode=10630&isVip=0&screenWidth=1080&screenHeight=1920";

    public static String problemDiagnoseConfigUrl = "http://cfg.app.example/mobile/android/problem_diagnose.config";

    public static String fanPageUrl = "http://cfg.app.example/common/fan/index.html?client=android";

    public static String loopbackHost = "127.0.0.1";

    /**
     * Where the LAN search goes: the box discovery request (UDP 19000) and the SSDP M-SEARCH
     * (UDP 1900).
     */
    public static String lanSearchHost = "255.255.255.255";
    public static String ssdpHost = "239.255.255.250";

    /** The VIP membership lookup (net/task/RemoteDownload/GetMemberInfoRequest). */
    public static String memberInfoUrl = "http://cache2.vip.service.example:8001/cache";

    /** The recent-files tags server (cloud/net/request: /api/tags). */
    public static String tagsBaseUrl = "http://files.example";

    /** Hot search keywords (net/task/HotSearchKeyRequestTask). */
    public static String hotSearchKeyUrl = "http://m.apphelper.example/cgi-bin/baidureci?tab=movie";

    /** Hot sites and the signed favourites store of resource search (resourcesearch/hotwebsite). */
    public static String hotSitesUrl = "http://m.hotsites.example/config/hotsites";
    public static String favoritesUrl = "http://api.example/cgi-bin/favorites?";

    public static int lanSearchPort = 19000;
    public static int ssdpPort = 1900;

    public static void setLanSearchHosts(String discoveryHost, String ssdpSearchHost) {
        lanSearchHost = discoveryHost;
        ssdpHost = ssdpSearchHost;
    }

    public static void setLanSearchPorts(int discoveryPort, int ssdpSearchPort) {
        lanSearchPort = discoveryPort;
        ssdpPort = ssdpSearchPort;
    }

    /**
     * What the device manager sends for an address it does not know.
     */
    public static String INVALID_IP = "0.0.0.0";

    /**
     * Values are in milliseconds: 5 s, 10 s, 30 s and 120 s.
     */
    public interface TimeoutMs {
        //极短时间
        int shortTimeoutMs = 5 * 1000;
        //中间时间
        int mediumTimeoutMs = 10 * 1000;
        //长时间
        int longTimeoutMs = 30 * 1000;
        // 极长时间
        int veryLongTimeoutMs = 120 * 1000;
    }

    public interface StateCodes {
        int stateNone = 0;
        int stateFirst = 1;
        int stateSecond = 2;
        int stateThird = 3;
        int stateFourth = 4;
    }

    public interface ServerPorts {
        /**
         * Parsed from strings when the interface is initialised, giving 9292 and 81.
         */
        int serverPort1 = Integer.valueOf("9292");
        int serverPort2 = Integer.valueOf("81");
    }

    public interface DevicePorts {
        int devicePort1 = 20080;
        int devicePort2 = 20081;
        int devicePort3 = 28200;
    }

    public interface LocalPorts {
        int localPort1 = 8000;
        int localPort2 = 8100;
        int localPort3 = 8200;
    }

    public interface HttpPorts {
        int httpPort1 = 80;
        int httpPort2 = 81;
        int httpPort3 = 8200;
    }

    /**
     * String forms of the ports. Several values repeat, for example "81" four times.
     */
    public interface PortStrings {
        String port1 = "8200";
        String port2 = "81";
        String port3 = "9292";
        String port4 = "80";
        String port5 = "9000";
        String port6 = "81";
        String port7 = "81";
        String port8 = "8200";
        String port9 = "81";
        String port10 = "19100";
    }

    public interface RequestTypes {
        int type1 = 1;
        int type2 = 2;
        int type3 = 3;
        int type4 = 4;
        int type5 = 5;
        int type6 = 6;
        int type7 = 7;
        int type8 = 8;
        int type9 = 9;
        int type10 = 10;
        int type11 = 11;
    }
}
