/*
 * Contract the fragment uses to load device info and stop event delivery.
 */
package com.cyvolio.timealbum.ui.my_xzb;

public interface MyXzbPresenter {
    void unregisterEvents();
    void fetchXzbBaseInfo();
}
