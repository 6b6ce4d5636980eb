package com.cyvolio.timealbum;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TimeAlbumApplicationTest {

    @Test
    public void createdFromTheManifestAndTracksTheCurrentActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TimeAlbumApplication);
        TimeAlbumApplication app = TimeAlbumApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(app.isInBackground());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), app.getCurrentActivity());
        assertFalse(app.isInBackground());

        // A second screen on top becomes current; the first stays alive under it.
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        assertSame(second.get(), app.getCurrentActivity());
        assertFalse(app.isInBackground());

        // Closing the top screen makes the one under it current again.
        second.pause();
        first.restart().resume();
        second.stop().destroy();
        assertSame(first.get(), app.getCurrentActivity());

        // Home: nothing visible, the app is in the background until a screen comes back.
        first.pause().stop();
        assertTrue(app.isInBackground());
        first.destroy();
        assertNull(app.getCurrentActivity());
    }
}
