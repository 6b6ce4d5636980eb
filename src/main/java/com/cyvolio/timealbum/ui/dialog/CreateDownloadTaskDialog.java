/*
 * Dialog with a fixed style whose content is inflated from a layout inside the constructor, so the
 * content exists before any show call. The context passed in is kept for that inflation.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.timealbum.R;

public class CreateDownloadTaskDialog extends BaseDialog {

    private Context mContext;

    public CreateDownloadTaskDialog(Context context) {
        super(context, R.style.dc_bt_dialog);
        mContext = context;
        initUI();
    }

    private void initUI() {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The layout is inflated without a parent, then installed as the dialog's whole content.
        View view = layoutInflater.inflate(
                R.layout.create_remotetask_dialog, null);
        setContentView(view);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    public void setContentGravity(int gravity) {

    }

}
