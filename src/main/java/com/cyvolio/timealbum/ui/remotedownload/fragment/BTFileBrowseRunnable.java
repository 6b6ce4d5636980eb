/*
 * Runnable that, when run, makes its owning BTFileBrowseFragment parse its arguments and does
 * nothing else.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

class BTFileBrowseRunnable implements Runnable {
    final BTFileBrowseFragment owner;

    BTFileBrowseRunnable(BTFileBrowseFragment owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.parseArgs();
    }
}
