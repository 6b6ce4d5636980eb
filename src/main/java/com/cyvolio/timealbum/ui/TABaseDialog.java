/*
 * Dialog subclass of the library BaseDialog that adds nothing; each of its three constructors
 * passes its arguments unchanged to the matching BaseDialog constructor.
 */
package com.cyvolio.timealbum.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvolio.library.dialog.BaseDialog;

public class TABaseDialog extends BaseDialog {

    public TABaseDialog(Context context) {
        super(context);
    }

    public TABaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TABaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

}
