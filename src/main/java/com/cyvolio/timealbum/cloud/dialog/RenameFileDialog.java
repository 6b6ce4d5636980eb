/*
 * Dialog that renames one file on the current device. The constructor sets up the layout and the
 * cancel button. setRenameFile must then be called with the file: it fills the field with the
 * current name, opens the keyboard and installs the OK handler. OK checks the new name, builds the
 * new path next to the old one, queues a rename request and closes the dialog at once. The
 * request's listener later hides the activity's waiting dialog and reports the result through the
 * callback.
 */
package com.cyvolio.timealbum.cloud.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.utils.KeyBoardUtils;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevRenameFileRequest;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.net.NetManager;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseDialog;

public class RenameFileDialog extends TABaseDialog {
    /**
     * May be null; the request listener checks it before use.
     */
    RenameCallack mCallback;
    XLFile mFile;
    EditText et_edit_name;
    TABaseActivity mActivity;

    /**
     * Gets the device's error number and text together with both paths, so the caller can match
     * the result to the entry it renamed.
     */
    public interface RenameCallack{
        public void onRenameResult(int errno, String errstr, String oldPath, String newPath);
    }

    public RenameFileDialog(TABaseActivity activity, RenameCallack callback) {
        super(activity, R.style.BaseDialog);
        setContentView(R.layout.dialog_cloud_rename_file);
        mActivity = activity;
        mCallback = callback;

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(et_edit_name, mActivity);
                dismiss();
            }
        });

        // Assigned after the cancel listener is set, but that listener only reads the field when
        // clicked, so it is set by then.
        et_edit_name=(EditText)findViewById(R.id.et_edit_name);
    }

    /**
     * The file must be non-null. The OK button has no handler until this runs, and each call
     * replaces the previous handler.
     */
    public void setRenameFile(XLFile file) {
        mFile = file;
        et_edit_name.setText(mFile.getFileName());
        // Puts the caret after the last character of the name.
        et_edit_name.setSelection(et_edit_name.getText().length());
        KeyBoardUtils.openKeybord(et_edit_name, mActivity);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_edit_name.getText().toString();
                // An invalid name shows a toast and leaves the dialog open so the user can edit
                // it.
                if (!RemoteFilePathUtil.checkFileName(name)) {
                    ToastUtil.getInstance().show2(mActivity.getResources().getString(R.string.rename_error_tip));
                    return;
                }
                // If the name is unchanged, the dialog just closes and no request is sent.
                if(name.equals(mFile.getFileName())){
                    KeyBoardUtils.closeKeybord(et_edit_name, mActivity);
                    dismiss();
                    return;
                }
                // Final so the asynchronous listener can capture them; for example "/a/b/old.txt"
                // with the name "new.txt" gives "/a/b/new.txt".
                final String oldPath = mFile.getFilePath();
                final String newPath = setPathName(oldPath, name);
                DevRenameFileRequest request = new DevRenameFileRequest(
                        XZBDeviceManager.getInstance().getCurrentDevice(),
                        oldPath,
                        newPath,
                        new XLDeviceListener() {
                            @Override
                            public boolean onRenameFile( int errno, String errstr,int seqno) {
                                // Runs when the device answers. It hides the waiting dialog shown
                                // below and passes the result on unchanged, errors included.
                                mActivity.hideWaitingDialog();
                                if (mCallback != null) {
                                    mCallback.onRenameResult(errno, errstr,oldPath,newPath);
                                }
                                return true;
                            }
                        },
                        0);

                NetManager.getInstance().getRequestQueue().add(request);
                // The waiting dialog belongs to the activity, so it stays up after this dialog is
                // dismissed two lines below.
                mActivity.showWaitingDialog(mActivity.getString(R.string.file_renameing), true);
                KeyBoardUtils.closeKeybord(et_edit_name, mActivity);
                dismiss();
            }
        });
    }

    /**
     * Returns the last path segment after trailing slashes are stripped, so "/a/b/" gives "b"; a
     * null or empty path gives "".
     */
    private String getPathName(String path)
    {
        if(TextUtils.isEmpty(path)) return "";

        while (path.endsWith("/"))
        {
            path = path.substring(0, path.length()-1);
        }

        if (path.contains("/"))
        {
            return path.substring(path.lastIndexOf("/") + 1);
        }

        return path;
    }

    /**
     * Replaces the last segment with name once trailing slashes are stripped, so "/a/b/" with "c"
     * gives "/a/c". A path without a slash gives name alone, and a null or empty path gives "".
     */
    final String setPathName(String path, String name) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        if (path.contains("/")) {
            return path.substring(0, path.lastIndexOf("/") + 1) + name;
        }
        return name;
    }
}
