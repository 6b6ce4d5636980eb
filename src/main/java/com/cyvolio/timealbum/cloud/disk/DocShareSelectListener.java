/*
 * Edit-mode confirm action that shares the files selected in a DocFragment. A null or empty
 * selection only shows a nothing-selected toast; otherwise the list goes to the fragment's
 * ShareHelper.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

class DocShareSelectListener extends EditModeCallback<XLFileBase> {
    final DocFragment this_DocFragment;

    DocShareSelectListener(DocFragment fragment, int type, int resId) {
        // type and resId are handed to EditModeCallback unchanged.
        super(type, resId);
        this_DocFragment = fragment;
    }

    @Override
    public void onConfirm(List<XLFileBase> selectList) {
        if (selectList != null && selectList.size() >= 1) {
            boolean shareSuc = this_DocFragment.shareHelper.share(selectList);
            // Edit mode is left only when share reports success; on false the fragment stays in
            // edit mode with its selection.
            if (shareSuc) {
                this_DocFragment.cancelEditMode();
            }
        } else {
            String noneMsg = this_DocFragment.getString(R.string.cloud_select_none_share_file);
            ToastUtil.getInstance().show2(noneMsg);
        }
    }
}
