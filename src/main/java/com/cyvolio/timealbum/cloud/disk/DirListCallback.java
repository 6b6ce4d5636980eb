/*
 * Handles the device's listing of one directory. It turns each child into a RemoteFile, sorts the
 * list with the fragment's comparator and caches it in RemoteDirBuffer under the decoded path. It
 * shows the list only if the fragment is still on that directory.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.RemoteDirBuffer;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DirListCallback extends DeviceCallback {
    final DiskDirFragment fragment;
    final String dirPath;

    DirListCallback(DiskDirFragment fragment, String dirPath) {
        this.fragment = fragment;
        this.dirPath = dirPath;
    }

    @Override public boolean onDirChildrenResult(int rtn, String message, int timestamp, XLDirChildren result) {
        // The refresh animation and loading indicator stop before rtn is checked, so they end on
        // failure too.
        fragment.refreshListView.onRefreshComplete();
        fragment.activity.dismissLoading();
        if (rtn == 0) {
            List<RemoteFile> dataList = new ArrayList<>();
            // A default-constructed RemoteFile is put into the list before the children and is
            // sorted along with them.
            RemoteFile remoteFile = new RemoteFile();
            dataList.add(remoteFile);
            ArrayList<XLDirChildren.DirTreeNode> children = result.getChildren();
            String path = result.getPath();
            try {
                // If decoding fails, the raw path from the result is kept for both the cache key
                // and the child paths.
                path = URLDecoder.decode(path, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            for (XLDirChildren.DirTreeNode dirTreeNode : children) {
                int type;
                if (dirTreeNode.isFolder()) {
                    // Folders get type 12 and everything else gets type 13.
                    type = 12;
                } else {
                    type = 13;
                }
                // Example: 1500000000 is below the threshold, so it becomes 1500000000000; a value
                // already in milliseconds is left unchanged.
                long modifiedTime = dirTreeNode.getModifiedTime();
                // Values below this threshold are in seconds; convert to milliseconds
                if (modifiedTime < 10000000000L) {
                    modifiedTime *= 1000L;
                }
                String label = RemoteFilePathUtil.getInstance().getDirLabel(dirTreeNode.getName());
                // Each child's full path is the decoded directory path, then "/", then the child's
                // name.
                dataList.add(new RemoteFile(type, label, path + "/" + dirTreeNode.getName(), modifiedTime, dirTreeNode.getSize()));
            }
            Collections.sort(dataList, fragment.fileComparator);
            // The list is cached even when the user has moved elsewhere, so going back to this
            // directory can use it.
            RemoteDirBuffer.putFileList(path, dataList);
            // The check uses the decoded result path, so late answers for other directories do not
            // replace what is on screen.
            if (fragment.currentPath != null && fragment.currentPath.equals(path)) {
                fragment.fileList = dataList;
                fragment.exitSelectMode();
                fragment.scrollToPendingSelection();
            }
        } else if (fragment.currentPath != null && fragment.currentPath.equals(dirPath)) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_query_dir_fail));
            fragment.fileList.clear();
            fragment.exitSelectMode();
        }
        return true;
    }
}
