/*
 * Operations PairPresenter drives on the pairing model. Results come back through the PairCallback
 * passed to setCallback.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

interface PairModel {

    int STATE_NONE = 0;
    int STATE_FAILED = -1;

    void setCallback(PairCallback callback);

    void startScan();

    void rescan();

    void bindDevice(String mac);

    void checkAdminStatus(String mac);

    void unregister();

    void release();
}
