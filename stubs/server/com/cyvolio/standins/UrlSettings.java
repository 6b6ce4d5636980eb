package com.cyvolio.standins;

import com.cyvolio.sniffer.SnifferManager;
import com.cyvolio.thundercomponent.model.search.SearchUrl;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSniffer;
import com.cyvolio.timealbum.tools.UrlConfig;

/**
 * Points the app's URL table (tools.UrlConfig) at the stand-ins. Not a stand-in itself.
 */
final class UrlSettings {

    private UrlSettings() {
    }

    static void point(StandIns s) {
        // 127.0.0.1 is where the stand-ins are, so "no address" needs another value
        UrlConfig.setLoopbackHost(UrlConfig.INVALID_IP);
        UrlConfig.setLanSearchHosts(s.box.host(), s.box.host());
        UrlConfig.setLanSearchPorts(s.searchPort, s.searchPort);
        UrlConfig.setDmBaseUrl(s.dm.url());
        UrlConfig.setCloudBaseUrl(s.yc.url());
        UrlConfig.setDtBaseUrl(s.relay.url());
        // setDtHost also re-asks the device list for the signed-in user; at start there is none
        UrlConfig.dtHost = s.relay.host();
        UrlConfig.setUpgradeBaseUrl(s.services.url());
        String services = s.services.url();
        UrlConfig.setDnsCheckUrls(services + "/dns_hijack.js", services + "/dns_hijack.js");
        UrlConfig.setNetCheckUrl(services + "/");
        String[] bases = {s.dm.url(), s.yc.url(), s.relay.url(), services, s.relay.host()};
        UrlConfig.setDnsFallbackBases(bases, bases);
        UrlConfig.setLogServerUrl(services);
        UrlConfig.tagsBaseUrl = services;
        UrlConfig.setYingbaApkUrl(s.search.url() + "/files/client.apk");
        UrlConfig.setLixianServerUrl(s.lixian.url() + "/");
        UrlConfig.setPartnerApiBaseUrl(services);
        UrlConfig.setPluginPageBaseUrl(services);
        UrlConfig.setShopBaseUrls(services, services);
        UrlConfig.setConfigBaseUrl(services);
        UrlConfig.setHelpBaseUrl(services);
        UrlConfig.setCfgBaseUrl(services);
        UrlConfig.setShareSettingBaseUrl(services);
        SnifferManager.setConfigUrl(s.search.url() + "/android_sniff-product.json");
        ThunderSniffer.setSnifferServerUrl(s.search.url());
        SearchUrl.setBaseUrls(s.search.url(), s.search.url());
        UrlConfig.sniffConfigUrl = s.search.url() + "/mobile/android/sniff_config.json";
        UrlConfig.setSearchUrlFormat(s.search.url()
                + "/cgi-bin/finder?key=%s&type=all_suggest&pm=android&versionCode=10630&isVip=0&screenWidth=1080&screenHeight=1920");
        UrlConfig.memberInfoUrl = services + "/cache";
        UrlConfig.hotSearchKeyUrl = s.search.url() + "/cgi-bin/baidureci?tab=movie";
        UrlConfig.hotSitesUrl = s.search.url() + "/config/hotsites";
        UrlConfig.favoritesUrl = s.search.url() + "/cgi-bin/favorites?";
    }
}
