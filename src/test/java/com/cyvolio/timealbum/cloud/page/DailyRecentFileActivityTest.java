/*
 * Checks that DailyRecentFileActivity lists records written through RecentAddFileTask on the same
 * day. Two records are added, and the activity is built with today's compact date and a count of
 * 2. After the box is found, the test polls the activity's files until both are there. It then
 * matches each remote path to the recent type it was recorded with.
 */
package com.cyvolio.timealbum.cloud.page;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.cloud.CloudTests;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.net.request.RecentAddFileTask;
import com.cyvolio.timealbum.cloud.utils.DateFormatUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job 2: one day's recent files, from the records the app keeps on the tags server. */
@RunWith(RobolectricTestRunner.class)
public class DailyRecentFileActivityTest {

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
    public void todaysRecordsAreListed() throws Exception {
        CloudTests.signedIn(standIns);
        // Recorded as the app records an upload (type 1) and a view (type 3) for the current user and box.
        RecentAddFileTask.addFileToPath(null, null, BoxDisk.ROOT + "/notes.txt", 5, 1, null);
        RecentAddFileTask.addFileToPath(null, null, BoxDisk.ROOT + "/movies/trip.mp4", 2048, 3, null);
        // The date uses the same compact format and current time as the records just written, so
        // the activity asks for today; count is 2, one for each record added above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyRecentFileActivity.class)
                .putExtra("date", DateFormatUtil.formatCompactDate(System.currentTimeMillis())).putExtra("count", 2);
        final DailyRecentFileActivity day = Robolectric.buildActivity(DailyRecentFileActivity.class, intent).setup().get();
        CloudTests.awaitBox();
        CloudTests.await("the day's files", new Callable<Boolean>() {
            public Boolean call() {
                return day.files.size() == 2;
            }
        });
        // Keyed by remote path because the order of day.files is not asserted: notes.txt must map
        // to type 1 and trip.mp4 to type 3.
        java.util.Map<String, Integer> types = new java.util.HashMap<String, Integer>();
        for (RecentFileItem item : day.files) {
            types.put(item.getRemotePath(), item.getRecentType());
        }
        assertEquals(Integer.valueOf(1), types.get(BoxDisk.ROOT + "/notes.txt"));
        assertEquals(Integer.valueOf(3), types.get(BoxDisk.ROOT + "/movies/trip.mp4"));
    }
}
