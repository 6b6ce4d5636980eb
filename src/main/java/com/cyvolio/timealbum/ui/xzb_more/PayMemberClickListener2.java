/*
 * Dialog button handler that opens the membership payment screen from whichever activity the
 * application reports as current, passing a fixed source string, then closes the dialog.
 */
package com.cyvolio.timealbum.ui.xzb_more;

import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.mine.mine_list.pay.PayMemberActivity;

class PayMemberClickListener2 implements DialogInterface.OnClickListener {
  final MoreFragmentNew fragment;

    PayMemberClickListener2(MoreFragmentNew fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      PayMemberActivity.launch(TimeAlbumApplication.getInstance().getCurrentActivity(), "v_an_xzb_lxkj_");
      dialog.dismiss();
    }
  
}
