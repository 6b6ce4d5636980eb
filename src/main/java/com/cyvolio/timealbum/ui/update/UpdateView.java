package com.cyvolio.timealbum.ui.update;

/**
 * UI contract the update presenter drives: notify and progress dialogs, installs, toasts and
 * loading state.
 */
public interface UpdateView {

    /**
     * Supplies button labels and actions to UpdateNotifyDialog; getCancelText is read only for
     * non-forced dialogs.
     */
    public interface DialogActions {
        public String getConfirmText();

        public String getCancelText();

        public void onConfirm();

        public void onCancel();
    }

    /**
     * Single action for the progress dialog's one button; a null callback disables that button.
     */
    public interface ConfirmCallback {
        public void onConfirm();
    }

    public void showErrorMessage(String text);

    public void showDownloadProgress(String title, String buttonText, long current, long total, ConfirmCallback callback);

    public void showNotifyDialog(String title, String content, String tips, boolean forceUpdate, DialogActions callback);

    public void dismissDialog();

    public void dismissProgress();

    public void installApk(String path);

    public void startInstall();

    public void showToast(String text);

    void showLoading();
    void hideLoading();

    void onViewReady();
}
