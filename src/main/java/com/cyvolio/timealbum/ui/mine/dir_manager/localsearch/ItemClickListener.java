/*
 * Forwards a tap on a search-result row, with every adapter argument, to the activity's
 * toggleSelection, which decides what the tap does.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final LocalSearchActivity activity;

    ItemClickListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        activity.toggleSelection(parent, view, position, id);
    }
    }
