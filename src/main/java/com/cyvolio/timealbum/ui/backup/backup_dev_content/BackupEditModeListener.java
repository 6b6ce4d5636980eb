/*
 * Connects EditModeController events to the fragment. Entering edit mode shows the select-all
 * button and hides the segmented control; leaving restores both and the back listener, and each
 * transition posts a grid scroll. It offers two bottom-bar actions, cache-to-phone at index 0 and
 * delete at index 1, which map to downloadSelected and confirmDelete.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.view.View;
import android.widget.Button;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.EditItem;
import com.cyvolio.timealbum.tools.EditModeUtil.EditModeAction;
import com.cyvolio.timealbum.tools.EditModeUtil.EditModeCallback;

import java.util.List;

class BackupEditModeListener implements EditModeCallback {
    private static final int ACTION_CACHE_TO_PHONE = 0;
    private static final int ACTION_DELETE = 1;
    /**
     * getItemCount reports this many actions; getItem has a case for each index below it and
     * returns null for any other index.
     */
    private static final int ACTION_COUNT = 2;
    final BackUpDevContentFragment fragment;
    private boolean firstEditPending;

    BackupEditModeListener(BackUpDevContentFragment fragment){
        this.fragment = fragment;
        firstEditPending = true;
    }

    @Override
    public void onEditStart() {
        fragment.rightButton.setVisibility(View.VISIBLE);
        fragment.titleBar.getSegmentedControlView().setVisibility(View.GONE);
        fragment.updateSelectAllText();

        // Posting runs the scroll on the UI thread after this callback returns.
        fragment.pullToRefreshGrid.post(new EnterEditScrollRunnable(this));

    }

    @Override
    public void onEditEnd() {
        // The left button was handed to EditModeController, so its back behavior is reattached
        // here.
        fragment.leftButton.setOnClickListener(fragment.backClickListener);
        fragment.rightButton.setVisibility(View.GONE);
        fragment.titleBar.getSegmentedControlView().setVisibility(View.VISIBLE);
        fragment.updateSelectAllText();

        fragment.adapter.notifyDataSetChanged();
        fragment.pullToRefreshGrid.post(new ExitEditScrollRunnable(this));
    }

    @Override
    public int getItemCount() {
        return ACTION_COUNT;
    }

    @Override
    public EditItem getItem(int index) {
        EditItem item = null;
        switch (index) {
            case ACTION_CACHE_TO_PHONE:
                item = EditModeAction.CacheToPhone;
                break;
            case ACTION_DELETE:
                item = EditModeAction.Delete;
                break;
        }
        return item;
    }

    @Override
    public void setItem(int index, EditItem item) {
        // Copies the item's text and icon resources into bottom-bar slot index.
        fragment.bottomEditBar.updateItemText(index, item.getTextRes(), item.getIconRes());
    }

    @Override
    public void onItemClick(int index, Button button) {
        switch (index) {
            case ACTION_CACHE_TO_PHONE:
                fragment.downloadSelected();
                break;
            case ACTION_DELETE:
                fragment.confirmDelete();
                break;

        }
    }

    @Override
    public void onSelectionChanged() {
        // Every selection change redraws all cells.
        fragment.adapter.notifyDataSetChanged();
        onSelectionUpdated();
    }

    public void onSelectionUpdated() {
    }

    /**
     * Returns true as soon as one selected position points to a file that is not hidden, and false
     * for an empty selection.
     */
    private boolean hasUnfinishedSelection() {
        boolean selected = false;
        List<XLFileBase> dataList = fragment.dataList;
        for (int pos : fragment.editModeProxy.getSelectedPositions()) {
            if (!dataList.get(pos).isHidden()) {
                selected = true;
                break;
            }
        }
        return selected;
    }

}
