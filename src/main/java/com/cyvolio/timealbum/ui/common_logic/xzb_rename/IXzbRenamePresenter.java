/*
 * Actions for starting a device rename and releasing presenter resources.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_rename;

public interface IXzbRenamePresenter {
    void startRename();

    void destroy();
}
