/*
 * Confirms task creation: the tasks for a page URL are registered with the cached task manager
 * under the logged-in user's id. Each task key is then marked as created in the video adapter, and
 * the list is redrawn.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CreateTaskConfirmListener implements DialogInterface.OnClickListener {
    final SniffResultActivity activity;
    final ArrayList taskList;
    final String url;

    CreateTaskConfirmListener(SniffResultActivity sniffResultActivity, String url, ArrayList arrayList) {
        this.activity = sniffResultActivity;
        this.url = url;
        this.taskList = arrayList;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        CachedDownloadTaskManager.getInstance().addCachedTasks(LoginHelper.getInstance().getUserInfo().getUserId(), this.url, this.taskList);
        dialogInterface.dismiss();
        for (int i2 = 0; i2 < this.taskList.size(); i2++) {
            // Each taskList element is a Map, and every key of every map is appended to
            // createdTasks, so two maps with three keys each add six entries.
            for (Map.Entry next : (Set<Map.Entry>) ((Map) this.taskList.get(i2)).entrySet()) {
                ((List) this.activity.videoAdapter.createdTasks).add(next.getKey());
            }
        }
        this.activity.videoAdapter.notifyDataSetChanged();
    }
}
