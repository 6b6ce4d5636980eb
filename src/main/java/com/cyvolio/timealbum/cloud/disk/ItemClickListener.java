package com.cyvolio.timealbum.cloud.disk;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final DiskDirFragment fragment;

    ItemClickListener(DiskDirFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Adapter positions are one ahead of item indexes; for example, position 3 maps to item 2.
        int i2 = i - 1;
        XLLog.d(fragment.TAG, "选择对应项：" + i2);
        // Outside select mode a tap opens the item; inside it, a tap toggles that item's selection
        // and redraws.
        if (!fragment.selectMode) {
            fragment.openItem(i2);
        } else if (fragment.selectedPositions.contains(i2)) {
            fragment.selectedPositions.remove(i2);
            fragment.refreshView();
        } else {
            fragment.selectedPositions.add(i2);
            fragment.refreshView();
        }
    }
}
