/*
 * Handles the confirm button of the delete dialog. It collects the paths of the activity's
 * selected files and passes them to the activity's historyStore for deletion. If any selected item
 * is one of the two folders named by the private-file and shared-file strings, it deletes nothing
 * and shows a message that these are system folders.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.ArrayList;
import java.util.Iterator;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final LocalSearchActivity activity;

    DeleteConfirmListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The dialog is dismissed first, so it closes whichever branch runs below.
        dialog.dismiss();
        ArrayList<String> resultSet = new ArrayList<String>();
        boolean isPrivateAsSelected = false;
        Iterator iterator = activity.selectedItems.iterator();
        while (iterator.hasNext()) {
            XLFileBase fileItem = (XLFileBase) iterator.next();
            // Scanning stops at the first protected folder, so a mixed selection deletes none of
            // its files, not even those whose paths were already collected.
            if(!TextUtils.equals(fileItem.getFileName(), activity.getString(R.string.str_filemanager_privatefile)) && !TextUtils.equals(fileItem.getFileName(), activity.getString(R.string.str_filemanager_sharefile))) {
                resultSet.add(fileItem.getPath());
                continue;
            }
            isPrivateAsSelected = true;
            break;
        }

        if (isPrivateAsSelected) {
            activity.showToast("私密文件和共享文件为系统文件夹，无法删除");
        } else {
            activity.historyStore.deleteFiles(resultSet);
        }
    }
    }
