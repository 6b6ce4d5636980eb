package com.cyvolio.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import com.cyvolio.timealbum.R;

/**
 * A dialog with a title, a message, a confirming and a cancelling button. Each button's listener
 * is told with BUTTON_POSITIVE or BUTTON_NEGATIVE and decides itself whether the dialog closes;
 * a button without a listener closes it.
 */
public class AlarmDialog extends OneButtonDialog {

    DialogInterface.OnClickListener cancelListener;

    public AlarmDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.library_alarm_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button cancel = (Button) findViewById(R.id.library_dialog_cancel);
        cancel.setOnClickListener(new ButtonClickListener(this, DialogInterface.BUTTON_NEGATIVE));
    }

    public void setCancelClickListener(DialogInterface.OnClickListener listener) {
        this.cancelListener = listener;
    }

    @Override
    DialogInterface.OnClickListener listenerFor(int which) {
        return which == DialogInterface.BUTTON_NEGATIVE ? cancelListener : super.listenerFor(which);
    }
}
