/*
 * Runnable that, when run, calls routeAfterBoot on the BootActivity it was built with.
 */
package com.cyvolio.timealbum.ui;

/**
 * 处理路由逻辑的Task
 *
 */
class BootActivityTask implements Runnable{

    final BootActivity activity;
    
    BootActivityTask(BootActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.routeAfterBoot();
    }
}
