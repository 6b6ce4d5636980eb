/*
 * Common base dialog for the app over BaseDialog; each constructor only forwards its arguments to
 * the matching BaseDialog constructor.
 */
package com.cyvolio.timealbum.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvolio.library.dialog.BaseDialog;

/**
 * 自定义TA业务需要的基础对话框
 *
 */
public class TADialog extends BaseDialog {
    public TADialog(Context context) {
    	
        super(context);
    }

    public TADialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TADialog(Context context, int theme) {
        super(context, theme);
    }
}
