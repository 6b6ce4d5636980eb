/*
 * Handles taps on download list rows. In edit mode a tap toggles that row's index in the
 * fragment's selection and refreshes it; otherwise the tap logs the row and may open its
 * downloaded file.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.tools.ToastUtil;

class FragmentItemClickListener implements AdapterView.OnItemClickListener {
    final XlDownloadFragment fragment;

    FragmentItemClickListener(XlDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (fragment.editing) {
            if (fragment.selectedPositions.contains(position)) {
                // The position is boxed to Integer, so this removes that index value from the set.
                fragment.selectedPositions.remove(position);
            } else {
                fragment.selectedPositions.add(position);
            }
            fragment.updateSelection();
        } else {
            XLLog.d(fragment.TAG, fragment.taskAdapter.getItem(position).toString());

            int type = fragment.taskAdapter.getItemViewType(position);
            // Only rows of view type 1 are opened; a tap on any other row does nothing beyond the
            // log line.
            if (type == 1) {
                try {
                    DownloadTaskInfo task = (DownloadTaskInfo) fragment.taskAdapter.getItem(position);
                    fragment.openDownloadedFile(task);
                } catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.getInstance().show2("打开失败");
                }

            }
        }
    }
}
