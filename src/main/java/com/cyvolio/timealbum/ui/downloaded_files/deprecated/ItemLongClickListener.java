/*
 * A long press in normal mode switches the list to selection mode and selects the pressed item; in
 * selection mode it changes nothing.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final OtherFragment fragment;

    ItemLongClickListener(OtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        OtherFragment.FileListAdapter.ListType listType = fragment.adapter.getListType();

        if (OtherFragment.FileListAdapter.ListType.LIST_TYPE_NORMAL == listType) { // 常规模式

            // 设置为选择模式
            fragment.setListType(OtherFragment.FileListAdapter.ListType.LIST_TYPE_SELECT);

            // 设置当前项为选中状态
            XLDownloadFile item = (XLDownloadFile) fragment.adapter.getItem(position);
            fragment.adapter.select(item);

        }

        // Returning true consumes the long press, so the ordinary item click is not also delivered
        // for the same gesture.
        return true;
    }

}
