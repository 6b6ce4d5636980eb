/*
 * Integer codes for a backup task's state: idle 0, running 1, done 2 and failed -2.
 */
package com.cyvolio.timealbum.service.auto_backup;

public interface BackupState {
    /** 空闲状态 **/
    public static final int STATE_IDLE = 0;
    /** 正在运行 **/
    public static final int STATE_RUNNING = 1;
    /** 完成 **/
    public static final int STATE_DONE = 2;
    /** 失败 **/
    public static final int STATE_FAILED = -2;
}
