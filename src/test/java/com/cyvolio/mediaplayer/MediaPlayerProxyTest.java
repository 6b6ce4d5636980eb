/*
 * Drives MediaPlayerProxy directly, without an activity, to check which inner player it picks and
 * the states it passes through. The data source is registered with ShadowMediaPlayer, and the
 * surface callbacks are fired by hand the way a window would fire them. The required order is
 * setDataSource, setDisplay, prepareAsync, then the surface, and only then start, pause and
 * release.
 */
package com.cyvolio.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;

/** The player the video screen drives: which player it picks, and the order of its states. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerProxyTest {

    @Test
    public void withoutTheNativeLibrariesThePhonesPlayerPreparesOnceTheSurfaceExists() throws IOException {
        String url = "http://127.0.0.1:1/a.mp4";
        // A 10000 ms video with no preparation delay, so preparing finishes as soon as the proxy
        // asks for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayerProxy player = new MediaPlayerProxy();
        // Starting with no video set has to fail with IllegalStateException; reaching fail means
        // it did not.
        try {
            player.start();
            fail("started before a video was set");
        } catch (IllegalStateException expected) {
        }
        player.setDataSource(url);
        assertFalse(player.isUseSoftPlayer());
        // Where the native libraries cannot be loaded, the proxy wraps the phone's own player.
        assertTrue(player.mInnerPlayer instanceof SystemMediaPlayer);

        SurfaceView surface = new SurfaceView(RuntimeEnvironment.getApplication());
        player.setDisplay(surface, "test");
        // The surface view has not been created yet, so this prepare cannot go ahead.
        player.prepareAsync();
        ShadowLooper.idleMainLooper();
        // No surface yet: the prepare waits for it.
        assertEquals(MediaPlayerProxy.MPS.INITIALIZED, player.getState());

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are copied first because a callback may change the holder's callback list
        // while the loop runs over it.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        ShadowLooper.idleMainLooper();
        // With the surface created, the waiting prepare completes and the duration comes from the
        // registered media info.
        assertEquals(MediaPlayerProxy.MPS.PREPARED, player.getState());
        assertEquals(10000, player.getDuration());

        // Each call moves the state one step: started, then paused, and release ends it.
        player.start();
        assertEquals(MediaPlayerProxy.MPS.STARTED, player.getState());
        player.pause();
        assertEquals(MediaPlayerProxy.MPS.PAUSED, player.getState());
        player.release();
        assertEquals(MediaPlayerProxy.MPS.END, player.getState());
    }
}
