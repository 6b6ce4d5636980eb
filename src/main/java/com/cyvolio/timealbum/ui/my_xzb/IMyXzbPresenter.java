/*
 * Presenter contract to fetch base info and release resources.
 */
package com.cyvolio.timealbum.ui.my_xzb;

public interface IMyXzbPresenter {

    void fetchXzbBaseInfo();

    void destroy();

}
