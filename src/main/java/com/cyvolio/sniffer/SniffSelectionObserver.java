/*
 * Keeps the multi-select controls of SniffResultFragment in step with its detail adapter whenever
 * the adapter's data changes. It picks one of three states from the adapter: when all items are
 * created every control is hidden; in select mode the label switches between select all and
 * unselect all and the batch button's enabled state follows the selection; otherwise the plain
 * multi-select entry is shown.
 */
package com.cyvolio.sniffer;

import android.database.DataSetObserver;
import android.view.View;

class SniffSelectionObserver extends DataSetObserver {
    final SniffResultFragment owner;

    SniffSelectionObserver(SniffResultFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onChanged() {
        if (owner.detailAdapter.isAllCreated()) {
            owner.selectAllLayout.setVisibility(View.GONE);
            owner.selectCancelLayout.setVisibility(View.GONE);
            owner.batchCreateLayout.setVisibility(View.GONE);
        } else if (owner.detailAdapter.isSelectMode()) {
            if (owner.detailAdapter.isAllSelected()) {
                owner.selectAllText.setText(R.string.sniff_optimize_sniff_result_unselect_all);
                owner.batchCreateLayout.setEnabled(true);
            } else {
                owner.selectAllText.setText(R.string.sniff_optimize_sniff_result_select_all);
                // Batch create is enabled only when hasPendingSelection reports true.
                owner.batchCreateLayout.setEnabled(owner.detailAdapter.hasPendingSelection());
            }
        } else {
            owner.selectAllText.setText(R.string.sniff_optimize_sniff_result_multi_select);
            // The entry shows only with no event bus and at least two items, e.g. a single item
            // hides it.
            boolean showSelectAll = !SnifferManager.getInstance().hasEventBus() && owner.detailAdapter.getCount() > 1;
            owner.selectAllLayout.setVisibility(showSelectAll ? View.VISIBLE : View.GONE);
            owner.selectCancelLayout.setVisibility(View.GONE);
            owner.batchCreateLayout.setVisibility(View.GONE);
        }
    }
}
