/*
 * Keeps the title, message and button text in fields and copies them into the views through
 * refresh, so the setters work before or after the dialog is created. onCreate inflates the layout
 * from getLayoutId, finds the views and wires the button to a ButtonClickListener. On a click,
 * that listener asks listenerFor for the matching listener; when there is none, the dialog
 * dismisses itself. Subclasses swap the layout and add buttons by overriding those two methods.
 */
package com.cyvolio.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

/**
 * A dialog with a title, a message and one button. The button's listener is told with
 * BUTTON_POSITIVE and decides itself whether the dialog closes.
 */
public class OneButtonDialog extends BaseDialog {

    private String title;
    private String content;
    private String buttonText;
    DialogInterface.OnClickListener okListener;

    TextView titleView;
    TextView contentView;
    Button okButton;

    public OneButtonDialog(Context context) {
        super(context);
    }

    protected int getLayoutId() {
        return R.layout.library_one_button_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features can only be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        titleView = (TextView) findViewById(R.id.library_dialog_title);
        contentView = (TextView) findViewById(R.id.library_dialog_content);
        okButton = (Button) findViewById(R.id.library_dialog_ok);
        okButton.setOnClickListener(new ButtonClickListener(this, DialogInterface.BUTTON_POSITIVE));
        // Applies any values set before the views existed.
        refresh();
    }

    void refresh() {
        // Before onCreate the views are null, so the values stay in the fields until onCreate
        // calls this again.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        // A null title hides the title view instead of leaving an empty line.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        // Null keeps the button text from the layout.
        if (buttonText != null) {
            okButton.setText(buttonText);
        }
    }

    public void setDialogTitle(String title) {
        this.title = title;
        refresh();
    }

    public void setDialogContent(String content) {
        this.content = content;
        refresh();
    }

    /** The text of the confirming button. */
    public void setButtonText(String text) {
        this.buttonText = text;
        refresh();
    }

    public void setOkClickListener(DialogInterface.OnClickListener listener) {
        this.okListener = listener;
    }

    /**
     * Only the positive button has a listener here; any other which gives null, so its
     * ButtonClickListener just dismisses the dialog.
     */
    DialogInterface.OnClickListener listenerFor(int which) {
        return which == DialogInterface.BUTTON_POSITIVE ? okListener : null;
    }

    static final class ButtonClickListener implements View.OnClickListener {
        private final OneButtonDialog dialog;
        private final int which;

        ButtonClickListener(OneButtonDialog dialog, int which) {
            this.dialog = dialog;
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            // The listener is looked up at click time, so one set after the dialog was created
            // still applies.
            DialogInterface.OnClickListener l = dialog.listenerFor(which);
            if (l != null) {
                l.onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        }
    }
}
