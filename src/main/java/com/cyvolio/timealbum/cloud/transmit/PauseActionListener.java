/*
 * Edit-mode confirm handler that ignores the passed list and calls onSelectAll on the fragment at
 * the pager's current page. In XlDownloadFragment that pauses each selected running or pending
 * task and then leaves edit mode.
 */
package com.cyvolio.timealbum.cloud.transmit;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;

import java.util.List;

class PauseActionListener extends EditModeCallback<XLFileBase> {
    final TransmitListActivity activity;

    PauseActionListener(TransmitListActivity activity, int action, int mode) {
        super(action, mode);
        this.activity = activity;
    }

    @Override
    public void onConfirm(List<XLFileBase> selectList) {
        int position = activity.pager.getCurrentItem();
        TransmitBaseFragment fragment = activity.fragments.get(position);

        // 暂停任务列表
        fragment.onSelectAll();
    }
}
