/*
 * Click handler that selects or clears a half-open range of positions in the fragment's
 * selectedPositions, from rangeStart inclusive to rangeEnd exclusive, then refreshes the selection
 * UI.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

class RangeSelectAllListener implements View.OnClickListener {
    final PhotoListAdapter adapter;
    /**
     * This flag is fixed when the listener is built, so the action follows the range's state at
     * bind time, not at click time.
     */
    final boolean allSelected;
    final int rangeStart;
    final int rangeEnd;

    RangeSelectAllListener(PhotoListAdapter adapter, boolean allSelected, int rangeStart, int rangeEnd) {
        this.adapter = adapter;
        this.allSelected = allSelected;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override
    public void onClick(View view) {
        // True removes the range from the selection and false adds it.
        if (this.allSelected) {
            // With rangeStart 3 and rangeEnd 6 the loop touches 3, 4 and 5. Equal or inverted
            // bounds do nothing.
            for (int i = this.rangeStart; i < this.rangeEnd; i++) {
                this.adapter.fragment.selectedPositions.remove(i);
            }
            this.adapter.fragment.updateSelectionUi();
        } else {
            for (int i = this.rangeStart; i < this.rangeEnd; i++) {
                this.adapter.fragment.selectedPositions.add(i);
            }
            this.adapter.fragment.updateSelectionUi();
        }
    }
}
