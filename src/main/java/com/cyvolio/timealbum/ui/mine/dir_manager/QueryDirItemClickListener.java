/*
 * Passes each list item click, with parent, row view, position and id unchanged, to the
 * query-directory activity's own onItemClick method.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;
import android.widget.AdapterView;

class QueryDirItemClickListener implements AdapterView.OnItemClickListener {
    final MineQueryDirActivity motherActivity;

    QueryDirItemClickListener(MineQueryDirActivity motherActivity) {
        this.motherActivity = motherActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.motherActivity.onItemClick(parent, view, position, id);
    }
}
