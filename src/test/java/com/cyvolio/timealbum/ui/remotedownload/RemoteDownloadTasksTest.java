package com.cyvolio.timealbum.ui.remotedownload;

import static com.cyvolio.timealbum.ui.remotedownload.RemoteBoxSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.XzbPullToRefreshListView;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.remotedownload.adapter.TaskListAdapter;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Remote downloads on the box, as a signed-in user with the stand-in box reaches them: a link
 * typed on the create screen becomes a task on the box; the task lists show it and start, pause
 * and delete it; the detail screen pauses and starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDownloadTasksTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("remote-tasks-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void aTypedLinkBecomesATaskThatTheListsAndTheDetailControl() throws Exception {
        RemoteBoxSession.signInWithBox(standIns, "remote-tasks");
        // The file (256 KB) takes minutes at this speed, so the task is still downloading when the
        // lists look again; at the stand-in's 32 KB/s it could finish first on a slow run.
        standIns.yc.setSpeed(1024);

        // Job 3: the create screen, with a typed link.
        final CreateRemoteDownloadActivity create = Robolectric.buildActivity(CreateRemoteDownloadActivity.class)
                .setup().get();
        final String url = standIns.search.url() + "/files/holiday.mp4";
        create.urlInput.setText(url);
        create.downloadButton.performClick();
        await("the task created", new Callable<Boolean>() {
            public Boolean call() {
                return create.isFinishing();
            }
        });

        // Job 1: the downloading tab lists it; the edit mode pauses and starts the selection.
        final RemoteDownloadListActivity list = Robolectric.buildActivity(RemoteDownloadListActivity.class).setup().get();
        final TaskListAdapter downloading = list.downloadingPage.getTaskAdapter();
        await("the task listed", new Callable<Boolean>() {
            public Boolean call() {
                return downloading.getCount() == 1;
            }
        });
        TaskInfo task = (TaskInfo) downloading.getItem(0);
        assertEquals(url, task.getUrl());

        ListView listView = ((XzbPullToRefreshListView) list.downloadingPage.getView().findViewById(R.id.task_list))
                .getRefreshableView();
        StartTests.longPressRow(listView, "holiday.mp4");
        assertTrue(list.isEditMode());
        assertEquals(1, downloading.getSelectedCount());
        // With every row selected, the title's right button clears the selection and its count.
        TitleBarView title = (TitleBarView) list.findViewById(R.id.title_bar);
        title.getRightButton().performClick();
        assertEquals("已选择0项", title.getTitleText().getText().toString());
        title.getRightButton().performClick();
        list.findViewById(R.id.remote_edit_pause).performClick();
        assertTrue(!list.isEditMode());
        await("the task paused", new Callable<Boolean>() {
            public Boolean call() {
                TaskInfo t = downloading.getCount() == 1 ? (TaskInfo) downloading.getItem(0) : null;
                return t != null && (t.getState() == 9 || t.getState() == 10);
            }
        });

        // Job 2: the detail screen of the task starts it again.
        StartTests.tapRow(listView, "holiday.mp4");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(RemoteDownloadTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        RemoteDownloadTaskDetailActivity detailScreen = Robolectric.buildActivity(RemoteDownloadTaskDetailActivity.class,
                detail).setup().get();
        detailScreen.findViewById(R.id.start_btn).performClick();
        await("the task running again", new Callable<Boolean>() {
            public Boolean call() {
                TaskInfo t = downloading.getCount() == 1 ? (TaskInfo) downloading.getItem(0) : null;
                return t != null && (t.getState() == 0 || t.getState() == 8 || t.getState() == 11);
            }
        });

        // Deleting the selection empties the list.
        StartTests.longPressRow(listView, "holiday.mp4");
        list.findViewById(R.id.remote_edit_delete).performClick();
        RemoteBoxSession.acceptPrompt();
        await("the task deleted", new Callable<Boolean>() {
            public Boolean call() {
                return downloading.getCount() == 0 && list.finishedPage.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void theCreateScreenRefusesAnEmptyOrUnsupportedLink() throws Exception {
        RemoteBoxSession.signInWithBox(standIns, "remote-tasks");
        CreateRemoteDownloadActivity create = Robolectric.buildActivity(CreateRemoteDownloadActivity.class).setup().get();

        // Nothing typed: nothing happens.
        create.urlInput.setText("");
        create.downloadButton.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, create.pendingCookie);

        // Text that holds no link it can download: refused with a toast, no request made.
        create.urlInput.setText("just some words");
        create.downloadButton.performClick();
        assertEquals("非法url，创建失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, create.pendingCookie);
        assertTrue(!create.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication() != null);
    }
}
