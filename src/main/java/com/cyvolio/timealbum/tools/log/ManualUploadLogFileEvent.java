/*
 * Event carrying a manual log upload's status and progress values, both set once in the
 * constructor.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.timealbum.event.BaseEvent;

public class ManualUploadLogFileEvent extends BaseEvent {

    public int mProcess = 0;
    public int mStatus = 0;

    public ManualUploadLogFileEvent(int status, int process) {
        mStatus = status;
        mProcess = process;
    }
}
