package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

/**
 * Click handler that changes selection for the half-open index range [rangeStart, rangeEnd), for
 * example 3 to 6 touches 3, 4 and 5.
 */
class RangeSelectListener implements View.OnClickListener {
    final PhotoListAdapter fileListController;
    final boolean selectAll;
    final int rangeStart;
    final int rangeEnd;

    RangeSelectListener(PhotoListAdapter controller, boolean selectAll, int rangeStart, int rangeEnd) {
        this.fileListController = controller;
        this.selectAll = selectAll;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // When selectAll is true the indexes are removed from the selection, otherwise they are
        // added.
        if (this.selectAll) {
            // An empty or inverted range (rangeStart >= rangeEnd) changes nothing but still
            // triggers the refresh below.
            for (int i = this.rangeStart; i < this.rangeEnd; i++) {
                this.fileListController.fragment.selectedPositions.remove(i);
            }
            // The refresh runs once after the whole range is applied rather than once per index.
            this.fileListController.fragment.updateSelectionUi();
        } else {
            for (int i2 = this.rangeStart; i2 < this.rangeEnd; i2++) {
                this.fileListController.fragment.selectedPositions.add(i2);
            }
            this.fileListController.fragment.updateSelectionUi();
        }
    }
}
