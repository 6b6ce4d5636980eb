/*
 * Presenter contract for unbinding a device and releasing resources.
 */
package com.cyvolio.timealbum.ui.common_logic.delete_xzb;

public interface IDeleteXzbPresenter {
    void unbind();
    void destroy();
}
