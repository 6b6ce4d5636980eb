/*
 * Item-click handler tied to a ChooseVideoPlayerDialog that only logs the list's checked position;
 * the list's single-choice mode handles the selection itself.
 */
package com.cyvolio.timealbum.tools.open_res_util;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;

class PlayerItemClickListener implements AdapterView.OnItemClickListener{

    final ChooseVideoPlayerDialog dialog;

    PlayerItemClickListener(ChooseVideoPlayerDialog dialog){
        this.dialog=dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        XLLog.d("choose","activated :"+dialog.listView.getCheckedItemPosition());
    }
}
