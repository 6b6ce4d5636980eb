/*
 * Handles the action picked in a quick-access shortcut's edit dialog. The dialog tag carries the
 * QuickAccessAdapter.DirItem, and the chosen text is matched against string resources. One action
 * removes the directory from the current device's saved quick-access list. The other opens
 * MineQueryDirActivity on the directory's parent folder, using the directory's name as the title.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import android.content.Intent;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;

class ShortcutDialogListener implements FileEditDialog.FileEditListener {

    final XZBMainFragment fragment;

    ShortcutDialogListener(XZBMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(FileEditDialog dialog, String text, Object tag) {
        // The dialog closes for every choice, including text that matches neither action.
        dialog.dismiss();
        // The tag must be a DirItem, or this cast throws ClassCastException.
        QuickAccessAdapter.DirItem item = (QuickAccessAdapter.DirItem) tag;
        if (text.equals(fragment.getString(R.string.removefrommain))) {
            // Removal is keyed by the current device's id and only updates preferences; nothing
            // here refreshes the displayed list.
            AppPreferences.getInstance().removeQuickAccessDir(
                    XZBDeviceManager.getInstance().getCurrentDevice().getDeviceId(), item.getPath());
            StatHelperConst.shortcut_remove_2.onEvent();
        } else if (text.equals(fragment.getString(R.string.local_dir))) {
            String localParentPath = FileUtil.getParentPath(item.getPath());
            String title = FileUtil.getFileName(item.getPath());
            Intent intent = MineQueryDirActivity.createIntent(fragment.context, localParentPath,
                    null, title, false, false, null);
            fragment.startActivity(intent);
        }
    }
}
