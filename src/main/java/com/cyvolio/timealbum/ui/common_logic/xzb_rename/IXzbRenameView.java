/*
 * View for the rename flow, which receives the new name on success.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_rename;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LTView;

public interface IXzbRenameView extends LTView {
    void onRenameSuccess(String newName);

    Activity getActivityContext();
}
