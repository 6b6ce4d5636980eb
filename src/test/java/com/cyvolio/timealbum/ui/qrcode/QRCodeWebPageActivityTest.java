package com.cyvolio.timealbum.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.UrlConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

/**
 * The help page for a box that is not on line, as the main screen and the scanner open it: it
 * loads the page and answers the page's script through "mobileClient" (the box id, whether an app
 * is installed, opening or installing an app, leaving the page).
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeWebPageActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("webpage-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void loadsTheHelpPageAndAnswersItsScript() {
        Application app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        QRCodeWebPageActivity.start(from, UrlConfig.fanPageUrl, "730CBAEA-6954-4C1D-8E2F-00000000B0C5", "3");
        Intent started = shadowOf(from).getNextStartedActivity();
        QRCodeWebPageActivity page = Robolectric.buildActivity(QRCodeWebPageActivity.class, started).setup().get();

        WebView web = (WebView) page.findViewById(R.id.app_check_webview);
        assertEquals(UrlConfig.fanPageUrl, shadowOf(web).getLastLoadedUrl());
        QRCodeJSInterface client = (QRCodeJSInterface) shadowOf(web).getJavascriptInterface("mobileClient");
        assertEquals("730CBAEA-6954-4C1D-8E2F-00000000B0C5", client.getDeviceId());
        assertEquals("3", client.getDeviceType());
        assertTrue(client.isAppInstalled(app.getPackageName(), 0));
        assertTrue(!client.isAppInstalled("com.example.not.here", 0));

        client.jumpToApp("com.example.box.tool", "com.example.box.tool.MainActivity", null, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals("com.example.box.tool.MainActivity", open.getComponent().getClassName());

        client.installApp("http://127.0.0.1/box-tool.apk");
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/box-tool.apk"), install.getData());

        client.leavePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
