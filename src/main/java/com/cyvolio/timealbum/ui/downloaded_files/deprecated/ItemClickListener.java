/*
 * Routes list taps by the adapter's current mode: in normal mode the tapped item is opened. In
 * selection mode the tap flips that item's selection, so a selected file becomes deselected and
 * the other way round.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final OtherFragment fragment;

    ItemClickListener(OtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        OtherFragment.FileListAdapter.ListType listType = fragment.adapter.getListType();

        if (OtherFragment.FileListAdapter.ListType.LIST_TYPE_NORMAL == listType) { // 常规模式

            fragment.adapter.openItem(position);

        } else { // 选择模式

            // The item is looked up by position at tap time, and its selected state comes from the
            // adapter, not from the row view.
            XLDownloadFile item = (XLDownloadFile) fragment.adapter.getItem(position);
            if (fragment.adapter.isSelected(item)) {
                fragment.adapter.deselect(item);
            } else {
                fragment.adapter.select(item);
            }

        }

    }

}
