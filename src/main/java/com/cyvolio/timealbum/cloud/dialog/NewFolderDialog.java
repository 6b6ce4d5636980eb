/*
 * Asks for a folder name and creates that folder on the current device under a remote directory.
 * The caller must call setDirPath first, which sets the target, clears the field, opens the
 * keyboard and wires the create button. That button checks the name, queues a
 * DevCreateFolderRequest through NetManager, shows the activity's waiting dialog and closes this
 * dialog. The device listener later hides the waiting dialog and reports to NewFolderCallback.
 */
package com.cyvolio.timealbum.cloud.dialog;

import android.view.View;
import android.widget.EditText;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.utils.KeyBoardUtils;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevCreateFolderRequest;
import com.cyvolio.timealbum.net.NetManager;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseDialog;

public class NewFolderDialog extends TABaseDialog {
    TABaseActivity mActivity;
    NewFolderCallback mCallback;

    EditText mEdtFolderName;

    String mRemoteDirPath;

    public NewFolderDialog(TABaseActivity context, NewFolderCallback callback) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.dialog_cloud_new_folder);
        mActivity = context;
        mCallback = callback;

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(mEdtFolderName, mActivity);
                dismiss();
            }
        });

        mEdtFolderName = (EditText) findViewById(R.id.et_edit_folder_name);
    }

    /**
     * Each call replaces the create button's listener, so the last path given is the one used.
     * Until the first call, this class sets no listener on the button.
     */
    public void setDirPath(String path) {
        mRemoteDirPath = path;
        mEdtFolderName.setText("");
        KeyBoardUtils.openKeybord(mEdtFolderName, mActivity);
        findViewById(R.id.btn_create_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String foldername = mEdtFolderName.getText().toString();
                // An invalid name only shows a toast and leaves the dialog open for another try.
                if (!RemoteFilePathUtil.checkFileName(foldername)) {
                    ToastUtil.getInstance().show2(mActivity.getResources().getString(R.string.rename_error_tip));
                } else {
                    // For example, the directory "/disk1/photos" and the name "trip" give
                    // "/disk1/photos/trip".
                    final String folderPath = mRemoteDirPath + "/" + foldername;
                    DevCreateFolderRequest request = new DevCreateFolderRequest(XZBDeviceManager
                            .getInstance().getCurrentDevice(), folderPath,
                            new XLDeviceListener() {
                                @Override
                                public boolean onFolderCreated(int rtn, String devSn, int reqId,
                                        String errStr) {
                                    mActivity.hideWaitingDialog();
                                    if (mCallback != null) {
                                        // The second argument passed here is the device SN from
                                        // the listener, even though the interface names that
                                        // parameter errStr.
                                        mCallback.onNewFolderResult(rtn, devSn, folderPath);
                                    }
                                    return true;
                                }
                            }, 0);
                    NetManager.getInstance().getRequestQueue().add(request);
                    mActivity
                            .showWaitingDialog(mActivity.getString(R.string.file_newfoldering), true);
                    KeyBoardUtils.closeKeybord(mEdtFolderName, mActivity);
                    dismiss();
                }
            }
        });
    }

    public interface NewFolderCallback {
        void onNewFolderResult(int rtnCode, String errStr, String FolderPath);
    }

}
