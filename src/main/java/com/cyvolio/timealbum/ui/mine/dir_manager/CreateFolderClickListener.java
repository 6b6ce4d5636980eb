/*
 * The confirm-button handler of the new-folder dialog. It validates the typed name and shows the
 * first problem in errorView; otherwise it asks the device to create the folder under the
 * activity's current path and closes the dialog.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CreateFolderClickListener implements View.OnClickListener {

    final MineDownloadDirActivity activity;
    final EditText input;
    final TextView errorView;
    final Dialog dialog;

    CreateFolderClickListener(MineDownloadDirActivity activity, EditText input, TextView errorView, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.errorView = errorView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String s = this.input.getText().toString().trim();
        // Matches any single one of / \ : * ? < > | or the double quote.
        Pattern pattern = Pattern.compile("[/\\\\:*?<>|\"]");
        Matcher matcher = pattern.matcher(s);
        // The checks run in the order empty, forbidden character, then length, so only the first
        // failure is shown. Input is trimmed first, so an all-blank name counts as empty.
        if (TextUtils.isEmpty(s)) {
            this.errorView.setText("文件名不可为空");
        } else if (matcher.find()) {
            this.errorView.setText("文件名不可包含字符/\\:*?<>|\"");
        } else if (s.length() > 50) {
            this.errorView.setText("文件名长度不可超过50字符");
        } else {
            this.errorView.setText("");
            activity.savedPath = this.input.getText().toString().trim();
            // The new folder's path is the current path plus "/" plus the name; for example,
            // /sda1/photos with the name trip gives /sda1/photos/trip.
            activity.device.requestCreateFolder(
                    activity.currentRecord.getPath() + "/" + activity
                            .savedPath, new CreateFolderCallback(this));
            this.dialog.dismiss();
        }
    }
}
