/*
 * Opens the edit menu when a grid item is long-pressed. It builds four option labels, attaches the
 * pressed VideoFile as the dialog's extra, and lets VideoEditActionListener act on the choice.
 */
package com.cyvolio.timealbum.ui.video;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;

import java.util.ArrayList;

class VideoItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final VideoFileViewActivity activity;

    VideoItemLongClickListener(VideoFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        VideoFile file = activity.adapter.getFile(position);
        ArrayList<String> itemList = new ArrayList<>();
        // These labels must match the strings VideoEditActionListener compares against, or the
        // choice does nothing.
        itemList.add(activity.getString(R.string.video_edit_dialog_cache));
        itemList.add(activity.getString(R.string.delete));
        itemList.add(activity.getString(R.string.video_edit_dialog_select));
        itemList.add(activity.getString(R.string.local_file));
        FileEditDialog dialog = new FileEditDialog(activity, itemList, activity.getString(R.string.video_edit_dialog_title));
        dialog.setExtra(file);
        dialog.setItemCallback(new VideoEditActionListener(this));
        dialog.show();
        // Returning true consumes the long press, so the grid does not also treat it as a normal
        // item click.
        return true;
    }
}
