/*
 * Contract for a searcher that can be started with a timeout and asked whether it is searchable.
 */
package com.cyvolio.timealbum.dev.router.searcher;

public interface UdpSearchController {
    void startSearch(int timeout);

    boolean isSearchable();
}
