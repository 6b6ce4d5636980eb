/*
 * Click handler that calls the query-directory activity's goToHome for any clicked view, ignoring
 * which view it was.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

class QueryDirClickListener implements View.OnClickListener {
    final MineQueryDirActivity motherActivity;

    QueryDirClickListener(MineQueryDirActivity motherActivity) {
        this.motherActivity = motherActivity;
    }

    @Override
    public void onClick(View view) {
        motherActivity.goToHome();
    }
}
