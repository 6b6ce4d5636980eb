/*
 * Shows a one-button progress dialog that neither back nor an outside touch can close. Title and
 * button text may be set before or after the views exist: before, they are stored and applied in
 * initViews; after, they update the views directly. setConfirmCallback and updateProgress use
 * views created in onCreate, so they need the dialog to have been shown first.
 */
package com.cyvolio.timealbum.ui.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.cloud.transmit.xldownload.util.FileSizeFormatter;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TADialog;

public class UpdateProgressDialog extends TADialog implements View.OnClickListener {
    /**
     * Set only by the Activity constructor; the theme constructor leaves it null.
     */
    Activity activity;
    private String title;
    private String buttonText;
    UpdateView.ConfirmCallback confirmCallback;
    ProgressBar progressBar;
    TextView titleView;
    TextView confirmButton;
    TextView statusView;

    public UpdateProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the same dialog theme as UpdateNotifyDialog.
     */
    public UpdateProgressDialog(Activity context) {
        super(context, R.style.dc_bt_dialog);
        this.activity = context;
    }

    void onConfirmClicked() {
        if (confirmCallback != null) {
            confirmCallback.onConfirm();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dlg_confirm_btn) {
            onConfirmClicked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    /**
     * Empty override: back never closes this dialog.
     */
    @Override
    public void onBackPressed() {
    }

    private void initViews() {
        setContentView(R.layout.dialog_update_one_btn_progress_dialog);
        progressBar = ButterKnife.findById(this, R.id.pb_ratio);
        titleView = ButterKnife.findById(this, R.id.tv_title);
        confirmButton = ButterKnife.findById(this, R.id.dlg_confirm_btn);
        statusView = ButterKnife.findById(this, R.id.tv_stat);

        ButterKnife.findById(this, R.id.dlg_confirm_btn).setOnClickListener(this);
        // Applies the values stored by setTitle and setConfirmText. A stored empty button text is
        // set as is here, not hidden.
        titleView.setText(title);
        confirmButton.setText(buttonText);
        // The status line stays blank until the first updateProgress call.
        statusView.setText("");
    }

    public void setTitle(String title) {
        // An equal title, including both being null, returns without touching the view.
        if (TextUtils.equals(title, this.title)) {
            return;
        }

        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setConfirmText(String text) {
        // Before the views exist only the text is stored. Afterwards an empty text hides the
        // button and a non-empty one shows it again.
        if (confirmButton == null) {
            buttonText = text;
            return;
        }

        if (TextUtils.isEmpty(text)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(text);
        }
    }

    public void setConfirmCallback(UpdateView.ConfirmCallback callback) {
        confirmCallback = callback;
        // A null callback disables the button so taps do nothing, and a non-null callback enables
        // it again; confirmButton must already be set by initViews.
        if (callback == null) {
            if (confirmButton.isEnabled()) {
                confirmButton.setEnabled(false);
            }
        } else {
            if (!confirmButton.isEnabled()) {
                confirmButton.setEnabled(true);
            }
        }
    }

    public void updateProgress(long total, long current) {
        // Shows the formatted current and total sizes; a total of 0 clears the status line.
        if (total != 0) {
            statusView.setText(FileSizeFormatter.formatSize(current) + "/" + FileSizeFormatter.formatSize(total));
        } else {
            statusView.setText("");
        }

        try {
            if (progressBar != null) {
                // A total of 0 sets the bar to 0 instead of dividing.
                if (total == 0) {
                    progressBar.setProgress(0);
                } else {
                    // Gives whole percent: current 512 and total 2048 give 512*100/2048 = 25.
                    // Multiplying first matters, since 512/2048 alone is 0 in integer division.
                    progressBar.setProgress((int) (current * 100 / total));
                }
            }
        } catch (ArithmeticException ex) {
            XLLog.error("Update", "updateProgress:" + ex.getMessage());
        }
    }
}
