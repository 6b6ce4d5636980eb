/*
 * Device callback for file-search replies. The reply that belongs to the model's latest search
 * becomes a success or a failure on the screen's SearchCallback. Replies whose context differs
 * from the model's searchToken go straight to the base DeviceCallback.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.FileListState;

class SearchResultCallback extends DeviceCallback {
    final LocalSearchModelImpl owner;
    final LocalSearchActivity.SearchCallback callback;

    SearchResultCallback(LocalSearchModelImpl owner, LocalSearchActivity.SearchCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public boolean onFileListResult(int errorCode, String errorMessage, int context, FileListState[] outInfolist) {
        boolean result = false;
        // The context is compared with the token returned by searchFiles, so an older search that
        // finishes late cannot replace newer results.
        if (owner.searchToken == context) {
            // failures of the current search are handled here without passing them on
            switch (errorCode) {
                case 0:
                    // A successful reply with no files is reported as a failure with the not-found
                    // message.
                    if (outInfolist == null || outInfolist.length == 0) {
                        callback.onFailure("未搜索到资源");
                        return result;
                    }
                    // Only this branch breaks out of the switch, so a success also reaches the
                    // base-class call below.
                    callback.onSuccess(outInfolist);
                    break;
                case 1001:
                    // Error code 1001 gets the zqb_not_support_warning string instead of the
                    // generic not-found text.
                    callback.onFailure(TimeAlbumApplication.getInstance().getResources().getString(R.string.zqb_not_support_warning));
                    return result;
                default:
                    callback.onFailure("未搜索到资源");
                    return result;
            }
        }
        result = super.onFileListResult(errorCode, errorMessage, context, outInfolist);
        return result;
    }
}
