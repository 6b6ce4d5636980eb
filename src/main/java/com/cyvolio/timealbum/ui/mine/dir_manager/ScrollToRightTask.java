package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

class ScrollToRightTask implements Runnable {
    final MineQueryDirActivity motherActivity;

    ScrollToRightTask(MineQueryDirActivity motherActivity) {
        this.motherActivity = motherActivity;
    }

    @Override
    public void run() {
        // The path strip scrolls fully to its right end.
        motherActivity.pathScrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
