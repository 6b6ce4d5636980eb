/*
 * Forwards DLNA query results into the dlnaStatus field and status text of a MyXzbFragmentNew.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import com.cyvolio.timealbum.ui.mine.dlna.DlnaSettingActivity;

class DlnaSettingListener implements DlnaSettingActivity.DlnaSettingCallback {

    final MyXzbFragmentNew fragment;

    DlnaSettingListener(MyXzbFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpenResult(int errno, int resultstate) {

    }

    @Override
    public void onCloseResult(int errno, int resultstate) {

    }

    @Override
    public void onQueryResult(int errno, int resultstate) {
        // Only errno 0 with state 0 or 1 updates the fragment, storing the state in dlnaStatus
        // before refreshing the text from it; other states or error codes keep the previous
        // status.
        if (errno == 0) {
            if (resultstate == 0) {
                fragment.dlnaStatus = 0;
                fragment.updateDlnaStatusText(fragment.dlnaStatus);
            } else if (resultstate == 1) {
                fragment.dlnaStatus = 1;
                fragment.updateDlnaStatusText(fragment.dlnaStatus);
            }
        }
    }

    @Override
    public void showMessage(String message) {

    }
}
