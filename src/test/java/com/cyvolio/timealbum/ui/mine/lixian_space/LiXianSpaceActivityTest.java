/*
 * Exercises LiXianSpaceActivity and its LiXianSpaceFragment against the StandIns offline-space
 * server, which UrlConfig is pointed at before any test runs. The test logs in, adds one BT task
 * followed by 24 URL tasks for that user, and watches the fragment's adapter count through paging
 * (20, then 25), a two-row delete (23) and a delete of every task (0). A tap on the BT task must
 * start BtFileBrowseActivity with a local file holding exactly the torrent's bytes. The class's
 * own await advances the paused main looper in 10 ms steps together with real sleeps, so
 * background replies and main-thread work move forward side by side.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.standins.StandIns;
import com.cyvolio.standins.Torrents;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.remotedownload.BtFileBrowseActivity;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The offline space as the More tab opens it, for a signed-in user whose offline tasks are on the
 * offline-space stand-in: the first page, the next one, delete to the trash, and a BT task's
 * torrent opened in the BT browser; once every task is deleted, a pull-up loads the first page
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiXianSpaceActivityTest {

    /**
     * Shared by the class's test; started once before it and stopped once after it.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("lixian-space-disk").toFile());
        // Sends the app's offline-space requests to the StandIns lixian server, with a trailing
        // slash added to its url.
        UrlConfig.setLixianServerUrl(standIns.lixian.url() + "/");
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /** App time passes with real time; frames come only as it passes (the spinner is endless). */
    static void await(Callable<Boolean> condition) throws Exception {
        // From here on, frames run only when idleFor below advances the looper's clock.
        ShadowChoreographer.setPaused(true);
        // Real-time deadline of 15 seconds for the condition.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Each pass runs main-looper work that falls due within the next 10 ms of app time,
            // while the sleep gives background threads the same 10 ms of real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The condition is checked once more, so a loop ended by the deadline fails here with
        // "timed out".
        assertTrue("timed out", condition.call());
    }

    @Test
    public void listsPagesDeletesAndBrowsesABtSeed() throws Exception {
        final LoginHelper login = LoginHelper.getInstance();
        login.loginByUserName("offline-user", "secret", "login", "test");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The task list needs a signed-in user, so nothing proceeds until the login has
                // finished.
                return !login.getUserInfo().isLoggedOut();
            }
        });
        // The user id string is parsed as a long because the tasks below are filed under that
        // number.
        long user = Long.parseLong(login.getUserInfo().getUserId());
        // A torrent named "Trip" with two files of 20000 and 30000 bytes; its bytes are compared
        // later with the file the BT browser receives.
        Torrents.Torrent torrent = standIns.torrents.make("Trip", new String[]{"day1.mp4", "day2.mp4"},
                new long[]{20000, 30000}, "http://127.0.0.1/announce");
        // The BT task is added first, by its magnet link, and is later expected as row 0.
        standIns.lixian.addTask(user, "Trip", torrent.magnet(), torrent.size());
        // 24 URL tasks, clip0.mp4 to clip23.mp4 sized 500 to 523; with Trip that makes 25, so a
        // 20-row first page leaves 5 for the next.
        for (int i = 0; i < 24; i++) {
            standIns.lixian.addTask(user, "clip" + i + ".mp4", "http://127.0.0.1/f/clip" + i + ".mp4", 500 + i);
        }

        LiXianSpaceActivity activity = Robolectric.buildActivity(LiXianSpaceActivity.class).setup().get();
        final LiXianSpaceFragment fragment =
                (LiXianSpaceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return fragment.adapter.getCount() == 20;
            }
        });
        assertEquals("Trip", ((XLLixianTask) fragment.adapter.getItem(0)).getDetailInfo().taskname);

        // Scrolling to the end loads the rest.
        new LoadMoreListener(fragment).onLoadMore();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // 20 rows on the first page plus the remaining 5 gives 25.
                return fragment.adapter.getCount() == 25;
            }
        });

        // A long press starts the edit mode with that row checked; a tap checks another; delete.
        ListView list = fragment.getView().<com.cyvolio.library.pulltorefresh.XzbPullToRefreshListView>findViewById(
                R.id.task_list).getRefreshableView();
        // longPressRow and tapRow find the row by its task name, not by position.
        StartTests.longPressRow(list, "clip0.mp4");
        assertTrue(fragment.isEditMode());
        StartTests.tapRow(list, "clip1.mp4");
        // The long-pressed row and the tapped row are both checked, so the count is 2.
        assertEquals(2, fragment.adapter.getCheckedCount());
        activity.findViewById(R.id.lixian_delete).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // 25 tasks less the two deleted leaves 23.
                return fragment.adapter.getCount() == 23;
            }
        });
        assertTrue(!fragment.isEditMode());
        // Every remaining row is checked by name, so the delete must have hit the two checked
        // tasks and no others.
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            String name = ((XLLixianTask) fragment.adapter.getItem(i)).getDetailInfo().taskname;
            assertTrue(name, !name.equals("clip0.mp4") && !name.equals("clip1.mp4"));
        }

        // A tap on the BT task fetches its torrent and opens it in the BT browser.
        StartTests.tapRow(list, "Trip");
        // The application's shadow records activities started from any context, which includes a
        // start that does not come from this activity.
        final org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous Callable hand the matching intent back out.
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes each intent it returns, so any other started
                // screen is dropped and polling continues until BtFileBrowseActivity appears.
                Intent next = app.getNextStartedActivity();
                if (next != null && BtFileBrowseActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        // BtFileUrl carries a local file path; its content must equal the torrent made above byte
        // for byte.
        File seed = new File(started[0].getStringExtra("BtFileUrl"));
        assertArrayEquals(torrent.bytes, Files.readAllBytes(seed.toPath()));
        assertEquals("Trip", started[0].getStringExtra("BtFileName"));

        // Once every task is deleted, a pull-up loads the first page again.
        StartTests.longPressRow(list, "Trip");
        ((TitleBarView) fragment.getView().findViewById(R.id.title_bar)).getRightButton().performClick();
        // With 23 rows present, the wait below for 0 means this delete removed every remaining
        // task, not only Trip.
        activity.findViewById(R.id.lixian_delete).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return fragment.adapter.getCount() == 0;
            }
        });
        // The new task is added only once the list is empty, so the pull-up below can be told
        // apart from the earlier pages.
        standIns.lixian.addTask(user, "later.mp4", "http://127.0.0.1/f/later.mp4", 700);
        // The refresh listener is called directly with a null view, in place of a pull gesture.
        new ListViewRefreshListener(fragment).onPullUpToRefresh(null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Only later.mp4 is left on the server, so the reloaded first page holds one row.
                return fragment.adapter.getCount() == 1;
            }
        });
    }
}
