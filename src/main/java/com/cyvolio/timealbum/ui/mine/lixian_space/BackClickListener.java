/*
 * Back button handler: in edit mode (mode 1) it leaves edit mode and keeps the screen, and in any
 * other mode it finishes the host activity.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final LiXianSpaceFragment fragment;

    BackClickListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mode == 1) { //结束编辑状态
            fragment.exitEditMode();
        } else {
            fragment.activity.finish();
        }
    }
}
