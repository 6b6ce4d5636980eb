/*
 * Item click handler for the torrent's sub-file list that flips the tapped entry's selection
 * through the list's adapter.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.ui.remotedownload.adapter.BTSubFileAdapter;

class BtSubFileItemClickListener implements AdapterView.OnItemClickListener {
    final BTFileBrowseFragment btFragment;
    BtSubFileItemClickListener(BTFileBrowseFragment fragment){btFragment=fragment;}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // 选中了item，改变选中状态
                BTSubFileAdapter adapter = (BTSubFileAdapter) parent
                        .getAdapter();
                adapter.toggleSelection(view, position);
            }
}
