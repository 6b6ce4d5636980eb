/*
 * Shows an update prompt with an optional title, content text, optional scrollable tips and one or
 * two buttons, and passes the user's choice to an UpdateView.UserUpdateChoiceListener.
 * setDataAndEvent must run before the dialog is first shown, because onCreate builds the views
 * from the stored fields and reads the button labels from the listener. Either button calls the
 * listener and then dismisses the dialog. In one-button mode the back key is ignored, so only the
 * confirm button can close it.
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
import com.cyvolio.timealbum.ui.TABaseDialog;

public class UpdateDialog extends TABaseDialog implements View.OnClickListener {


    TextView mBtnConfirm;
    TextView mBtnCancel;
    View mBtnDivider;
    TextView mTvContent;
    TextView mTvTips;
    TextView mTvTitle;

    private String mTitle;
    private String mContent;
    UpdateView.UserUpdateChoiceListener mClickListener;
    private boolean mOneBtn;
    private String mTips;


    Activity mActivity;

    @Override
    public void onBackPressed() {
        if (!mOneBtn) {
            TimeAlbumApplication.getInstance().getExtraData().setIsShowingUpdateDialog(false);
            super.onBackPressed();
        }
    }

    public UpdateDialog(Activity activity) {
        super(activity, R.style.dc_bt_dialog);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the prompt must not close it; it ends only through a button or, in
        // two-button mode, the back key.
        setCanceledOnTouchOutside(false);
        initViews();
    }


    private void initViews() {
        setContentView(R.layout.dialog_update_notify_dialog);
        mBtnCancel = ButterKnife.findById(this, R.id.dlg_cancel_btn);
        mBtnConfirm = ButterKnife.findById(this, R.id.dlg_confirm_btn);
        mTvContent = ButterKnife.findById(this, R.id.tv_content);
        mTvTips = ButterKnife.findById(this, R.id.tv_tips);
        mTvTitle = ButterKnife.findById(this, R.id.tv_title);
        mBtnDivider = ButterKnife.findById(this, R.id.btns_divider);
        ButterKnife.findById(this, R.id.dlg_cancel_btn).setOnClickListener(this);
        ButterKnife.findById(this, R.id.dlg_confirm_btn).setOnClickListener(this);
        // An empty or null title or tips string hides its view instead of showing a blank row.
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(mTitle);
        }

        if (TextUtils.isEmpty(mTips)){
            mTvTips.setVisibility(View.GONE);
        } else {
            mTvTips.setText(mTips);
        }
        mTvTips.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvContent.setText(mContent);

        // One-button mode hides the cancel button and its divider. The cancel label is fetched
        // from the listener only in two-button mode.
        if (mOneBtn) {
            mBtnCancel.setVisibility(View.GONE);
            mBtnDivider.setVisibility(View.GONE);
        } else {
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnDivider.setVisibility(View.VISIBLE);
            mBtnCancel.setText(mClickListener.getNegativeText());
        }
        mBtnConfirm.setText(mClickListener.getPositiveText());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dlg_cancel_btn) {
            negativeChoice();

        } else if (id == R.id.dlg_confirm_btn) {
            positiveChoice();

        }
    }


    void negativeChoice() {
        if (mClickListener != null) {
            mClickListener.onNegativeChoice();
        }
        dismiss();
    }

    void positiveChoice() {
        if (mClickListener != null) {
            mClickListener.onPositiveChoice();
        }
        dismiss();
    }



    /**
     * Only stores the values; calling it after the dialog was created does not refresh the views
     * already shown.
     */
    public void setDataAndEvent(String title, String content, String tips, boolean oneBtn, @NonNull UpdateView.UserUpdateChoiceListener clickListener) {
        this.mTitle = title;
        this.mContent = content;
        this.mTips = tips;
        this.mClickListener = clickListener;
        this.mOneBtn = oneBtn;
    }
}
