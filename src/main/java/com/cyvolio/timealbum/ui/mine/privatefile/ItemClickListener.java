package com.cyvolio.timealbum.ui.mine.privatefile;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;

/**
 * The ItemClick listener used for the private files list
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final PrivateFileActivity activity;

    ItemClickListener(PrivateFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In selection mode a tap toggles that row. Its ViewHolder comes from the view's tag.
        if (activity.adapter.isSelectionMode()) {
            // In selection mode
            // Add data
            activity.adapter.toggleSelection((PrivateFileAdapter.ViewHolder)view.getTag(), position);
        } else {
            // Not in selection mode,
            // Enter directory, or open the file
            XLDirChildren.DirTreeNode node = (XLDirChildren.DirTreeNode) activity.adapter.getItem(position);
            XLLog.d(activity.TAG, "mFileItemClickListener, position:" + position);
            // Type 1 marks a directory. Any other type is opened as a file by its name.
            if (node.getType() == 1) {
                // Dir node, entering
                activity.selectedName = node.getName();
                // From the root, the request goes into the folder's private area for the logged-in
                // user. For example, currentPath "/x" and folder "d" give
                // "/x/d/.private/<user>(<id>)/".
                if (activity.isAtRoot()) {
                    StringBuilder formattedPartition =
                            new StringBuilder();

                    formattedPartition.append(activity.currentPath).append("/").append(activity.selectedName).append("/.private/");
                    // 拼接的分区是含有个人信息的
                    formattedPartition.append(LoginHelper.getInstance().getUserInfo().getUserName() + "("+ LoginHelper.getInstance().getUserInfo().getUserId() +")/");

                    activity.presenter.submitPartition(formattedPartition.toString(), activity.selectedName);
                } else {
                    // Below the root, currentPath (already inside the private area, see
                    // showChildren) and the folder name are joined with "/".
                    activity.presenter.submitPartition(activity.currentPath + "/" + activity.selectedName, activity.selectedName);
                }
            } else {
                // File, open
                FileTypeUtil.openFile(node.getName());
            }
        }
    }
}
