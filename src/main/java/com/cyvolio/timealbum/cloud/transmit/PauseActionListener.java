package com.cyvolio.timealbum.cloud.transmit;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;

import java.util.List;

class PauseActionListener extends EditCallback<XLFileBase> {
    final TransmitListActivity activity;

    PauseActionListener(TransmitListActivity activity, int action, int mode) {
        super(action, mode);
        this.activity = activity;
    }

    @Override
    public void onAction(List<XLFileBase> selectList) {
        int position = activity.pager.getCurrentItem();
        TransmitBaseFragment fragment = activity.fragments.get(position);

        // 暂停任务列表
        fragment.onSelectAll();
    }
}
