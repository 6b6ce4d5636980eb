package com.cyvolio.timealbum.cloud.selectfile;

import android.view.View;
import android.widget.AdapterView;

class DocItemClickListener implements AdapterView.OnItemClickListener {
    final SelectFileDocFragment fragment;

    DocItemClickListener(SelectFileDocFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any tap toggles the tapped position in selectedPositions; unlike the all-files list there is
     * no directory branch.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.selectedPositions.contains(position)) {
            fragment.selectedPositions.remove(position);
        } else {
            fragment.selectedPositions.add(position);
        }
        fragment.refreshSelection();
    }
}
