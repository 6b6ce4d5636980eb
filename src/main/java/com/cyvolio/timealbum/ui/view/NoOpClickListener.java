/*
 * Click listener that keeps a menu view reference but does nothing when clicked.
 */
package com.cyvolio.timealbum.ui.view;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final MenuView menuView;

    NoOpClickListener(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        // ignore click
    }
}
