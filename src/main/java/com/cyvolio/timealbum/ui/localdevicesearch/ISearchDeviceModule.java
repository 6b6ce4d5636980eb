/*
 * Contract for a LAN device search module: set, add or remove search callbacks, start a search,
 * and register or unregister events.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;

public interface ISearchDeviceModule {
    void setSearchCallback(LocalSearchDeviceModule.SearchCallback callback);

    void startSearch();
    void registerEvent();
    void unregisterEvent();

    void addSearchCallback(XZBLanSearcher.SearchCallback callback);

    void removeSearchCallback(XZBLanSearcher.SearchCallback callback);
}
