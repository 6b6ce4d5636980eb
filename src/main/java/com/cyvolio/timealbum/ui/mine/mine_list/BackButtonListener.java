/*
 * Click listener that finishes the MemberInfoActivity it was built with; onCreate attaches it to
 * the back button.
 */
package com.cyvolio.timealbum.ui.mine.mine_list;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final MemberInfoActivity activity;

    BackButtonListener(MemberInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
