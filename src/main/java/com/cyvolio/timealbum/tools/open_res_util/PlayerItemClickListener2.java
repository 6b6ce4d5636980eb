/*
 * Item click handler for the player list that only logs the list's checked position; it changes no
 * state and starts no player.
 */
package com.cyvolio.timealbum.tools.open_res_util;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;

class PlayerItemClickListener2 implements AdapterView.OnItemClickListener {
    final ChooseVideoPlayerDialog2 owner ;

    PlayerItemClickListener2(ChooseVideoPlayerDialog2 owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the owner's playerList directly, so the owner's list must be set up first.
        XLLog.d("choose", "activated :"+owner.playerList.getCheckedItemPosition());
    }

}
