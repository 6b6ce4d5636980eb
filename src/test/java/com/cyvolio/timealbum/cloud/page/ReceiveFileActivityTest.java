package com.cyvolio.timealbum.cloud.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudTests;
import com.cyvolio.timealbum.cloud.selectfile.SelectRemoteDirActivity;
import com.cyvolio.timealbum.ui.StartTests;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Job 6: a file another app sends is uploaded to the box, into the folder the user picks. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveFileActivityTest {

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
    public void aSentFileIsUploadedToTheChosenFolder() throws Exception {
        CloudTests.signedIn(standIns);
        File sent = new File(Files.createTempDirectory("other-app").toFile(), "holiday.txt");
        Files.write(sent.toPath(), "a day at the sea".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveFileActivity.class)
                .putExtra("local_file_path", sent.getPath());
        ReceiveFileActivity receive = Robolectric.buildActivity(ReceiveFileActivity.class, intent).setup().get();
        CloudTests.awaitBox();

        // The folder picker: the disk, then its "movies" folder.
        receive.findViewById(R.id.tv_select_upload_dir).performClick();
        Intent pick = StartTests.nextStarted();
        final SelectRemoteDirActivity dirs = StartTests.launch(pick);
        final ListView list = (ListView) dirs.findViewById(R.id.lv_files_list);
        CloudTests.await("the disk", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        list.performItemClick(null, 0, 0);
        CloudTests.await("the movies folder", new Callable<Boolean>() {
            public Boolean call() {
                return position(list, "movies") >= 0;
            }
        });
        list.performItemClick(null, position(list, "movies"), 0);
        CloudTests.await("inside movies", new Callable<Boolean>() {
            public Boolean call() {
                return position(list, "movies") < 0;
            }
        });
        dirs.findViewById(R.id.tv_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dirs).getResultCode());
        shadowOf(receive).receiveResult(pick, Activity.RESULT_OK, shadowOf(dirs).getResultIntent());

        receive.findViewById(R.id.tv_upload).performClick();
        final File uploaded = new File(CloudTests.disk(standIns), "movies/holiday.txt");
        CloudTests.await("the file on the box", new Callable<Boolean>() {
            public Boolean call() {
                return uploaded.length() == 16;
            }
        });
        assertEquals("a day at the sea", new String(Files.readAllBytes(uploaded.toPath())));
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile
                    && name.equals(((com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile) item).getName())) {
                return i;
            }
        }
        return -1;
    }
}
