package com.cyvolio.timealbum.ui.mimelaunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.remotedownload.RemoteBoxSession;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.fragment.CreateTaskFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Another app hands over a link: Android picks OpenMIMEBootActivity by its VIEW filter, the screen
 * opens the signed-in user's box, and the link becomes a task on it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenMIMEBootActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("mime-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        RemoteBoxSession.await(what, condition);
    }

    @Test
    public void aLinkFromAnotherAppBecomesATaskOnTheBox() throws Exception {
        RemoteBoxSession.signInWithBox(standIns, "mime-user");

        // Android finds the screen by the manifest's filters, for a link and for a .torrent file.
        String url = standIns.search.url() + "/files/concert.mkv";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull(found);
        assertEquals(OpenMIMEBootActivity.class.getName(), found.activityInfo.name);
        Intent torrent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/a.torrent"),
                "application/x-bittorrent");
        assertEquals(OpenMIMEBootActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(torrent, 0).activityInfo.name);

        view.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        final OpenMIMEBootActivity screen = Robolectric.buildActivity(OpenMIMEBootActivity.class, view).setup().get();
        // The user's one box is online: the screen makes it current and opens the create-task
        // panel with the link by itself (a device is picked, then the right button tapped, only
        // when there are several).
        await("the create-task panel", new Callable<Boolean>() {
            public Boolean call() {
                CreateTaskFragment f = (CreateTaskFragment) screen.getSupportFragmentManager()
                        .findFragmentById(R.id.create_task_fragment);
                return f != null && f.urlInput != null;
            }
        });
        final CreateTaskFragment create = (CreateTaskFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.create_task_fragment);
        assertEquals(url, create.urlInput.getText().toString());
        create.downloadButton.performClick();
        await("the task list opened", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(screen).peekNextStartedActivity();
                return next != null && RemoteDownloadListActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }
}
