/*
 * Callback interface for a panel's item state changes, item selection and refresh requests.
 */
package com.cyvolio.timealbum.ui.view;

public interface PanelEventListener {
    void onItemStateChanged(int position, boolean selected, boolean enabled);
    void onItemSelected(final ScrollPanelGridView.ScrollPanelItem data);
    void onRefresh();
}
