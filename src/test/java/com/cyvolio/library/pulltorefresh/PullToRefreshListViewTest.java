package com.cyvolio.library.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The pull rule the lists rest on: a pull from the end that is released past the footer starts a
 * refresh and asks for the next page (onPullUpToRefresh), a pull the mode does not allow does
 * nothing, and onRefreshComplete ends the refresh so the next pull can start one.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView view;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity);
        view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c"}));
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the mode and lets the view lay out its header and footer again. */
    private void setMode(PullToRefreshBase.Mode mode) {
        view.setMode(mode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Presses at fromY, moves to toY in steps and lets go. */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pullUpFromTheEndRefreshesOnceUntilCompleted() {
        setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        drag(300, 20);
        assertEquals("[up]", calls.toString());
        assertTrue(view.isRefreshing());

        // While refreshing, another pull starts nothing.
        drag(300, 20);
        assertEquals("[up]", calls.toString());

        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        assertEquals(PullToRefreshBase.State.RESET, view.getState());

        drag(300, 20);
        assertEquals("[up, up]", calls.toString());
    }

    @Test
    public void aPullTheModeDoesNotAllowStartsNothing() {
        setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        drag(20, 300);
        assertEquals("[]", calls.toString());
        assertFalse(view.isRefreshing());

        setMode(PullToRefreshBase.Mode.BOTH);
        drag(20, 300);
        assertEquals("[down]", calls.toString());
    }
}
