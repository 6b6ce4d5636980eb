/*
 * Runnable that invokes the module's status query with argument 0, where the start variant passes
 * 1.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

class ModuleStopRunnable implements Runnable {
    final KuainiaoModule module;

    ModuleStopRunnable(KuainiaoModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        module.queryKuainiaoStatus(0);
    }
}
