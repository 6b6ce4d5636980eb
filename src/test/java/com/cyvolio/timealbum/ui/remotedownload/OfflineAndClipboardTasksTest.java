package com.cyvolio.timealbum.ui.remotedownload;

import static com.cyvolio.timealbum.ui.remotedownload.RemoteBoxSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.XzbPullToRefreshListView;
import com.cyvolio.standins.StandIns;
import com.cyvolio.standins.Torrents;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.clipboard.ClipboardUrlDialog;
import com.cyvolio.timealbum.ui.mine.lixian_space.LiXianSpaceActivity;
import com.cyvolio.timealbum.ui.remotedownload.adapter.TaskListAdapter;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Tasks that do not come from the create screen: a link created while no box can take it is
 * cached on the phone and sent when the box is there; links copied to the clipboard are offered
 * in a dialog that creates them; tasks of the offline space are sent to the box, a BT task as its magnet.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineAndClipboardTasksTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("offline-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void aTaskMadeWithoutTheBoxIsCachedAndSentWhenTheBoxIsBack() throws Exception {
        LoginHelper.getInstance().logout(true);
        StartTests.booted();
        final String url = standIns.search.url() + "/files/later.mp4";
        final CreateRemoteDownloadActivity create = Robolectric.buildActivity(CreateRemoteDownloadActivity.class)
                .setup().get();
        create.urlInput.setText(url);
        create.downloadButton.performClick();
        await("the task cached", new Callable<Boolean>() {
            public Boolean call() {
                for (TaskInfo t : CachedDownloadTaskManager.getInstance().getCachedTasks()) {
                    if (url.equals(t.getUrl())) {
                        return true;
                    }
                }
                return false;
            }
        });

        // Signed in with the box: the cached task goes to the box and leaves the cache.
        RemoteBoxSession.signInWithBox(standIns, "offline-user");
        await("the cached task sent", new Callable<Boolean>() {
            public Boolean call() {
                return CachedDownloadTaskManager.getInstance().getCachedTasks().isEmpty();
            }
        });
        final RemoteDownloadListActivity list = Robolectric.buildActivity(RemoteDownloadListActivity.class).setup().get();
        final TaskListAdapter downloading = list.downloadingPage.getTaskAdapter();
        await("the task on the box", new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < downloading.getCount(); i++) {
                    if (url.equals(((TaskInfo) downloading.getItem(i)).getUrl())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void copiedLinksAreOfferedAndCreated() throws Exception {
        RemoteBoxSession.signInWithBox(standIns, "clipboard-user");
        Robolectric.buildActivity(RemoteDownloadListActivity.class).setup();

        String a = standIns.search.url() + "/files/first.mp4";
        String b = standIns.search.url() + "/files/second.mkv";
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "see " + a + " and " + b + " and " + a));
        await("the clipboard dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof ClipboardUrlDialog && d.isShowing();
            }
        });
        ClipboardUrlDialog dialog = (ClipboardUrlDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getSelectedUrls().size());
        RemoteBoxSession.acceptPrompt();
        await("the tasks created", new Callable<Boolean>() {
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.contains("2个任务创建成功");
            }
        });
        assertTrue(!dialog.isShowing());
    }

    /**
     * Tasks of the offline space go to the box's download folder, known without the download
     * settings ever opened: a BT task as the torrent its magnet names, two chosen tasks at once.
     */
    @Test
    public void offlineSpaceTasksAreSentToTheBox() throws Exception {
        standIns.yc.setSpeed(0); // the sent tasks stay in the box's downloading list
        RemoteBoxSession.signInWithBox(standIns, "offline-space-user");
        long user = Long.parseLong(LoginHelper.getInstance().getUserInfo().getUserId());
        final Torrents.Torrent torrent = standIns.torrents.make("Party", new String[]{"a.mp4", "b.mp4"},
                new long[]{10000, 20000}, "http://127.0.0.1/announce");
        standIns.lixian.addTask(user, "Party", torrent.magnet(), torrent.size());
        standIns.lixian.addTask(user, "trip1.mp4", standIns.search.url() + "/files/trip1.mp4", 500);
        standIns.lixian.addTask(user, "trip2.mp4", standIns.search.url() + "/files/trip2.mp4", 600);
        LiXianSpaceActivity space = Robolectric.buildActivity(LiXianSpaceActivity.class).setup().get();
        ListView rows = ((XzbPullToRefreshListView) space.findViewById(R.id.task_list)).getRefreshableView();
        // The row's button sends it to the box, which downloads it as the torrent it names.
        StartTests.shownRow(rows, "Party").findViewById(R.id.task_button_ll).performClick();
        final TaskListAdapter downloading = Robolectric.buildActivity(RemoteDownloadListActivity.class).setup().get()
                .downloadingPage.getTaskAdapter();
        await("a BT task on the box", new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < downloading.getCount(); i++) {
                    TaskInfo t = (TaskInfo) downloading.getItem(i);
                    if (t.getType() == 2 && t.getSize() == torrent.size()) {
                        return true;
                    }
                }
                return false;
            }
        });

        // A long press on one row and a tap on the other choose both; then 下载.
        space = Robolectric.buildActivity(LiXianSpaceActivity.class).setup().get();
        rows = ((XzbPullToRefreshListView) space.findViewById(R.id.task_list)).getRefreshableView();
        StartTests.longPressRow(rows, "trip1.mp4");
        StartTests.tapRow(rows, "trip2.mp4");
        ShadowToast.reset();
        space.findViewById(R.id.lixian_download).performClick();
        await("the tasks sent", new Callable<Boolean>() {
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.contains("个任务");
            }
        });
        assertEquals("成功创建2个任务", ShadowToast.getTextOfLatestToast());
    }
}
