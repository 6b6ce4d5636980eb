package com.cyvolio.timealbum.ui.mine.dir_manager;

class ScrollToBottomTask implements Runnable {
    final MineQueryDirActivity motherActivity;

    ScrollToBottomTask(MineQueryDirActivity motherActivity) {
        this.motherActivity = motherActivity;
    }

    @Override
    public void run() {
        // 66 is View.FOCUS_RIGHT, so the path strip scrolls fully to its right end.
        motherActivity.pathScrollView.fullScroll(66);
    }
}
