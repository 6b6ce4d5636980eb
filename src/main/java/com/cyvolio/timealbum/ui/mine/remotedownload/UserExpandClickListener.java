/*
 * Expands or collapses an account row, using the clicked view's Integer tag as the index into
 * adapter.accounts, and scrolls the list when an expanded row would run past the bottom of the
 * screen.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.utils.DimenUtil;

class UserExpandClickListener implements View.OnClickListener {
    final MineRemoteDownloadAdminActivity.AccountListAdapter adapter;

    UserExpandClickListener(MineRemoteDownloadAdminActivity.AccountListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Integer tag = (Integer) v.getTag();
        adapter.accounts.get(tag).bExpand = !adapter.accounts.get(tag).bExpand;
        adapter.notifyDataSetChanged();
        if (adapter.accounts.get(tag).bExpand) {
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            XLLog.debug(MineRemoteDownloadAdminActivity.TAG, "location[0]=" + location[0]
                    + " location[1]=" + location[1]);
            // The row's bottom plus 60dp is checked against the screen height; for example, a top
            // of 1800px, a height of 100px and 60dp as 180px on a 1920px screen gives 2080, an
            // overflow of 160.
            if (location[1] + v.getHeight() + DimenUtil.dpToPx(adapter.activity, 60)
                    > DimenUtil.getScreenHeight(adapter.activity)) {
                int setY = location[1] + v.getHeight() + DimenUtil.dpToPx(adapter.activity, 60)
                        - DimenUtil.getScreenHeight(adapter.activity);
                // Keeps the same first visible item but lifts it by the overflow, shifting the
                // list up.
                adapter.listView.setSelectionFromTop(adapter.listView.getFirstVisiblePosition(),
                        adapter.listView.getChildAt(0).getTop() - setY);
            }
        }
    }
}
