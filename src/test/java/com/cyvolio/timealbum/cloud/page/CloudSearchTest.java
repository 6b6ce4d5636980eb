/*
 * Drives the cloud search through the UI under Robolectric. A tap on the cloud tab's search bar
 * opens a dialog, and a search action in its text field starts CloudSearchActivity. The test
 * launches that started intent and polls the activity's items until results arrive. Both tests
 * share one StandIns, set up once for the class and stopped after it, so a file written to its
 * disk by one test stays there for the other. The second test skips the dialog and starts the
 * activity directly with a search_text extra.
 */
package com.cyvolio.timealbum.cloud.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudTests;
import com.cyvolio.timealbum.cloud.disk.CloudDiskFragment;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.StartTests;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Job 3: the cloud search, from the cloud tab's search bar, with its history kept. */
@RunWith(RobolectricTestRunner.class)
public class CloudSearchTest {

    /**
     * Shared by both tests; created in up and stopped in down, so it lives across test methods.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void up() throws Exception {
        standIns = CloudTests.standInsWithFiles();
    }

    @AfterClass
    public static void down() {
        standIns.stop();
    }

    @Test
    public void aSearchFindsBoxFilesAndIsRemembered() throws Exception {
        CloudTests.signedIn(standIns);
        CloudDiskFragment cloud = CloudTests.openCloudTab();
        cloud.getView().findViewById(R.id.tv_search_bar).performClick();
        Dialog dialog = CloudTests.dialog();
        EditText input = (EditText) dialog.findViewById(R.id.et_search_content);
        input.setText("trip");
        // The keyboard's search action, not a button, is what makes the dialog start the search;
        // StartTests.nextStarted then returns the intent it started.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = StartTests.nextStarted();
        assertEquals(CloudSearchActivity.class.getName(), search.getComponent().getClassName());

        final CloudSearchActivity results = StartTests.launch(search);
        // Results arrive asynchronously, so items is polled until it is non-empty before any
        // assertion reads index 0.
        CloudTests.await("the results", new Callable<Boolean>() {
            public Boolean call() {
                return !results.items.isEmpty();
            }
        });
        XLFileBase found = results.items.get(0);
        assertTrue(found.getPath(), found.getPath().endsWith("/movies/trip.mp4"));
        // Exactly one hit is expected for trip among the files the disk starts with.
        assertEquals(1, results.items.size());

        // The search bar's dialog now offers the word again.
        cloud.getView().findViewById(R.id.tv_search_bar).performClick();
        // After the search, the history singleton must hold the word, and the reopened dialog's
        // list must show it at position 0.
        assertTrue(Arrays.asList(CloudSearchActivity.SearchHistory.getInstance().getWordArray()).contains("trip"));
        ListView history = (ListView) CloudTests.dialog().findViewById(R.id.lv_search_list);
        assertEquals("trip", String.valueOf(history.getAdapter().getItem(0)));
    }

    @Test
    public void aKeywordWithABracketShowsItsResult() throws Exception {
        // Writes a 2048-byte file straight into the disk directory. Its name matters because the
        // keyword holiday ( ends in an unmatched bracket.
        Files.write(new File(CloudTests.disk(standIns), "holiday (2).mp4").toPath(), new byte[2048]);
        CloudTests.signedIn(standIns);
        CloudTests.openCloudTab();
        final CloudSearchActivity results = StartTests.launch(new Intent(RuntimeEnvironment.getApplication(),
                CloudSearchActivity.class).putExtra("search_text", "holiday ("));
        CloudTests.await("the results", new Callable<Boolean>() {
            public Boolean call() {
                return !results.items.isEmpty();
            }
        });
        ListView list = (ListView) results.findViewById(R.id.lv_search_list);
        // Builds the first row through the adapter, so the check covers the name as displayed, not
        // only the items list.
        TextView name = (TextView) results.adapter.getView(0, null, list).findViewById(R.id.tv_file_name);
        assertEquals("holiday (2).mp4", name.getText().toString());
    }
}
