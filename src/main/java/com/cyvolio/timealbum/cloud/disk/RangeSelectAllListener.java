package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

/**
 * Same behaviour as RangeSelectListener: it acts on the half-open range [rangeStart, rangeEnd).
 */
class RangeSelectAllListener implements View.OnClickListener {
    final PhotoListAdapter fileListController;
    final boolean selectAll;
    final int rangeStart;
    final int rangeEnd;

    RangeSelectAllListener(PhotoListAdapter controller, boolean selectAll, int rangeStart, int rangeEnd) {
        this.fileListController = controller;
        this.selectAll = selectAll;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // True removes the range from the selection and false adds it, the reverse of what the
        // flag name suggests.
        if (this.selectAll) {
            for (int i = this.rangeStart; i < this.rangeEnd; i++) {
                this.fileListController.fragment.selectedPositions.remove(i);
            }
            // The refresh runs once after the whole range has been applied.
            this.fileListController.fragment.updateSelectionUi();
        } else {
            for (int i2 = this.rangeStart; i2 < this.rangeEnd; i2++) {
                this.fileListController.fragment.selectedPositions.add(i2);
            }
            this.fileListController.fragment.updateSelectionUi();
        }
    }
}
