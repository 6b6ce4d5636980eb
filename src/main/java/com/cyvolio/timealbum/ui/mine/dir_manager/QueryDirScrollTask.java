/*
 * Runnable that, when run, selects the stored position in the query-directory activity's list,
 * scrolling that row into view.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

class QueryDirScrollTask implements Runnable {
    final MineQueryDirActivity motherActivity;
    final int queryDirPosition;

    QueryDirScrollTask(MineQueryDirActivity motherActivity, int queryDirPosition) {
        this.motherActivity = motherActivity;
        this.queryDirPosition = queryDirPosition;
    }

    @Override
    public void run() {
        motherActivity.dirListView.setSelection(queryDirPosition);
    }
}
