/*
 * Refreshes the title bar after each selection change. The right button offers deselect-all when
 * every item is selected and select-all when fewer are, and the title shows the count: e.g. 2 of 5
 * selected gives select-all and a count of 2.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.util.Log;

class SelectionChangeListener implements OtherFragment.FileListAdapter.SelectionListener {
    final OtherFragment fragment;

    SelectionChangeListener(OtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectedChanged() {

        Log.i("tester", "onSelectedChanged");
        if (fragment.adapter.getSelectedCount() == fragment.adapter.getCount()) {
            fragment.activity.getTitleBar().getRightButton().setText("全不选");
        } else if (fragment.adapter.getSelectedCount() < fragment.adapter.getCount()) {
            fragment.activity.getTitleBar().getRightButton().setText("全选");
        }

        fragment.activity.setTitle("已选择" + fragment.adapter.getSelectedCount() + "项");

    }

}
