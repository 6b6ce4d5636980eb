/*
 * Click handler for a list of suggested words: it searches for the tapped word and closes the
 * search dialog.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final CloudDiskFragment fragment;
    final String[] words;

    SearchItemClickListener(CloudDiskFragment cloudDiskFragment, String[] strings) {
        this.fragment = cloudDiskFragment;
        this.words = strings;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes words directly, so the array must be in the same order as the
        // list's items.
        fragment.startSearch(words[position]);
        fragment.searchDialog.dismiss();
    }
}
