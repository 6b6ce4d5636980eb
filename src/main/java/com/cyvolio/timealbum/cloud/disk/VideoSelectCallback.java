/*
 * Confirm handler for the video fragment's multi-select mode. An empty or null selection gets a
 * toast. Otherwise the files go to the share helper, and edit mode ends only when the share call
 * returns true.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

class VideoSelectCallback extends EditModeCallback<XLFileBase> {
    final VideoFragment fragment;

    VideoSelectCallback(VideoFragment fragment, int mode, int count) {
        // mode and count are passed unchanged to EditModeCallback.
        super(mode, count);
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(List<XLFileBase> files) {
        if ((files == null) || (files.size() < 1)) {
            ToastUtil.getInstance().show2(this.fragment.getString(R.string.cloud_select_none_share_file));
            return;
        }
        boolean shared = this.fragment.shareHelper.share(files);
        // If share returns false, the selection and edit mode stay, so the user can try again.
        if (shared) {
            this.fragment.exitEditMode();
        }
    }
}
