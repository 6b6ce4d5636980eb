/*
 * Runnable that reloads the tasks and redraws the module at index 1, but only while currentTab is
 * 1; on any other tab it does nothing.
 */
package com.cyvolio.timealbum.ui.cache;

class CacheRefreshTask implements Runnable {
    final CacheActivity activity;

    CacheRefreshTask(CacheActivity fragobj) {
        activity = fragobj;
    }

    @Override
    public void run() {
        // 只刷新图片缓存页
        if (activity.currentTab == 1) {
            activity.loadTasks();
            activity.fragmentModules.get(1).refreshList();
        }
    }
}
