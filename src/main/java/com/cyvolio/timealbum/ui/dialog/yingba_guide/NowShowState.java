/*
 * State chosen when more than a day has passed since the stored guide time; applying it logs and
 * opens the guide through DialogUtil.
 */
package com.cyvolio.timealbum.ui.dialog.yingba_guide;

import android.content.Context;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.DialogUtil;

public class NowShowState implements ShowState {

    private static final String TAG = NowShowState.class.getSimpleName();

    public NowShowState() {

    }

    @Override
    public void apply(Context context) {
        XLLog.d(TAG, "now show");
        DialogUtil.showYingbaGuideDialog(context);

    }

}
