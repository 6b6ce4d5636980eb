/*
 * A Handler that takes a finished LoadTask from the message and writes its count into the task's
 * TextView, but only if that view still belongs to the task's path.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

class CountResultHandler extends Handler {

    final FolderChildrenItemCountLoader loader;

    CountResultHandler(FolderChildrenItemCountLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        FolderChildrenItemCountLoader.LoadTask task = (FolderChildrenItemCountLoader.LoadTask) msg.obj;
        Integer count = task.count;
        TextView view = task.textView;
        String path = task.path;
        // The view's tag must still equal the path. If it now holds another path, the late result
        // is dropped and the view is not overwritten.
        if (TextUtils.equals(view.getTag().toString(), path)) {
            // A negative count, such as the -1 FolderCountFetcher returns on failure, shows the
            // unknown label. Otherwise the number is followed by the item suffix, so 12 shows as
            // "12项".
            if (count < 0) {
                view.setText("未知");
            } else {
                view.setText(count + "项");
            }
        }
    }
}
