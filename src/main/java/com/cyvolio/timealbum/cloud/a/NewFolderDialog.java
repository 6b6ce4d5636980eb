/*
 * Dialog that collects a folder name under a parent path. Its fields are package-private so the
 * cancel and confirm listeners and CreateFolderCallback can read the input, activity, parent path
 * and result callback.
 */
package com.cyvolio.timealbum.cloud.a;

import android.widget.EditText;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.utils.KeyBoardUtils;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TADialog;

/**
 * 新建文件夹对话框
 */
public class NewFolderDialog extends TADialog {
    EditText nameInput;
    TABaseActivity activity;
    String parentPath;
    OnFolderCreatedListener callback;

    public NewFolderDialog(TABaseActivity activity, OnFolderCreatedListener callback) {
        super(activity, R.style.BaseDialog);
        setContentView(R.layout.dialog_cloud_new_folder);
        this.activity = activity;
        this.callback = callback;
        findViewById(R.id.btn_cancel).setOnClickListener(new NewFolderCancelListener(this));
        nameInput = (EditText) findViewById(R.id.et_edit_folder_name);
    }

    /**
     * Stores the parent path and clears the input before the confirm listener is attached, so each
     * confirm uses the path from the latest call.
     */
    public void showForPath(String parentPath) {
        this.parentPath = parentPath;
        nameInput.setText("");
        KeyBoardUtils.openKeybord(nameInput, activity);
        findViewById(R.id.btn_create_folder).setOnClickListener(new NewFolderConfirmListener(this));
    }

    public interface OnFolderCreatedListener {
        void onFolderCreated(int code, String msg, String path);
    }
}
