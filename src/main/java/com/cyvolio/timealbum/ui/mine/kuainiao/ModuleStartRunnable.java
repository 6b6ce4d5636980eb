/*
 * Runnable that invokes the module's status query with argument 1; the stop variant passes 0.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

class ModuleStartRunnable implements Runnable {
    final KuainiaoModule module;

    ModuleStartRunnable(KuainiaoModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        module.queryKuainiaoStatus(1);
    }
}
