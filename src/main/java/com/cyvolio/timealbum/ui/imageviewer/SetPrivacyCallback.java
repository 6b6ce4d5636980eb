/*
 * Device callback for a privacy change on one file. It first dismisses the activity's loading
 * indicator, then shows a toast for the outcome: failure when rtCode is nonzero or result is null,
 * success when the first entry's result is 0, a set-private-by-someone-else message for 1, and a
 * file-not-exist message for any other value. On success it also marks the activity's result as
 * changed, updates the file's hidden flag and the toolbar button's text and icon, refreshes the
 * pager and broadcasts a PRIVATE or PUBLIC file change.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;

class SetPrivacyCallback extends DeviceCallback {

    final ImageViewerActivity activity;
    final int makePrivate;
    final XLFileBase file;

    SetPrivacyCallback(ImageViewerActivity activity, int makePrivate, XLFileBase file) {
        this.activity = activity;
        this.makePrivate = makePrivate;
        this.file = file;
    }

    @Override
    public boolean onSetFileAttrResult(int rtCode, String message, int status_size, XLRtnResult[] result) {
        activity.dismissLoading();
        if (rtCode != 0 || result == null) {
            Toast.makeText(activity, R.string.timeline_file_set_fail, Toast.LENGTH_SHORT).show();
            return true;
        }
        // Only the first entry is read, so a successful reply must carry at least one entry.
        if (result[0].result == 0) {
            Toast.makeText(activity, R.string.timeline_file_set_success, Toast.LENGTH_SHORT).show();
            activity.resultChanged = true;
            // A nonzero makePrivate marks the file hidden and offers "set public" next; zero does
            // the reverse.
            if (makePrivate != 0) {
                file.setHidden(true);
                // The button is restyled only while the toolbar view exists; the hidden flag,
                // pager refresh and notification happen either way.
                if (activity.toolBarView != null) {
                    activity.setPublicText.setText(R.string.set_public);
                    activity.setPublicText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.white_btn_public_selector), null, null);
                }
                // The adapter's skip counter makes this notify rebuild the held pages, so they
                // reflect the new hidden state.
                activity.pagerAdapter.notifyDataSetChanged();
                activity.notifyFileChanged(file, XLFileChangeObservable.FileChangeAction.PRIVATE);
            } else {
                file.setHidden(false);
                if (activity.toolBarView != null) {
                    activity.setPublicText.setText(R.string.set_private);
                    activity.setPublicText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.white_btn_private_selector), null, null);
                }
                activity.pagerAdapter.notifyDataSetChanged();
                activity.notifyFileChanged(file, XLFileChangeObservable.FileChangeAction.PUBLIC);
            }
        } else if (result[0].result == 1) {
            Toast.makeText(activity, R.string.file_set_private_by_other, Toast.LENGTH_SHORT).show();
        } else { // 文件不存在
            Toast.makeText(activity, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
        }
        // Every path, success or failure, returns true.
        return true;
    }
}
