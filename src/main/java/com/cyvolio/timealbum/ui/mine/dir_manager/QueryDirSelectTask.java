/*
 * Selects the stored position in the query-directory list; the position is boxed, so a null one
 * throws when run.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

class QueryDirSelectTask implements Runnable {
    final MineQueryDirActivity motherActivity;
    final Integer position;

    QueryDirSelectTask(MineQueryDirActivity motherActivity, Integer position) {
        this.motherActivity = motherActivity;
        this.position = position;
    }

    @Override
    public void run() {
        motherActivity.dirListView.setSelection(position.intValue());
    }
}
