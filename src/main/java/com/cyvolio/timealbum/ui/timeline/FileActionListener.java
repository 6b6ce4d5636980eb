/*
 * Runs the action picked for a long-pressed photo on that single file, by comparing the chosen
 * label with the localized menu strings.
 */
package com.cyvolio.timealbum.ui.timeline;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of a long-pressed photo: download it to the phone, delete it, or open its folder on
 * the box. extra is the pressed TimelineAdapter.Item.
 */
class FileActionListener implements FileEditDialog.FileEditListener {

    final DayViewController controller;

    FileActionListener(DayViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemSelected(FileEditDialog dialog, String text, Object extra) {
        // The menu closes before any action, including labels that match none of the three.
        dialog.dismiss();
        TimelineFragment fragment = controller.timelineFragment;
        XLFileBase file = ((TimelineAdapter.Item) extra).file;
        // Every action takes a list, so the one file is wrapped in a list.
        List<XLFileBase> files = new ArrayList<XLFileBase>();
        files.add(file);
        if (text.equals(fragment.getString(R.string.download_to_phone))) {
            XLDownloadManager.getInstance().createDownloadTasks(files);
        } else if (text.equals(fragment.getString(R.string.delete))) {
            // Delete goes through the confirmation dialog rather than deleting at once.
            fragment.showDeleteDialog(files);
        } else if (text.equals(fragment.getString(R.string.local_file))) {
            // The folder opened is the parent of the file's path, named by its last part, with the
            // file's name passed along.
            String parentPath = FileUtil.getParentPath(file.getPath());
            fragment.startActivity(MineQueryDirActivity.createIntent(fragment.getActivity(), parentPath,
                    FileUtil.getFileName(parentPath), file.getFileName(), false, false, null));
        }
    }
}
