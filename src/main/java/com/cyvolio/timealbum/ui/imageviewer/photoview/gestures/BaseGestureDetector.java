/*
 * Turns a single-finger touch stream into drag and fling callbacks on an OnGestureListener.
 * onTouchEvent starts a VelocityTracker on ACTION_DOWN. It reports movement deltas once the finger
 * has travelled touchSlop pixels, and on ACTION_UP it reports a fling if the tracked speed reaches
 * minVelocity. lastX, lastY and isDragging carry state from one event to the next. getActiveX and
 * getActiveY are the hooks that subclasses override to read a different pointer. setListener must
 * be called before the first drag, because the listener is used without a null check.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.gestures;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 支持拖动、快速滑动的手势识别
 */
public class BaseGestureDetector implements GestureDetector {

    private static final String TAG = "CupcakeGestureDetector";
    /**
     * Position of the last reported drag point. Until dragging starts it stays at the down point,
     * so the slop test measures total travel since touch-down, not travel per event.
     */
    float lastX, lastY;

    // 拖动时的最小距离
    final float touchSlop;
    // 最小 Fling 速度
    final float minVelocity;

    /**
     * Becomes true once travel reaches touchSlop and stays true until the next ACTION_DOWN resets
     * it.
     */
    private boolean isDragging;

    protected OnGestureListener listener;


    /**
     * Obtained on each ACTION_DOWN, then recycled and set to null on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker velocityTracker;

    public BaseGestureDetector(Context context) {
        final ViewConfiguration config = ViewConfiguration.get(context);
        minVelocity = config.getScaledMinimumFlingVelocity();
        touchSlop = config.getScaledTouchSlop();
    }

    /**
     * Subclasses override this reader and getActiveY to return the tracked pointer's coordinates
     * instead of the primary pointer's.
     */
    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public void setListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                } else {
                    Log.i(TAG, "Velocity tracker is null");
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX, dy = y - lastY;

                if (!isDragging) {
                    // Example with touchSlop 8: dx 3, dy 4 gives a distance of 5, so there is no
                    // drag yet; a later move to dx 6, dy 8 gives 10, which starts dragging and
                    // reports that whole accumulated delta.
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    // Only the down sample and the dragging moves feed the tracker, so motion
                    // before the slop is crossed does not count toward fling velocity.
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                // A tap that never crossed touchSlop ends without a fling.
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();

                        // If the velocity reaches minVelocity, call
                        // listener
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minVelocity) {
                            // Velocities are negated before reporting. Example with minVelocity
                            // 50: vX -1200 and vY 300 pass the check and call onFling(lastX,
                            // lastY, 1200, -300).
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        // Every event is reported as consumed, including actions that no case handles.
        return true;
    }

}
