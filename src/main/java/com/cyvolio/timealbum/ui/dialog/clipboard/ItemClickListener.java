/*
 * On tap, toggles one URL row's tick, redraws the list so its image updates, then lets the adapter
 * report whether any tick remains.
 */
package com.cyvolio.timealbum.ui.dialog.clipboard;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ClipboardUrlAdapter adapter;

    final ClipboardUrlAdapter.UrlItem item;

    ItemClickListener(ClipboardUrlAdapter adapter, ClipboardUrlAdapter.UrlItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.selected = !item.selected;
        adapter.notifyDataSetChanged();
        adapter.dispatchSelectionChanged();
    }
}
