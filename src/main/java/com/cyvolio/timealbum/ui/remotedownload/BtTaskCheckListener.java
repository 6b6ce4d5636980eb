/*
 * Click handler that toggles one row's checked flag in the sub-file adapter, using the position
 * stored in the view's tag, and keeps selectedCount and the view's selected state in step.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.view.View;

class BtTaskCheckListener implements View.OnClickListener {
    final BtTaskBrowseActivity.SubFileAdapter adapter;

    BtTaskCheckListener(BtTaskBrowseActivity.SubFileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Unlike the BT file version, no callback to the activity follows the toggle.
        Integer position = (Integer) view.getTag();
        boolean sel = adapter.checked[position.intValue()];
        if (sel) {
            adapter.checked[position.intValue()] = false;
            view.setSelected(false);
            adapter.selectedCount -= 1;
        } else {
            adapter.checked[position.intValue()] = true;
            view.setSelected(true);
            adapter.selectedCount += 1;
        }
    }
}
