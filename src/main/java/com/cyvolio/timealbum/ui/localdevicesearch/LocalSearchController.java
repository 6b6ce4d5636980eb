/*
 * Operations a local device search backend offers: result callback, event registration, starting a
 * search, and adding or removing XZBLanSearcher listeners.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;

public interface LocalSearchController {
    void setCallback(LocalSearchDeviceModule.SearchCallback callback);

    void register();

    void unregister();

    void startSearch();

    void addSearchListener(XZBLanSearcher.SearchCallback listener);

    void removeSearchListener(XZBLanSearcher.SearchCallback listener);
}
