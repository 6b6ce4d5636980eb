/*
 * Checks that a search typed in LocalSearchActivity is answered from the box's disk and that the
 * keyword is kept for the next visit. Before any test runs, a temporary folder holding three
 * 64-byte files is built and handed to StandIns.start. The one test signs in with the box and
 * waits until the current device reports itself remote with its flag set. It then searches
 * "beach", expects exactly the two matching files, closes the activity fully and opens it again to
 * read the history.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.await;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signInWithBox;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Searching the box's disks from the file manager's search entry: the matches come from the box,
 * and the keyword stays in the history the next time the page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchActivityTest {

    /**
     * Shared by the class's test; started once in startStandIns and stopped once in stopStandIns.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The temporary folder serves as the box's disk, so only the files created here can match
        // a search.
        File disk = Files.createTempDirectory("local-search-disk").toFile();
        new File(disk, "trip").mkdirs();
        // Two of the three paths contain "beach" and notes.txt does not, which is why the test
        // later waits for exactly two results.
        for (String name : new String[]{"trip/beach.jpg", "trip/beach.mp4", "notes.txt"}) {
            FileOutputStream out = new FileOutputStream(new File(disk, name));
            // Each file gets 64 zero bytes, so none of them is empty.
            out.write(new byte[64]);
            out.close();
        }
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void findsTheBoxFilesAndKeepsTheKeyword() throws Exception {
        signInWithBox(standIns, "search-user");
        // A bare Activity is built only to serve as the context for
        // LocalSearchActivity.createIntent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The search needs the box online with its disk, as the heartbeat reports it with the app in front.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return XZBDeviceManager.getInstance().getCurrentDevice().isRemoteAndFlagSet();
            }
        });
        ActivityController<LocalSearchActivity> controller =
                Robolectric.buildActivity(LocalSearchActivity.class, LocalSearchActivity.createIntent(host));
        final LocalSearchActivity activity = controller.setup().get();

        // Setting the text alone does not search; the editor action on the next line submits it.
        activity.searchInput.setText("beach");
        // Fires the editor action with IME_NULL, the action code an Enter key produces, so the
        // activity's editor-action handling starts the search.
        activity.searchInput.onEditorAction(EditorInfo.IME_NULL);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly 2 must be reached: beach.jpg and beach.mp4.
                return activity.searchResults.size() == 2;
            }
        });
        for (XLFileBase file : activity.searchResults) {
            // Every result's path must contain the keyword, so notes.txt cannot be among them.
            assertEquals(true, file.getPath().contains("beach"));
        }
        // The first activity goes through pause, stop and destroy before the second opens, so the
        // history read below must come from what was kept, not from a live instance.
        controller.pause().stop().destroy();

        LocalSearchActivity again = Robolectric.buildActivity(LocalSearchActivity.class,
                LocalSearchActivity.createIntent(host)).setup().get();
        // The most recent keyword is expected at index 0 of the reopened screen's history.
        assertEquals("beach", again.history.get(0).getKeyWord());
    }
}
