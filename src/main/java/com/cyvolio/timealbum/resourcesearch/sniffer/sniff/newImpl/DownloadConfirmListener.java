/*
 * On the confirming button, queues the chosen items as cached download tasks for the logged-in
 * user under the keyword. It then marks each item's URLs as added in the result adapter, so those
 * rows redraw as created and disabled.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;

import java.util.ArrayList;
import java.util.Map;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final SniffActivity activity;
    final String keyword;
    final ArrayList items;

    DownloadConfirmListener(SniffActivity activity,String keyword,ArrayList items){
        this.activity=activity;
        this.keyword=keyword;
        this.items=items;

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        CachedDownloadTaskManager.getInstance().addCachedTasks(LoginHelper.getInstance().getUserInfo().getUserId(), keyword, items);
        dialog.dismiss();
        for(int i=0;i<items.size();i++){
            // Each item must be a Map<String,String>; only its keys are taken as URLs, so a map
            // with two entries marks two rows.
            Map<String,String> map=(Map<String,String>)items.get(i);
            for(Map.Entry<String,String> entry:map.entrySet()){
                activity.resourceAdapter.addedUrls.add(entry.getKey());
            }
        }
        activity.resourceAdapter.notifyDataSetChanged();
    }
}
