/*
 * Touch listener that does the same selection work as the click listener, but when the finger
 * lifts. It consumes down and up events, so the view's own touch handling does not receive them.
 */
package com.cyvolio.timealbum.ui.view;

import android.view.MotionEvent;
import android.view.View;

class MenuItemTouchListener implements View.OnTouchListener {

    final MenuView menuView;

    MenuItemTouchListener(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean process = false;
        // Consuming the down event keeps the gesture coming here. Move, cancel and other actions
        // return false.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            process = true;
        }else if(event.getAction() == MotionEvent.ACTION_UP) {
            process = true;
            // The tag must be an Integer index, the same as in the click listener.
            int index = (Integer)v.getTag();
            if(index != menuView.selectedIndex) {
                menuView.selectedIndex = index;

                menuView.updateSelection(menuView.selectedIndex);
            }
            if(menuView.menuClickListener != null)
                menuView.menuClickListener.onItemSelected(index);
            // Sets the pressed state after the selection and callback have run.
            v.setPressed(true);
        }
        return process;
    }
}
