/*
 * Turns a click on a partition row's radio button into a new adapter selection. It reads the row
 * position from the button's tag, set in getView. When the path differs, it stores the path,
 * reports it to the listener and refreshes every row's checked state.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload.partition;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.cyvolio.timealbum.net.response.RemoteDownloadBoxSpaceResponse;

class PartitionClickListener implements View.OnClickListener {

    final PartitionAdapter adapter;

    PartitionClickListener(PartitionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        RadioButton radioButton = (RadioButton) v;
        int position = (Integer) radioButton.getTag();
        RemoteDownloadBoxSpaceResponse.SpaceEntity spaceEntity = (RemoteDownloadBoxSpaceResponse.SpaceEntity) adapter.getItem(position);

        // Clicking the row that is already selected does nothing. TextUtils.equals also treats two
        // null paths as equal.
        if (!TextUtils.equals(spaceEntity.getPath(), adapter.selectedPath )){
            adapter.selectedPath = spaceEntity.getPath();
            adapter.listener.onPartitionSelected(adapter.selectedPath);
            adapter.notifyDataSetChanged();
        }
    }
}
