/*
 * Forwards Samba state changes into the sambaStatus field and status text of a MyXzbFragmentNew.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import com.cyvolio.timealbum.ui.mine.samba.SambaActivity;

class SambaSettingListener implements SambaActivity.SambaToggleListener {

    final MyXzbFragmentNew fragment;

    SambaSettingListener(MyXzbFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onOpenResult(int errnoCode, int state) {

    }

    @Override
    public void onCloseResult(int errnoCode, int state) {

    }

    @Override
    public void onStateChanged(int errnoCode, int state) {
        // Only errnoCode 0 with state 0 or 1 updates the fragment, storing the state in
        // sambaStatus before refreshing the text from it; other states or codes keep the previous
        // status.
        if (errnoCode == 0) {
            if (state == 0) {
                fragment.sambaStatus = 0;
                fragment.updateSambaStatusText(fragment.sambaStatus);
            } else if (state == 1) {
                fragment.sambaStatus = 1;
                fragment.updateSambaStatusText(fragment.sambaStatus);
            }
        }
    }
}
