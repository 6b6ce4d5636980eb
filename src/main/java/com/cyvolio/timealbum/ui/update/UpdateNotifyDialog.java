/*
 * Shows a two-button update prompt whose texts and actions come from setData. setData has to run
 * before the dialog is first shown, because onCreate reads the fields once and asks the callback
 * for the button labels. With forceUpdate set, the cancel button and divider are hidden and back
 * is ignored, so only confirm closes the dialog. Either button runs its callback action and then
 * dismisses the dialog.
 */
package com.cyvolio.timealbum.ui.update;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.TADialog;

public class UpdateNotifyDialog extends TADialog implements View.OnClickListener {

    Activity activity;

    TextView cancelButton;
    TextView confirmButton;
    TextView contentView;
    TextView tipsView;
    TextView titleView;

    private String title;
    private String content;
    private String tips;
    UpdateView.DialogActions callback;
    View dividerView;
    private boolean forceUpdate;

    public UpdateNotifyDialog(Activity context) {
        super(context, R.style.dc_bt_dialog);
        this.activity = context;
    }

    @Override
    public void onBackPressed() {
        // Only a non-forced dialog closes on back, and doing so also clears the application flag
        // that marks an update dialog as showing.
        if (!forceUpdate) {
            TimeAlbumApplication.getInstance().getExtraData().setIsShowingUpdateDialog(false);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches never close the dialog, whether it is forced or optional.
        setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_update_notify_dialog);
        cancelButton = ButterKnife.findById(this, R.id.dlg_cancel_btn);
        confirmButton = ButterKnife.findById(this, R.id.dlg_confirm_btn);
        contentView = ButterKnife.findById(this, R.id.tv_content);
        tipsView = ButterKnife.findById(this, R.id.tv_tips);
        titleView = ButterKnife.findById(this, R.id.tv_title);
        dividerView = ButterKnife.findById(this, R.id.btns_divider);

        // Both buttons go through onClick, which dispatches on the view id.
        ButterKnife.findById(this, R.id.dlg_cancel_btn).setOnClickListener(this);
        ButterKnife.findById(this, R.id.dlg_confirm_btn).setOnClickListener(this);

        // An empty title or empty tips hides its view instead of leaving a blank row.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        }else {
            titleView.setText(title);
        }
        
        if (TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setText(tips);
        }
        // Lets long version notes in the tips view scroll inside the fixed layout.
        tipsView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setText(content);

        if (forceUpdate) {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }else {
            cancelButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            // The cancel label is read only for a non-forced dialog, while the confirm label below
            // is read in both cases, so the callback must be set.
            cancelButton.setText(callback.getCancelText());
        }
        confirmButton.setText(callback.getConfirmText());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dlg_cancel_btn) {
            onCancelClicked();
        } else if (id == R.id.dlg_confirm_btn) {
            onConfirmClicked();
        }
    }

    void onCancelClicked() {
        if (callback != null) {
            callback.onCancel();
        }
        // dismiss runs even when no callback is set.
        dismiss();
    }

    void onConfirmClicked() {
        if (callback != null) {
            callback.onConfirm();
        }
        dismiss();
    }

    /**
     * Stores the values only. Views are filled in initViews, which runs when the dialog is first
     * created, so later calls do not change a dialog that already exists.
     */
    public void setData(String title, String content, String tips, boolean forceUpdate, @NonNull UpdateView.DialogActions callback) {
        this.title = title;
        this.content = content;
        this.tips = tips;
        this.callback = callback;
        this.forceUpdate = forceUpdate;
    }
}
