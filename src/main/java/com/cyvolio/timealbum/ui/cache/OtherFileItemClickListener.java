/*
 * Forwards each tap on a row of the other-files list to the fragment's handleItemClick with the
 * tapped view and position, keeping no state of its own.
 */
package com.cyvolio.timealbum.ui.cache;

import android.view.View;
import android.widget.AdapterView;

class OtherFileItemClickListener implements AdapterView.OnItemClickListener {
    final OtherFileCacheFragment fragment;

    OtherFileItemClickListener(OtherFileCacheFragment otherFileCacheFragment) {
        fragment = otherFileCacheFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.handleItemClick(view, position);
    }
}
