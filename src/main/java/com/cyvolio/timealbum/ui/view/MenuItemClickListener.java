/*
 * Click listener that reads a menu item's tag as its index, updates the menu view's selection when
 * the index changed, then reports it to the menu's listener.
 */
package com.cyvolio.timealbum.ui.view;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener {

    final MenuView menuView;
    MenuItemClickListener(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer, or this cast fails.
        int index = (Integer)v.getTag();
        if(index != menuView.selectedIndex) {
            menuView.selectedIndex = index;
            menuView.updateSelection(menuView.selectedIndex);
        }
        // The callback also fires when the already selected item is clicked again.
        if(menuView.menuClickListener != null)
            menuView.menuClickListener.onItemSelected(index);
    };
}
