package com.cyvolio.timealbum.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;
import com.cyvolio.timealbum.ui.xzbmain.banner.BannerAdWebViewActivity;
import com.cyvolio.timealbum.ui.zqb_ref.LimitVisitGuideWebActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

/** Job 6: the shop, the home banner's page and the limited-device guide, served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private static StandIns standIns;

    @BeforeClass
    public static void up() throws Exception {
        standIns = StartTests.standInsUp();
    }

    @AfterClass
    public static void down() {
        standIns.stop();
    }

    @Before
    public void signedIn() throws Exception {
        StartTests.onWifi();
        StartTests.booted();
        StartTests.signIn(standIns);
    }

    private static String loaded(Activity screen) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        page.disconnect();
        return url;
    }

    @Test
    public void theShopOpensThroughTheJumpPageAndCanCloseItself() throws Exception {
        BuyDeviceWebViewActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "v_an_xzb_more");
        BuyDeviceWebViewActivity shop = StartTests.launch(StartTests.nextStarted());
        String url = loaded(shop);
        assertTrue(url.startsWith(UrlConfig.jumpUrlPrefix + Uri.encode(UrlConfig.shopReferUrl + "v_an_xzb_more")));
        BuyDeviceWebViewActivity.BuyDeviceJsBridge page = shop.new BuyDeviceJsBridge();
        assertEquals(String.valueOf(StartTests.USER_ID), page.getUserId());
        page.finishPage();
        StartTests.settle(100);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void theHomeBannerOpensItsPage() throws Exception {
        AppPreferences.getInstance().setFirstStart(false);
        XZBMainActivity main = Robolectric.buildActivity(XZBMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XZBMainActivity.class)).setup().get();
        StartTests.settle(2000);
        View banner = main.findViewById(R.id.xzb_main_ad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent next = StartTests.nextStarted();
        assertEquals(BannerAdWebViewActivity.class.getName(), next.getComponent().getClassName());
        Activity page = StartTests.launch(next);
        assertEquals(next.getStringExtra(BannerAdWebViewActivity.EXTRA_JUMP_URL), loaded(page));
    }

    @Test
    public void theLimitGuideCarriesTheUser() throws Exception {
        LimitVisitGuideWebActivity.startWithUrl(Robolectric.buildActivity(Activity.class).setup().get(), UrlConfig.commPageUrl);
        Activity guide = StartTests.launch(StartTests.nextStarted());
        assertEquals(UrlConfig.commPageUrl + "?userid=" + StartTests.USER_ID + "&jumpkey="
                + LoginHelper.getInstance().getUserInfo().getJumpKey() + "&referfrom=v_an_xzb_zqblimit", loaded(guide));
    }
}
