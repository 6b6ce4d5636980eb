/*
 * Shows the download progress of an update in a dialog that neither the back key nor outside
 * touches can close, with a title, a byte counter, a percentage bar and one button. Setters called
 * before onCreate store their values for initViews; setters called afterwards write to the views
 * directly. The button only notifies the UserConfirmListener and does not dismiss, so closing the
 * dialog is left to the caller.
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
import com.cyvolio.timealbum.ui.TABaseDialog;

public class UpdateOneBtnProgressDialog extends TABaseDialog implements View.OnClickListener {


    ProgressBar mPbRatio;
    TextView mTvTitle;
    TextView mBtnOk;
    TextView mTvRatioStat;

    private String mTitle;
    private String mBtnText;
    UpdateView.UserConfirmListener mConfirmClickListener;

    Activity mActivity;

    /**
     * This constructor leaves mActivity null.
     */
    public UpdateOneBtnProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public UpdateOneBtnProgressDialog(Activity activity) {
        super(activity, R.style.dc_bt_dialog);
        this.mActivity = activity;
    }

    /**
     * Does nothing when no listener is set; setBtnPressed also disables the button in that case.
     */
    void btnClicked() {
        if (mConfirmClickListener != null) {
            mConfirmClickListener.onConfirm();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dlg_confirm_btn) {
            btnClicked();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        initViews();
    }


    @Override
    public void onBackPressed() {
        // 不允许关闭
    }

    private void initViews() {
        setContentView(R.layout.dialog_update_one_btn_progress_dialog);
        mPbRatio = ButterKnife.findById(this, R.id.pb_ratio);
        mTvTitle = ButterKnife.findById(this, R.id.tv_title);
        mBtnOk = ButterKnife.findById(this, R.id.dlg_confirm_btn);
        mTvRatioStat = ButterKnife.findById(this, R.id.tv_stat);
        ButterKnife.findById(this, R.id.dlg_confirm_btn).setOnClickListener(this);
        mTvTitle.setText(mTitle);
        mBtnOk.setText(mBtnText);
        mTvRatioStat.setText("");
    }


    public void setTitle(String title) {
        if (!TextUtils.equals(title, mTitle)) {
            mTitle = title;
            if (mTvTitle != null) {
                mTvTitle.setText(title);
            }
        }


    }

    /**
     * Once the views exist, empty or null text hides the button. Before that the text is only
     * stored, and initViews applies it without this visibility check.
     */
    public void setBtnText(String btnText) {
        if (mBtnOk != null) {
            if (TextUtils.isEmpty(btnText)) {
                mBtnOk.setVisibility(View.GONE);
            } else {
                mBtnOk.setVisibility(View.VISIBLE);
                mBtnOk.setText(btnText);
            }
        } else {
            mBtnText = btnText;
        }

    }

    /**
     * Uses mBtnOk without a null check, so call it only after the dialog has created its views. A
     * null listener disables the button and a non-null one enables it.
     */
    public void setBtnPressed(UpdateView.UserConfirmListener clickListener) {
        mConfirmClickListener = clickListener;
        if (clickListener == null) {
            if (mBtnOk.isEnabled()) {
                mBtnOk.setEnabled(false);
            }

        } else {
            if (!mBtnOk.isEnabled()) {
                mBtnOk.setEnabled(true);
            }
        }
    }

    /**
     * The percentage is curSize * 100 / totalSize, truncated; e.g. 512 of 2048 bytes gives 25. A
     * zero total clears the counter text and resets the bar to 0. mTvRatioStat is used without a
     * null check, so this method also needs the views to exist.
     */
    public void updateProgress(long totalSize, long curSize) {
        if (totalSize != 0) {
            mTvRatioStat.setText(FileSizeFormatter.formatSize(curSize) + "/" + FileSizeFormatter.formatSize(totalSize));
        } else {
            mTvRatioStat.setText("");
        }
        try {
            if (mPbRatio != null) {
                if (totalSize == 0) {
                    mPbRatio.setProgress(0);
                } else {
                    mPbRatio.setProgress((int) (curSize * 100 / totalSize));
                }
            }
        } catch (ArithmeticException e) {
            XLLog.e("Update", "updateProgress:" + e.getMessage());
        }
    }
}
