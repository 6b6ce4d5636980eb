/*
 * Hides the suggestion layout on the press of a touch and consumes that press by returning true;
 * every later event of the gesture returns false.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.view.MotionEvent;
import android.view.View;

class SuggestHideTouchListener implements View.OnTouchListener {
    final SearchFragment fragment;

    SuggestHideTouchListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 按下时隐藏联想列表
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.associateLayout.setVisibility(View.GONE);
            return true;
        }

        return false;
    }
}
