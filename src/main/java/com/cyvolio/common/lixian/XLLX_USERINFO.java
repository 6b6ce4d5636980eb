/*
 * Plain account record passed to XLLixianListener.OnObtainLixianUserInfo; the fields keep their
 * names as they stand, and Expire_date and Cookie start null, unlike the empty strings of the task
 * detail.
 */
package com.cyvolio.common.lixian;

/**
 * The offline-space account: limits, space and task counters.
 */
public class XLLX_USERINFO {
    public int Max_task_num;
    public long Max_store;
    public long Vip_store;
    public long Buy_store;
    public short Buy_num_task;
    public short Buy_num_connection;
    public int Buy_bandwidth;
    public int Buy_task_live_time;
    public String Expire_date;
    public long Available_sapce;
    public int Total_num;
    public int History_task_total_num;
    public int Suspending_num;
    public int Downloading_num;
    public int Waiting_num;
    public int Complete_num;
    public long Store_period;
    public String Cookie;
    public short Vip_level;
    public short User_type;
    public long Goldbean_num;
    public long Silverbean_num;
}
