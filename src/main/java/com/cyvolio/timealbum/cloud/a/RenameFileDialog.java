/*
 * Dialog that edits the name of one file item and rebuilds its path. showForFile stores the item,
 * pre-fills its name and attaches the confirm listener, which reads the item and calls
 * buildNewPath. The fields are package-private for those listeners and for RenameCallback.
 */
package com.cyvolio.timealbum.cloud.a;

import android.text.TextUtils;
import android.widget.EditText;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.utils.KeyBoardUtils;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TADialog;

/**
 * 重命名文件对话框
 */
public class RenameFileDialog extends TADialog {
    EditText nameInput;
    TABaseActivity activity;
    XLFileBase fileItem;
    OnFileRenamedListener callback;

    public RenameFileDialog(TABaseActivity activity, OnFileRenamedListener callback) {
        super(activity, R.style.BaseDialog);
        setContentView(R.layout.dialog_cloud_rename_file);
        this.activity = activity;
        this.callback = callback;
        findViewById(R.id.btn_cancel).setOnClickListener(new RenameCancelListener(this));
        nameInput = (EditText) findViewById(R.id.et_edit_name);

    }

    /**
     * The cursor is placed at the end of the pre-filled name so that typing appends to it.
     */
    public void showForFile(XLFileBase remoteItem) {
        this.fileItem = remoteItem;
        nameInput.setText(fileItem.getFileName());
        nameInput.setSelection(nameInput.getText().length());
        KeyBoardUtils.openKeybord(nameInput, activity);
        findViewById(R.id.btn_ok).setOnClickListener(new RenameConfirmListener(this));
    }


    /**
     * 获取文件/文件夹名称
     */
    private String getBaseName(String oldPath) {
        // Strips trailing slashes, then returns the text after the last slash, e.g. /data/pics/
        // gives pics. A path without a slash is returned whole, and an empty path gives an empty
        // string.
        String name = "";
        if (TextUtils.isEmpty(oldPath)) {
            name = "";
        } else {
            while (oldPath.endsWith("/")) {
                oldPath = oldPath.substring(0, oldPath.length() - 1);
            }

            name = oldPath;
            if (oldPath.contains("/")) {
                name = oldPath.substring(oldPath.lastIndexOf("/") + 1);
            }
        }
        return name;
    }

    /**
     * 将新名称进行路径组装
     */
    final String buildNewPath(String oldPath, String newName) {

        // Strips trailing slashes, keeps the prefix through the last slash and appends newName,
        // e.g. /data/pics/ with p2 gives /data/p2. A path without a slash gives just newName, and
        // an empty path gives an empty string.
        String name = "";
        if (TextUtils.isEmpty(oldPath)) {
            newName = "";
        } else {
            while (oldPath.endsWith("/")) {
                oldPath = oldPath.substring(0, oldPath.length() - 1);
            }

            if (oldPath.contains("/")) {
                name = oldPath.substring(0, oldPath.lastIndexOf("/") + 1);
            }
        }
        return name + newName;
    }

    public interface OnFileRenamedListener {
        void onFileRenamed(int code, String msg, String oldPath, String newPath);
    }
}
