package com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.indicator;

/**
 * Where the content of a pull-to-refresh frame is: its offset from the top, the offset before the
 * last move, the header height and the offset that starts a refresh.
 */
public class PtrIndicator {

    private int currentPos;
    private int lastPos;
    private int headerHeight;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private boolean underTouch;

    public void setCurrentPos(int pos) {
        lastPos = currentPos;
        currentPos = Math.max(0, pos);
    }

    public int getCurrentPosY() {
        return currentPos;
    }

    public int getLastPosY() {
        return lastPos;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
    }

    public int getOffsetToRefresh() {
        return (int) (headerHeight * ratioOfHeaderHeightToRefresh);
    }

    public boolean isOverOffsetToRefresh() {
        return currentPos >= getOffsetToRefresh();
    }

    public boolean isInStartPosition() {
        return currentPos == 0;
    }

    public void setUnderTouch(boolean underTouch) {
        this.underTouch = underTouch;
    }

    public boolean isUnderTouch() {
        return underTouch;
    }
}
