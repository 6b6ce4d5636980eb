package com.cyvolio.common.lixian;

/**
 * The outcome for one task of a batch operation; status 0 is success.
 */
public class XLLX_TASKRESPSTATUS {
    public String taskid;
    public int status;
}
