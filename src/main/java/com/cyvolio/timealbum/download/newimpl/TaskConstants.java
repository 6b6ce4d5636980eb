package com.cyvolio.timealbum.download.newimpl;

/**
 * Task states (as the downloader reports them) and the messages the DB thread handles.
 */
final class TaskConstants {

    static final int STATUS_DOWNLOADING = 65;
    static final int STATUS_QUEUED = 66;
    static final int STATUS_PAUSED = 67;
    static final int STATUS_FAILED = 68;
    static final int STATUS_CANCELLED = 69;
    static final int STATUS_COMPLETED = 70;

    static final int MSG_ADD_TASK = 33;
    static final int MSG_TASK_DOWNLOADING = 34;
    static final int MSG_TASK_COMPLETED = 35;
    static final int MSG_PAUSE_TASK = 36;
    static final int MSG_TASK_FAILED = 37;
    static final int MSG_STOP_TASKS = 49;
    static final int MSG_RESUME_TASK = 50;

    private TaskConstants() {
    }
}
