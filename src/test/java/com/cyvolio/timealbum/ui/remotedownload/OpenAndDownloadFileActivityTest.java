/*
 * Registers a text viewer with the shadow package manager, saves it as the default for txt, puts a
 * text file on the box and taps it in Downloaded files to reach OpenAndDownloadFileActivity. It
 * then takes started intents until one targets the viewer's package. Finally it checks the
 * progress bar and the bytes of the file that intent points at against what was written.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import static com.cyvolio.timealbum.ui.remotedownload.RemoteBoxSession.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.downloaded_files.DownloadedActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * A file on the box that the phone opens with another app: the app downloads it to a temp file,
 * showing its progress, then hands the temp file to the viewer the user chose for its type.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAndDownloadFileActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("open-file-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void aBoxFileIsDownloadedToATempFileAndOpenedWithTheChosenViewer() throws Exception {
        RemoteBoxSession.signInWithBox(standIns, "open-user");
        // These are 23 bytes in UTF-8; the progress assertion below expects exactly this count.
        byte[] text = "minutes of the meeting\n".getBytes(StandardCharsets.UTF_8);
        // The phone has a text viewer, which the user chose before for .txt files.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.TextActivity");
        IntentFilter views = new IntentFilter(Intent.ACTION_VIEW);
        views.addDataType("text/plain");
        views.addDataScheme("file");
        // The activity must exist and carry a filter for ACTION_VIEW on text/plain file data, so
        // an intent for the temp file resolves to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, views);
        // The saved default is written as package and class joined by a bar.
        OperateResourceUtil.saveDefaultPlayer("txt", viewer.getPackageName() + "|" + viewer.getClassName());

        DownloadedActivity downloaded = RemoteBoxSession.tapDownloaded(standIns, "minutes.txt", text);
        OpenAndDownloadFileActivity screen = RemoteBoxSession.next(OpenAndDownloadFileActivity.class);

        // Once an intent is kept, no more are pulled; started intents for other packages are
        // consumed and passed over.
        final Intent[] viewed = new Intent[1];
        await("the viewer started", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = viewed[0] != null ? null : StartTests.nextStarted();
                viewed[0] = next != null && next.getComponent() != null
                        && "com.example.viewer".equals(next.getComponent().getPackageName()) ? next : viewed[0];
                return viewed[0] != null;
            }
        });
        // With 23 bytes written, the finished progress bar must read 23, so its progress counts
        // bytes.
        assertEquals(text.length, screen.progressBar.getProgress());
        // The path of the viewer intent's data is the temp file, and its bytes must equal those
        // put on the box.
        assertArrayEquals(text, Files.readAllBytes(new File(viewed[0].getData().getPath()).toPath()));
        downloaded.finish();
    }
}
