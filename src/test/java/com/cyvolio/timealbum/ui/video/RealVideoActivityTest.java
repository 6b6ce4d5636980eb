/*
 * Checks the video list screen against a disk seeded with one movie and two episodes under
 * Series/, which the list is expected to show as two entries: a single video and a series. One
 * test opens the series and waits for its episode screen to list two items. The other starts with
 * the box stopped and offline, pulls the list, sees it empty, then brings the box back on its
 * ports and pulls again until both entries appear. Each test signs in on Wi-Fi under its own user
 * name, and both share the one standIns started for the class.
 */
package com.cyvolio.timealbum.ui.video;

import static com.cyvolio.timealbum.ui.backup.MediaDisk.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.dev.xl_file.SeriesVideoFile;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.backup.MediaDisk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RealVideoActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        File disk = Files.createTempDirectory("media-video-disk").toFile();
        // The arguments after the file are written as given. The two files under Series/ are
        // expected to form the series entry, and the movie is the other entry.
        MediaDisk.video(new File(disk, "movies/Our Trip.mp4"), 4000, 2016, 5, 1);
        MediaDisk.video(new File(disk, "Series/ep1.mp4"), 3000, 2016, 6, 1);
        MediaDisk.video(new File(disk, "Series/ep2.mp4"), 3000, 2016, 6, 2);
        standIns = StandIns.start(disk);
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void videosAndSeriesListAndASeriesOpensItsEpisodes() throws Exception {
        MediaDisk.signInOnWifi(standIns, "media-video");
        final RealVideoActivity activity = Robolectric.buildActivity(RealVideoActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.fragment.adapter != null && activity.fragment.adapter.getCount() == 2;
            }
        });
        // The order of the two entries is not assumed: the position used is 0 if the
        // SeriesVideoFile comes first, else 1.
        int series = activity.fragment.adapter.getItem(0) instanceof SeriesVideoFile ? 0 : 1;
        activity.fragment.gridView.getRefreshableView().performItemClick(null, series, series);
        Intent intent = StartTests.nextStarted();
        assertEquals(VideoFileViewActivity.class.getName(), intent.getComponent().getClassName());

        final VideoFileViewActivity episodes = StartTests.launch(intent);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return episodes.adapter != null && episodes.adapter.getCount() == 2;
            }
        });
    }

    @Test
    public void aPullAfterAFailedLoadShowsTheVideos() throws Exception {
        MediaDisk.signInOnWifi(standIns, "media-video-retry");
        // The box does not answer while the screen opens nor on a first pull, so the list fails to load.
        standIns.box.setOnline(false);
        standIns.box.stop();
        final RealVideoActivity activity = Robolectric.buildActivity(RealVideoActivity.class).setup().get();
        // Fixed waits are used here because there is no success to poll for. An empty adapter
        // after the second settle shows that both the first load and the pull failed.
        StartTests.settle(3000);
        activity.fragment.gridView.setRefreshing(true);
        StartTests.settle(3000);
        assertEquals(0, activity.fragment.adapter.getCount());

        // The box answers again and the user pulls the list down.
        for (int port : new int[]{standIns.box.httpPort(), standIns.box.mpsPort(), standIns.box.xctlPort()}) {
            standIns.box.alsoListenOn(port);
        }
        standIns.box.setOnline(true);
        activity.fragment.gridView.setRefreshing(true);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.fragment.adapter.getCount() == 2;
            }
        });
    }
}
