/*
 * View contract that reports unbind results and supplies the activity for dialogs.
 */
package com.cyvolio.timealbum.ui.common_logic.delete_xzb;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LTView;

public interface IDeleteXzbView extends LTView{
    void onDeleteResult(boolean success);
    Activity getActivityContext();//context 统一使用activity
}
