package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.awaitDialog;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import static com.cyvolio.timealbum.ui.StartTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The diagnose screen as the More tab opens it: its probes run against the stand-ins; a healthy
 * box ends in "检测完成" with the internet check passed, a server that cannot be reached shows that
 * step's question, whose answer stays on the screen or ends the questions, and without a network
 * the diagnose ends with the question from the app's own default config.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseNewActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("diagnose-disk").toFile());
        // A single solution at question number 0. Its left button does not restart the diagnose,
        // and the test below expects the toastMsg text on the screen's status line after that
        // answer; its right button is flagged to restart.
        JSONObject item = new JSONObject().put("questionCategory", 100006).put("questionNumber", 0)
                .put("questionContent", "路由器能打开网页吗？")
                .put("buttonItemLeft", new JSONObject().put("buttonText", "不能").put("isRestartDiagnose", false))
                .put("buttonItemRight", new JSONObject().put("buttonText", "能").put("isRestartDiagnose", true))
                .put("toastMsg", "请重启路由器后再试");
        // The services serve this array as the diagnose question list: one category holding one
        // solution.
        standIns.services.setDiagnoseQuestions(new JSONArray().put(new JSONObject().put("questionCategory", 100006)
                .put("solutionList", new JSONArray().put(item))));
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Before
    public void pointTheProbes() {
        String services = standIns.services.url();
        UrlConfig.setCfgBaseUrl(services);
        UrlConfig.setDnsCheckUrls(services + "/dns_hijack.js", services + "/dns_hijack.js");
    }

    /** A port nobody listens on. */
    static String nobodyListens() throws Exception {
        // Port 0 lets the system pick a free loopback port; closing the socket at once leaves a
        // port with no listener, so connections to it are refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        return "http://127.0.0.1:" + closed.getLocalPort();
    }

    /**
     * Returns the function text of each row in list order.
     */
    static List<String> steps(DiagnoseNewActivity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.ls_diagnose)).getAdapter();
        List<String> steps = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            steps.add(((DiagnoseItem) adapter.getItem(i)).function);
        }
        return steps;
    }

    @Test
    public void aHealthyBoxPassesEveryProbe() throws Exception {
        signInWithBox(standIns, "diagnose-user");
        final DiagnoseNewActivity screen = Robolectric.buildActivity(DiagnoseNewActivity.class).setup().get();
        // The diagnose starts only when the start button is tapped.
        screen.findViewById(R.id.layout_diagnose_btn).performClick();
        final TextView tips = (TextView) screen.findViewById(R.id.tv_diagnoseing_tips);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "检测完成".equals(tips.getText().toString());
            }
        });
        assertTrue(steps(screen).contains("网络连接成功"));
        assertTrue(steps(screen).contains("账号已经关联设备"));
    }

    /**
     * Diagnoses for a new user while the server cannot be reached by name or by address, up to its
     * question.
     */
    static DiagnoseNewActivity diagnoseWithoutServer(String user) throws Exception {
        signInWithBox(standIns, user);
        String missing = nobodyListens();
        UrlConfig.setDnsCheckUrls(missing + "/dns_hijack.js", missing + "/dns_hijack.js");
        // The first fallback base is the dead port and the other four are empty, so every fallback
        // route fails along with the DNS check.
        UrlConfig.setDnsFallbackBases(UrlConfig.backupDomainBases, new String[]{missing, "", "", "", ""});
        DiagnoseNewActivity screen = Robolectric.buildActivity(DiagnoseNewActivity.class).setup().get();
        screen.findViewById(R.id.layout_diagnose_btn).performClick();
        // Returns once the question dialog is showing; callers then read it from ShadowDialog.
        awaitDialog(ConfirmDialog.class);
        return screen;
    }

    @Test
    public void anUnreachableServerAsksItsQuestion() throws Exception {
        DiagnoseNewActivity screen = diagnoseWithoutServer("diagnose-user2");
        ConfirmDialog question = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(steps(screen).contains("无法连接到下载宝服务器"));
        assertEquals("路由器能打开网页吗？", ((TextView) question.findViewById(R.id.dlg_content)).getText().toString());
        // The left answer does not restart the diagnose: its message goes to the status line and
        // the restart button becomes visible.
        question.findViewById(R.id.dlg_left_btn).performClick();
        assertEquals("请重启路由器后再试", ((TextView) screen.findViewById(R.id.tv_diagnose_status)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_restart_diagnose).getVisibility());
    }

    @Test
    public void answeringTheLastQuestionEndsTheQuestions() throws Exception {
        DiagnoseNewActivity screen = diagnoseWithoutServer("diagnose-user4");
        // The category has only one question, so after the right answer no further dialog is
        // shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_restart_diagnose).getVisibility());
    }

    @Test
    public void withoutANetworkTheDiagnoseEndsWithItsQuestion() throws Exception {
        signInWithBox(standIns, "diagnose-user3");
        // The phone's network is gone: no active network, Wi-Fi and mobile data off, no config server.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // The config server is dead as well, so the question shown has to come from the app's own
        // default config.
        UrlConfig.setCfgBaseUrl(nobodyListens());
        DiagnoseNewActivity screen = Robolectric.buildActivity(DiagnoseNewActivity.class).setup().get();
        settle(2000); // the user taps once the screen is up
        screen.findViewById(R.id.layout_diagnose_btn).performClick();
        ConfirmDialog question = (ConfirmDialog) awaitDialog(ConfirmDialog.class);
        assertEquals("手机没有网络。是否已打开WiFi并连上下载宝所在的路由器？",
                ((TextView) question.findViewById(R.id.dlg_content)).getText().toString());
        // The network check is the only step listed, so the diagnose stops at that first probe.
        assertEquals(Arrays.asList("手机网络已关闭"), steps(screen));
    }
}
