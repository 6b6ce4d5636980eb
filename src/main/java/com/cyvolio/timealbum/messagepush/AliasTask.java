/*
 * Adds or removes the given alias, under a fixed alias type, through the Umeng PushAgent when run.
 * It adds when shouldAdd is true and removes otherwise. Any exception from the push library is
 * printed and dropped, so it never propagates out of run.
 */
package com.cyvolio.timealbum.messagepush;

import com.umeng.message.PushAgent;
import com.cyvolio.timealbum.TimeAlbumApplication;

class AliasTask implements Runnable {
    final MessagePushManager manager;
    final boolean shouldAdd;
    final String alias;

    AliasTask(MessagePushManager manager, boolean shouldAdd, String alias) {
        this.manager = manager;
        this.shouldAdd = shouldAdd;
        this.alias = alias;
    }

    @Override
    public void run() {
        try{
        if(shouldAdd)
        {
            PushAgent.getInstance(TimeAlbumApplication.getContext()).addAlias(alias, "XUNLEI");
        } else
        {
            PushAgent.getInstance(TimeAlbumApplication.getContext()).removeAlias(alias, "XUNLEI");
        }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
