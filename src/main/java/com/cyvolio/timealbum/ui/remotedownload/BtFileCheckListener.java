/*
 * Click handler for a row's check control: it flips the adapter's selection flag for that row,
 * mirrors the flag in the view's selected state, keeps selectedCount in step, and reports the list
 * size and new count to the browse activity.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.view.View;

class BtFileCheckListener implements View.OnClickListener {
    final BtFileBrowseActivity.BtFileListAdapter adapter;

    BtFileCheckListener(BtFileBrowseActivity.BtFileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold the row position as an Integer, since it indexes selectedFlags
        // directly; a null tag fails when unboxed.
        Integer position = (Integer) view.getTag();
        boolean sel = adapter.selectedFlags[position.intValue()];
        if (sel) {
            adapter.selectedFlags[position.intValue()] = false;
            view.setSelected(false);
            adapter.selectedCount -= 1;
        } else {
            adapter.selectedFlags[position.intValue()] = true;
            view.setSelected(true);
            adapter.selectedCount += 1;
        }
        ((BtFileBrowseActivity) adapter.context).updateSelectionState(adapter.subList.size(),
                adapter.selectedCount);
    }
}
