/*
 * Sends raw touch events to a GestureDetector built on first use, and forwards confirmed single
 * taps and double taps to one ProxyTouchListener. With no listener set, taps are still consumed
 * but go nowhere.
 */
package com.cyvolio.library.vod;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on the video into single and double taps for the player.
 */
public class TouchListenerProxy implements View.OnTouchListener {

    public interface ProxyTouchListener {
        void onSingleTap();

        void onDoubleTap();
    }

    private ProxyTouchListener mDispatcher;
    private GestureDetector mGestureDetector;

    public void setDispatcherTouchListener(ProxyTouchListener listener) {
        mDispatcher = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Created on the first touch with the touched view's context, then reused for every later
        // touch.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Claiming the down event is what lets the detector receive the rest of the
                    // gesture and recognize taps.
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Runs only once a second tap has been ruled out, so a double tap never also
                    // reports a single tap.
                    if (mDispatcher != null) {
                        mDispatcher.onSingleTap();
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (mDispatcher != null) {
                        mDispatcher.onDoubleTap();
                    }
                    return true;
                }
            });
        }
        // The detector's result becomes the touch result.
        return mGestureDetector.onTouchEvent(event);
    }
}
