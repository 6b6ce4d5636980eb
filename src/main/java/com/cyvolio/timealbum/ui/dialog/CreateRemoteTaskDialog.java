/*
 * Shows the create_remotetask_dialog layout in the dc_bt_dialog style, inflated once from the
 * constructor with no parent view.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.timealbum.R;

public class CreateRemoteTaskDialog extends BaseDialog {
    private Context context;

    public CreateRemoteTaskDialog(Context context) {
        super(context, R.style.dc_bt_dialog);
        this.context = context;
        initViews();
    }

    public void setProgress(int progress) {

    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.create_remotetask_dialog, null);
        this.setContentView(rootView);

    }

    /**
     * Only passes the flag on to the base dialog.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }
}
