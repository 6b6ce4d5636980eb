/*
 * Base list adapter over an optional list of items, where count and lookup treat a null list as
 * empty and both clear and setItems notify observers so an attached list view redraws.
 */
package com.cyvolio.sniffer;

import android.widget.BaseAdapter;

import java.util.List;

abstract class ListAdapterBase<T> extends BaseAdapter {

    protected List<T> items;

    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The given list is stored as passed, so changes made to it elsewhere appear after the next
     * notify.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the size yields null instead of throwing.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts when items before it change.
        return position;
    }

}
