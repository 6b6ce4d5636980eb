/*
 * Keeps the adapter's selection in step with a row's check box: each check or uncheck maps the
 * row's current position to its file, then selects or deselects that file.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.widget.CompoundButton;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final OtherFragment.FileListAdapter adapter;
    final OtherFragment.FileListAdapter.ViewHolder holder;

    CheckChangeListener(OtherFragment.FileListAdapter adapter, OtherFragment.FileListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        XLLog.d(OtherFragment.TAG, "onCheckedChanged: isChecked = " + isChecked + ", viewHolder.mPosition = " + holder.position);

        // The position is read from the holder when the event fires, not when the listener is
        // built, so the item looked up is whichever one the row holds at that moment.
        XLDownloadFile item = (XLDownloadFile) adapter.getItem(holder.position);
        if (isChecked) {
            adapter.select(item);
        } else {
            adapter.deselect(item);
        }
    }

}
