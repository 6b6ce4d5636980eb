/*
 * Extends the image loader's pause-on-scroll listener so it also reports which way the user drags
 * the list to an optional callback. onScrollStateChanged stores the current state, and onScroll
 * compares the first visible row with the one recorded on the previous touch-scroll event to
 * decide between up and down.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cyvolio.library.utils.XLLog;

public class TransitOnScrollListener extends PauseOnScrollListener {

    private static final String TAG = TransitOnScrollListener.class.getSimpleName();

    /**
     * Last state from onScrollStateChanged; onScroll only checks direction while it equals
     * SCROLL_STATE_TOUCH_SCROLL.
     */
    private int scrollState;
    /**
     * Updated only during touch scrolling, so after a fling the next drag is compared with the row
     * recorded before that fling.
     */
    private int lastFirstVisibleItem;

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    private ScrollCallback scrollCallback;

    public interface ScrollCallback {

        void onScrollUp();

        void onScrollDown();
    }

    public TransitOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        super(imageLoader, pauseOnScroll, pauseOnFling, null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // A larger first index means later rows came into view, e.g. 4 then 6 calls
            // onScrollDown; an equal index notifies nothing.
            if (firstVisibleItem > lastFirstVisibleItem) {
                XLLog.d(TAG, "下滑");
                // 下滑
                notifyScrollDown();
            } else if (firstVisibleItem < lastFirstVisibleItem) {
                // 上滑
                XLLog.d(TAG, "上滑");
                notifyScrollUp();
            }

            lastFirstVisibleItem = firstVisibleItem;
        } else {
            XLLog.d(TAG, "发生滚动");
        }
    }

    private void notifyScrollUp() {
        if (scrollCallback != null) {
            scrollCallback.onScrollUp();
        }
    }

    private void notifyScrollDown() {
        if (scrollCallback != null) {
            scrollCallback.onScrollDown();
        }
    }

}
