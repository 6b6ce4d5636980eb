/*
 * Changes a whole block of positions in the fragment's selection with one click and then redraws
 * the selection UI. A flag fixed at construction decides whether the block is added or removed.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

class RangeSelectListener implements View.OnClickListener {
    final PhotoListAdapter adapter;
    /**
     * The flag is not re-read on click. If the selection changes after binding, a new listener has
     * to be attached for the flag to match.
     */
    final boolean allSelected;
    final int rangeStart;
    final int rangeEnd;

    RangeSelectListener(PhotoListAdapter adapter, boolean allSelected, int rangeStart, int rangeEnd) {
        this.adapter = adapter;
        this.allSelected = allSelected;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override
    public void onClick(View view) {
        // When allSelected is true the indexes are removed from the selection, otherwise they are
        // added.
        if (this.allSelected) {
            for (int i = this.rangeStart; i < this.rangeEnd; i++) {
                this.adapter.fragment.selectedPositions.remove(i);
            }
            this.adapter.fragment.updateSelectionUi();
        } else {
            // The upper bound is exclusive: rangeStart 0 and rangeEnd 4 add 0 through 3, and equal
            // bounds add nothing.
            for (int i = this.rangeStart; i < this.rangeEnd; i++) {
                this.adapter.fragment.selectedPositions.add(i);
            }
            this.adapter.fragment.updateSelectionUi();
        }
    }
}
