/*
 * Turns update-flow events into UI on behalf of the main activity. It manages two dialogs kept in
 * activity fields. The updateCallback field holds the update notice, and updateDialogListener
 * holds the download progress. Each dialog is replaced or created on demand and set to null once
 * dismissed. The notice's visibility is mirrored into the application's shared
 * isShowingUpdateDialog flag. Progress reports are moved to the UI thread, where any notice is
 * hidden before progress is shown.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.mine.MineUpdateHardwareActivity;
import com.cyvolio.timealbum.ui.update.UpdateNotifyDialog;
import com.cyvolio.timealbum.ui.update.UpdateView;

class MainUpdateCallback implements UpdateView {
    final XZBMainActivity activity;

    MainUpdateCallback(XZBMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewReady() {
        XLLog.d("Update", "goHardwareUpdateActivity");
        Intent intent = new Intent();
        intent.setClass(activity, MineUpdateHardwareActivity.class);
        // The result returns to the activity under REQUEST_CODE, so its onActivityResult must
        // recognise that code.
        activity.startActivityForResult(intent, XZBMainActivity.REQUEST_CODE);
    }

    @Override
    public void dismissDialog() {
        // Dismissing the update dialog exits the whole app, not just the dialog.
        TimeAlbumApplication.getInstance().exitApp();
    }

    @Override
    public void showLoading() {
        XLLog.d("Update", "showUpdateInIcon(),  ");
    }

    @Override
    public void startInstall() {
        activity.finish();
    }

    @Override
    public void showErrorMessage(String msg) {
        XLLog.warn("Update ,onQueryUpdateFail->", msg);
    }

    @Override
    public void showNotifyDialog(String title, String message, String tips, boolean forceUpdate, final UpdateView.DialogActions actions) {
        // An existing notice is dismissed first, so only one notice dialog is shown at a time.
        if (activity.updateCallback != null) {
            activity.updateCallback.dismiss();
        }

        activity.updateCallback = new UpdateNotifyDialog(activity);
        // Tips get an update-content heading prefix; null or empty tips give an empty string
        // instead of a bare heading.
        activity.updateCallback.setData(title, message, TextUtils.isEmpty(tips) ? "" : "更新内容:\n" + tips, forceUpdate, actions);
        activity.updateCallback.show();
        TimeAlbumApplication.getInstance().getExtraData().setIsShowingUpdateDialog(true);
    }

    @Override
    public void hideLoading() {
        if (activity.updateCallback != null) {
            activity.updateCallback.dismiss();
            // The shared flag is cleared only when a dialog existed, but the field is nulled
            // either way.
            TimeAlbumApplication.getInstance().getExtraData().setIsShowingUpdateDialog(false);
        }
        activity.updateCallback = null;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDownloadProgress(final String version, final String description, final long fileSize, final long downloaded,
            final UpdateView.ConfirmCallback listener) {
        activity.runOnUiThread(new UpdateProgressRunnable(this, version, fileSize, downloaded, description, listener));
    }

    @Override
    public void dismissProgress() {
        if (activity.updateDialogListener != null) {
            activity.updateDialogListener.dismiss();
            activity.updateDialogListener = null;
        }
    }

    @Override
    public void installApk(String apkFullPath) {
        FileUtil.installApk(activity, apkFullPath);
        activity.finish();
    }
}
