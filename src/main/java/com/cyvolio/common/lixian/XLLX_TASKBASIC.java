/*
 * Plain record of a task-id list entry; XLLixianTask.setData seeds a missing detail from four of
 * its fields.
 */
package com.cyvolio.common.lixian;

/**
 * One record of the task-id list.
 */
public class XLLX_TASKBASIC {
    public int status;
    public long taskid;
    public int download_status;
    public long commit_time;
    public int res_type;
    public long classvalue;
    public int database;
    public long delete_time;
    public int flag;
    public int suffix_type;
}
