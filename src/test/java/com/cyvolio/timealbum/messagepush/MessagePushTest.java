/*
 * Drives the app's push handling end to end under Robolectric. StandIns is started once per class
 * on a temporary directory and shared by all tests through a static field. Each test signs users
 * in, feeds push payloads into PushAgent.deliver, and reads what the app sent back from
 * standIns.services.pushes(). Every helper polls through StartTests.await until its condition
 * holds, so no test assumes that a sign-in, push, dialog or notification is ready after a single
 * call. The bind request travels from guest to admin and back to the guest by switching the
 * signed-in user between steps, and the download tests first bind the box so that XZBDeviceManager
 * has a current device whose name becomes the payload's pid.
 */
package com.cyvolio.timealbum.messagepush;

import static com.cyvolio.timealbum.ui.StartTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalDeviceSearchActivity;
import com.cyvolio.timealbum.ui.qrcode.BindDeviceGuideActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Push messages through the Umeng push stand-in, with the partner API stand-in carrying what the
 * app sends: a bind request from the pairing screen reaches the box admin's app, whose answer
 * comes back and binds the box; a finished remote download shows a notification while the app is
 * in the background, and the notification opens the task list; a user who signed out gets no more pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {

    /**
     * Shared by every test in the class and stopped once after the last test, so bindings and
     * pushes made by one test can still be seen by the next; this is why pushTo takes the last
     * match.
     */
    private static StandIns standIns;
    /**
     * The screen a test opened, if any, which closeScreen finishes afterwards; JUnit makes a new
     * instance per test, so it stays null in tests that open no screen.
     */
    private ActivityController<?> controller;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // A fresh temporary directory gives StandIns empty storage for this class; "push-disk" is
        // only the name prefix.
        standIns = StandIns.start(Files.createTempDirectory("push-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Before
    public void turnPushOn() {
        // As BootActivity does at every start.
        MessagePushManager.getInstance().enablePush();
        // Reports an active, connected Wi-Fi network, so any connectivity check in the app sees
        // the phone as online.
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void closeScreen() {
        // isDestroyed guards against a second destroy when a test already ended the screen; the
        // download tests leave their screen paused and stopped, and this completes its lifecycle.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }


    /** On Wi-Fi, entered through the boot screen; frames wait for the clock (StartTests.onWifi). */
    @Before
    public void bootedOnWifi() {
        StartTests.onWifi();
        StartTests.booted();
    }

    /**
     * Switches the phone to the named user and returns that user's id. A signed-in user is logged
     * out first and the method waits for that to finish, so loginByUserName always starts from a
     * logged-out state. Calling it again with a name already used signs that user in anew, which
     * the bind test uses to move between the admin's phone and the guest's.
     */
    static String signIn(String name) throws Exception {
        final LoginHelper login = LoginHelper.getInstance();
        if (!login.getUserInfo().isLoggedOut()) {
            login.logout(true);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return login.getUserInfo().isLoggedOut();
                }
            });
        }
        // Every user here signs in with the password "secret".
        login.loginByUserName(name, "secret", "login", "test");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !login.getUserInfo().isLoggedOut();
            }
        });
        // Read only after the wait, when the user info belongs to the new session.
        return login.getUserInfo().getUserId();
    }

    /** The push service brings the text to the alias once the app holds it. */
    static void deliver(final String alias, final String text) throws Exception {
        // deliver returns false while the app does not hold the alias yet, for example right after
        // a sign-in, so the call is retried until PushAgent accepts it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(alias, "XUNLEI", new UMessage(text));
            }
        });
    }

    /** The last push the partner API took for the alias. */
    static JSONObject pushTo(final String alias) throws Exception {
        // One-slot array so the anonymous Callable, which can only capture final locals, can hand
        // its result out.
        final JSONObject[] found = new JSONObject[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll scans the whole list, and the last entry for the alias wins, so the
                // newest of several pushes to one alias is returned; the wait ends at the first
                // poll that finds any.
                for (JSONObject p : standIns.services.pushes()) {
                    if (alias.equals(p.optString("alias"))) {
                        found[0] = p;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Waits until the newest dialog Robolectric has seen is of the given type and showing, then
     * returns it. Only the latest dialog counts, so an older dialog of that type that is still
     * open does not end the wait if another dialog was opened after it.
     */
    static Dialog awaitDialog(final Class<? extends Dialog> type) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Finds the row for deviceId in the device-search list. Each poll measures and lays out the
     * RecyclerView at 480 by 800 px so it attaches child views for the rows its adapter holds at
     * that moment. A row matches when its android.R.id.text2 view is tagged with a DeviceInfoBase
     * whose MAC equals deviceId, ignoring case. The returned view is that text view, and clicking
     * it is how the test picks the box.
     */
    static View newBoxRow(final RecyclerView list, final String deviceId) throws Exception {
        final View[] row = new View[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View name = list.getChildAt(i).findViewById(android.R.id.text2);
                    if (name.getTag() instanceof DeviceInfoBase
                            && deviceId.equalsIgnoreCase(((DeviceInfoBase) name.getTag()).getMac())) {
                        row[0] = name;
                    }
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    @Test
    public void aBindRequestReachesTheAdminAndTheAnswerComesBack() throws Exception {
        // The box's deviceId doubles as the MAC that newBoxRow compares against.
        final String deviceId = standIns.box.deviceId;
        String admin = signIn("box-admin");
        // The admin binds the box before the guest signs in, so the guest later finds a box that
        // already has an admin.
        standIns.dm.bind(admin, deviceId);
        final String guest = signIn("box-guest");

        // The guest finds the box on the LAN; it has an admin who lets others ask.
        ActivityController<LocalDeviceSearchActivity> search = Robolectric.buildActivity(LocalDeviceSearchActivity.class);
        controller = search;
        // setup runs create, start and resume, so the search screen is live before the row is
        // looked up.
        LocalDeviceSearchActivity activity = search.setup().get();
        newBoxRow((RecyclerView) activity.findViewById(R.id.recycler_view), deviceId).performClick();
        // Tapping a box that has an admin brings up a confirmation first; its right button sends
        // the request.
        Dialog ask = awaitDialog(ConfirmDialog.class);
        assertEquals("是否向管理员申请关联设备", ((TextView) ask.findViewById(R.id.dlg_content)).getText().toString());
        ask.findViewById(R.id.dlg_right_btn).performClick();
        // The request appears as a push taken for the admin's alias, with msgType bindRequest in
        // its custom object.
        JSONObject request = pushTo(admin);
        assertEquals("bindRequest", request.getJSONObject("custom").getString("msgType"));

        // On the admin's phone the request comes in front as a question; the admin accepts.
        signIn("box-admin");
        // The request's custom object is delivered as the push text, just as the push service
        // would carry it to the admin's signed-in app.
        deliver(admin, request.getJSONObject("custom").toString());
        Dialog question = awaitDialog(ConfirmDialog.class);
        // The question shows the request's own tips text, so its wording comes from the push.
        assertEquals(request.getJSONObject("custom").getString("tips"),
                ((TextView) question.findViewById(R.id.dlg_content)).getText().toString());
        question.findViewById(R.id.dlg_right_btn).performClick();
        // Accepting sends an answer push to the guest's alias, with accept set to "true".
        JSONObject answer = pushTo(guest);
        assertEquals("true", answer.getJSONObject("custom").getString("accept"));

        // The answer reaches the guest, who binds the box from it.
        signIn("box-guest");
        deliver(guest, answer.getJSONObject("custom").toString());
        Dialog told = awaitDialog(OneButtonDialog2.class);
        assertEquals("管理员接受了绑定请求", ((TextView) told.findViewById(R.id.dlg_content)).getText().toString());
        // The dialog's single bottom button starts the bind; the wait ends once standIns.dm lists
        // the guest among the box's users.
        told.findViewById(R.id.dlg_bottom_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return standIns.dm.users(deviceId).contains(guest);
            }
        });
    }

    @Test
    public void aSignedOutUsersPushesNoLongerReachThePhone() throws Exception {
        final String first = signIn("leaving-user");
        // This deliver waits for true, which proves the first user's alias is held while that user
        // is signed in.
        deliver(first, "{\"msgType\":\"none\"}");
        signIn("next-user");
        // After next-user signs in, the wait instead needs deliver to return false for the old
        // alias.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !PushAgent.getInstance(RuntimeEnvironment.getApplication())
                        .deliver(first, "XUNLEI", new UMessage("{\"msgType\":\"bindRequest\"}"));
            }
        });
    }

    @Test
    public void aFinishedDownloadNotifiesAndItsNotificationOpensTheTaskList() throws Exception {
        String user = signIn("download-user");
        standIns.dm.bind(user, standIns.box.deviceId);
        // A server-side binding alone is not enough: requestDeviceListByUser makes the app fetch
        // the list, and the wait ends once a current device is picked, whose name the payload's
        // pid needs.
        XZBDeviceManager.getInstance().requestDeviceListByUser("refresh");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice() != null;
            }
        });

        // The app goes to the background.
        ActivityController<BindDeviceGuideActivity> screen = Robolectric.buildActivity(BindDeviceGuideActivity.class);
        controller = screen;
        // Once paused and stopped, no activity is resumed, which is what isInBackground reports
        // here; destroy is left to closeScreen.
        screen.setup().pause().stop();
        assertTrue(TimeAlbumApplication.getInstance().isInBackground());

        android.app.NotificationManager nm = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The device name serves as pid, so the messages refer to the box the app holds as
        // current.
        String pid = XZBDeviceManager.getInstance().getCurrentDevice().getDeviceName();
        // Another user's task is not this user's news.
        deliver(user, "{\"msgType\":\"remoteDownloadTaskComplete\",\"msg\":{\"userId\":\"1\",\"pid\":\"" + pid
                + "\",\"taskId\":\"7\",\"taskName\":\"other.mp4\",\"type\":0}}");
        // Only this second message carries the signed-in user's id; the size check of 1 and the
        // text check together show the message for userId 1 made no notification.
        deliver(user, "{\"msgType\":\"remoteDownloadTaskComplete\",\"msg\":{\"userId\":\"" + user + "\",\"pid\":\"" + pid
                + "\",\"taskId\":\"8\",\"taskName\":\"movie.mp4\",\"type\":0}}");
        // One slot carries the notification list out of the Callable.
        final List<Notification>[] shown = new List[1];
        final android.app.NotificationManager manager = nm;
        await(new Callable<Boolean>() {
            public Boolean call() {
                shown[0] = shadowOf(manager).getAllNotifications();
                return !shown[0].isEmpty();
            }
        });
        assertEquals(1, shown[0].size());
        Notification n = shown[0].get(0);
        // The text is the task name in quotes followed by a fixed suffix, here built from taskName
        // movie.mp4.
        assertEquals("\"movie.mp4\"下载完成", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the PendingIntent makes Robolectric record the started activity, which
        // peekNextStartedActivity reads without removing it.
        n.contentIntent.send();
        final Intent[] opened = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                opened[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return opened[0] != null;
            }
        });
        assertEquals(RemoteDownloadListActivity.class.getName(), opened[0].getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so 1 proves defaultMode was set.
        assertEquals(1, opened[0].getIntExtra("defaultMode", 0));
    }

    @Test
    public void aFinishedDownloadWithItsSoundOffMakesNoSound() throws Exception {
        String user = signIn("quiet-user");
        standIns.dm.bind(user, standIns.box.deviceId);
        XZBDeviceManager.getInstance().requestDeviceListByUser("refresh");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice() != null;
            }
        });
        // The user turns the download sound off in the message settings.
        AppPreferences.getInstance().setBoolean("Download_Success_Notify_Sound", false);

        ActivityController<BindDeviceGuideActivity> screen = Robolectric.buildActivity(BindDeviceGuideActivity.class);
        controller = screen;
        // Puts the app in the background as in the previous test, without asserting it this time.
        screen.setup().pause().stop();

        String pid = XZBDeviceManager.getInstance().getCurrentDevice().getDeviceName();
        deliver(user, "{\"msgType\":\"remoteDownloadTaskComplete\",\"msg\":{\"userId\":\"" + user + "\",\"pid\":\"" + pid
                + "\",\"taskId\":\"9\",\"taskName\":\"quiet.mp4\",\"type\":0}}");
        final Notification[] shown = new Notification[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // NotificationManager is not imported from android.app, so the name resolves to
                // the class of that name in this package, whose static systemNotificationManager
                // field is read; it can be null, so the poll checks before using it.
                android.app.NotificationManager nm = ReflectionHelpers.getStaticField(
                        NotificationManager.class, "systemNotificationManager");
                if (nm != null) {
                    for (Notification n : shadowOf(nm).getAllNotifications()) {
                        // Matched by its text rather than by taking the first notification;
                        // String.valueOf turns a missing text into "null" instead of throwing.
                        if ("\"quiet.mp4\"下载完成".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                            shown[0] = n;
                        }
                    }
                }
                return shown[0] != null;
            }
        });
        // Fetched again because the local inside the Callable is out of scope here; a null sound
        // on the notification's channel means it plays none.
        android.app.NotificationManager nm = ReflectionHelpers.getStaticField(
                NotificationManager.class, "systemNotificationManager");
        // Since Android 8 the channel decides the sound.
        assertNull(nm.getNotificationChannel(shown[0].getChannelId()).getSound());
    }
}
