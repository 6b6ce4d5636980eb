/*
 * Handles the device's reply to a request that marks files private or public. Each per-file result
 * is matched to a requested file by id. A successful result updates that file's hidden flag, and
 * any other result removes the file from the list. The fragment is then refreshed, and observers
 * are told about the files still in the list. A toast reports the outcome.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;

import java.util.Iterator;
import java.util.List;

class SetFileAttrCallback extends DeviceCallback {

    final TimelineFragment fragment;
    final List files;
    final boolean isPrivate;

    SetFileAttrCallback(TimelineFragment fragment, List files, boolean isPrivate) {
        this.fragment = fragment;
        this.files = files;
        this.isPrivate = isPrivate;
    }

    @Override
    public boolean onSetFileAttrResult(int rtn, String strMsg, int seq, XLRtnResult[] results) {
        // The loading indicator is hidden first, whatever the outcome.
        fragment.hideLoading();
        if (rtn == 0 && results != null) {
            for (XLRtnResult result : results) {
                XLFileBase file = null;
                // Linear search by id, so n results against m files take up to n×m comparisons.
                for (Iterator it = files.iterator(); it.hasNext();) {
                    XLFileBase f = (XLFileBase) it.next();
                    if (f.getFileId() == result.id) {
                        file = f;
                        break;
                    }
                }
                if (result.result == 0 && file != null) {
                    file.setHidden(isPrivate);
                } else {
                    // Removing the file keeps it out of the size check and the change notification
                    // below.
                    files.remove(file);
                }
            }
            fragment.refreshViews();
            // At least one file left means observers are notified under the "timeline" source.
            // Otherwise the first result's code picks the toast: 1 shows the set-private-by-other
            // message, and any other value shows the file-not-exist message.
            if (files.size() > 0) {
                Toast.makeText(fragment.getActivity(), R.string.timeline_file_set_success, Toast.LENGTH_SHORT)
                        .show();
                XLFileChangeObservable.FileChangeAction fileAction = isPrivate ? XLFileChangeObservable.FileChangeAction.PRIVATE
                        : XLFileChangeObservable.FileChangeAction.PUBLIC;
                XLFileChangeObservable.getInstance().notifyChange(
                        "timeline", -1, fileAction, files);
            } else {
                if (results[0].result == (byte) 0x01) {
                    Toast.makeText(fragment.getActivity(), R.string.file_set_private_by_other, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                }
            }
            fragment.logOperationDone("setFileAttr");
        } else {
            // A non-zero overall code or null results show only the failure toast, and the file
            // list is left as it was.
            Toast.makeText(fragment.getActivity(), R.string.timeline_file_set_fail, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
