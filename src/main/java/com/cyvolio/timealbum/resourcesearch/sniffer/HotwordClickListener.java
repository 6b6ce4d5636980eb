/*
 * Captures a hotword row's view, position and item when the row is bound, and forwards them to the
 * owning view's item listener on click.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import android.view.View;
import android.widget.TextView;

import com.cyvolio.thundercomponent.model.search.SearchItem;

class HotwordClickListener implements View.OnClickListener {
    final HotwordsView hotwordsView;
    final int position;
    final TextView itemView;
    final SearchItem item;

    HotwordClickListener(HotwordsView hotwordsView, TextView itemView, int position, SearchItem item) {
        this.hotwordsView = hotwordsView;
        this.itemView = itemView;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The listener field is read without a null check, so it must be set before any row can be
        // clicked.
        hotwordsView.itemClickListener.onItemClick(hotwordsView, itemView, position, item);
    }
}
