/*
 * A background thread that prepares a Looper, publishes a CountLoaderHandler on the loader,
 * signals handlerReady, and then processes messages until the looper quits.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.os.Looper;

class CountLoaderThread extends Thread {

    final FolderChildrenItemCountLoader loader;

    CountLoaderThread(FolderChildrenItemCountLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Looper.prepare();
        loader.threadHandler = new CountLoaderHandler(this);
        // The signal comes only after threadHandler is assigned, so code that acquires
        // handlerReady finds the handler set.
        loader.handlerReady.release();
        Looper.loop();
    }
}
