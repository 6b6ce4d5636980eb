/*
 * Drives the app's web screens under Robolectric against the StandIns servers, which start once
 * per class, and each test begins with the app on Wi-Fi, booted and signed in. Each test launches
 * a screen and reads the URL its web view last loaded, checking with a real HTTP request that the
 * server answers 200. It then calls the JavaScript bridge objects the screen registers. The
 * pageStarts helper feeds the web view client a page-start event, so the bridge tests can check
 * that methods answer for the loaded page and refuse once a page on another host has started.
 */
package com.cyvolio.timealbum.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/** Job 6: the shop, the home banner's page and the limited-device guide, served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Created once in up and stopped in down, so every test in the class talks to the same servers
     * and to whatever state they keep between tests.
     */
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
        // Runs before each test: network first, then boot, then sign-in against standIns, so each
        // test starts from a signed-in user.
        StartTests.onWifi();
        StartTests.booted();
        StartTests.signIn(standIns);
    }

    /**
     * Fails the test both when the screen loads the wrong address and when nothing answers there,
     * since the caller compares the returned URL and this asserts status 200; the connection is
     * closed before returning. Throws if nothing was loaded, because new URL(null) is malformed.
     */
    private static String loaded(Activity screen) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        page.disconnect();
        return url;
    }

    /** The web view reports that it now shows the page at url, as it does for each page. */
    private static void pageStarts(Activity screen, String url) {
        WebView web = (WebView) screen.findViewById(R.id.webView);
        // Only the client's onPageStarted is called, with a null favicon; no page is fetched.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    /** The object a page's script reaches under name. */
    private static Object bridge(Activity screen, String name) {
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getJavascriptInterface(name);
    }

    /** Calls a bridge method by name, as the web view does for the page's script. */
    private static Object call(Object bridge, String method) throws Exception {
        // getMethod finds only public methods with no parameters, and setAccessible lets the call
        // through even when the bridge class itself is not public. The method's return value, null
        // included, is handed back for the key tests to compare; exceptions thrown by it arrive
        // wrapped in InvocationTargetException.
        Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(bridge);
    }

    @Test
    public void theShopOpensThroughTheJumpPageAndCanCloseItself() throws Exception {
        BuyDeviceWebViewActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "v_an_xzb_more");
        BuyDeviceWebViewActivity shop = StartTests.launch(StartTests.nextStarted());
        String url = loaded(shop);
        // The loaded URL must begin with the jump prefix followed by the Uri-encoded refer URL
        // with the referrer appended; startsWith leaves room for further parameters after it.
        assertTrue(url.startsWith(UrlConfig.jumpUrlPrefix + Uri.encode(UrlConfig.shopReferUrl + "v_an_xzb_more")));
        // The bridge is made directly as an inner instance of the shop, not looked up by name; its
        // getUserId must equal StartTests.USER_ID as text.
        BuyDeviceWebViewActivity.BuyDeviceJsBridge page = shop.new BuyDeviceJsBridge();
        assertEquals(String.valueOf(StartTests.USER_ID), page.getUserId());
        page.finishPage();
        // Whether the page finished is checked only after settle, not right after finishPage.
        StartTests.settle(100);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void theHomeBannerOpensItsPage() throws Exception {
        // Clears the first-start flag before the main screen is built, as both banner tests do.
        AppPreferences.getInstance().setFirstStart(false);
        XZBMainActivity main = Robolectric.buildActivity(XZBMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XZBMainActivity.class)).setup().get();
        // Gives the main screen time before the banner's visibility is checked.
        StartTests.settle(2000);
        View banner = main.findViewById(R.id.xzb_main_ad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent next = StartTests.nextStarted();
        assertEquals(BannerAdWebViewActivity.class.getName(), next.getComponent().getClassName());
        Activity page = StartTests.launch(next);
        // The page must load exactly the URL the banner intent carried in EXTRA_JUMP_URL, and that
        // URL must answer 200.
        assertEquals(next.getStringExtra(BannerAdWebViewActivity.EXTRA_JUMP_URL), loaded(page));
    }

    @Test
    public void theBannerPageOpensAppsButAPageReachedOnAnotherHostCannot() throws Exception {
        AppPreferences.getInstance().setFirstStart(false);
        XZBMainActivity main = Robolectric.buildActivity(XZBMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XZBMainActivity.class)).setup().get();
        StartTests.settle(2000);
        main.findViewById(R.id.xzb_main_ad).performClick();
        Activity page = StartTests.launch(StartTests.nextStarted());
        BannerAdWebViewActivity.AdWebJsInterface mobileClient =
                (BannerAdWebViewActivity.AdWebJsInterface) bridge(page, "mobileClient");
        String app = page.getPackageName();

        // With the loaded page reported as started, mobileClient treats the app's own package as
        // installed, openApp succeeds and the next started intent targets that package.
        pageStarts(page, loaded(page));
        assertTrue(mobileClient.isAppInstalled(app));
        assertTrue(mobileClient.openApp(app));
        assertEquals(app, StartTests.nextStarted().getComponent().getPackageName());

        // After a page on another host starts, the same calls return false and openBrowser starts
        // nothing, so nextStarted yields null.
        pageStarts(page, "http://www.example.com/");
        assertFalse(mobileClient.isAppInstalled(app));
        assertFalse(mobileClient.openApp(app));
        mobileClient.openBrowser("http://www.example.com/other.html");
        assertNull(StartTests.nextStarted());
    }

    @Test
    public void theLimitGuideCarriesTheUser() throws Exception {
        LimitVisitGuideWebActivity.startWithUrl(Robolectric.buildActivity(Activity.class).setup().get(), UrlConfig.commPageUrl);
        Activity guide = StartTests.launch(StartTests.nextStarted());
        // Compared exactly, so both the parameter order and the fixed referfrom value matter:
        // userid, then the signed-in user's jump key, then referfrom.
        assertEquals(UrlConfig.commPageUrl + "?userid=" + StartTests.USER_ID + "&jumpkey="
                + LoginHelper.getInstance().getUserInfo().getJumpKey() + "&referfrom=v_an_xzb_zqblimit", loaded(guide));
    }

    @Test
    public void theLimitGuideHandsTheUsersKeysToItsOwnPagesOnly() throws Exception {
        LimitVisitGuideWebActivity.startWithUrl(Robolectric.buildActivity(Activity.class).setup().get(), UrlConfig.commPageUrl);
        Activity guide = StartTests.launch(StartTests.nextStarted());
        Object share = bridge(guide, "share");

        pageStarts(guide, loaded(guide));
        String session = LoginHelper.getInstance().getUserInfo().getSessionId();
        String jumpKey = LoginHelper.getInstance().getUserInfo().getJumpKey();
        assertNotNull(session);
        assertNotNull(jumpKey);
        // Session id and jump key were asserted non-null above, so a null from both sides cannot
        // pass here; while the guide's own page is current both are handed out.
        assertEquals(session, call(share, "getSessionToken"));
        assertEquals(jumpKey, call(share, "getJumpKey"));

        // Once another host's page has started, both bridge methods return null.
        pageStarts(guide, "http://www.example.com/");
        assertNull(call(share, "getSessionToken"));
        assertNull(call(share, "getJumpKey"));
    }
}
