/*
 * Callback contract for scroll tracking: each scroll offset change, the finger going down, and the
 * finger lifting or cancelling with the resulting scroll state.
 */
package com.cyvolio.timealbum.ui.view;

/**
 *  监听scroll的状态
 */
public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollPanelGridView.ScrollState scrollState);
}
