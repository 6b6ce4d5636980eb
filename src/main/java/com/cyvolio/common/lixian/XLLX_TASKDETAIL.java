/*
 * Plain holder of one task's details. The strings and arrays start empty, the status waiting and
 * the file type 0, so a detail that XLLixianTask.setData builds from a list record has no null in
 * the fields it leaves unset.
 */
package com.cyvolio.common.lixian;

/**
 * The details of one offline task; commit_time is in seconds.
 */
public class XLLX_TASKDETAIL {
    public int status;
    public String message = "";
    public long taskid;
    public String taskname = "";
    public XLLX_DOWNLOADSTATUS download_status = XLLX_DOWNLOADSTATUS.waiting;
    public long filesize;
    public XLLixianFileType filetype = new XLLixianFileType(0);
    public int speed;
    public int progress;
    public int usedTime;
    public String lixian_url = "";
    public String ref_url = "";
    public String cookies = "";
    public String cid = "";
    public String gcid = "";
    public int leftLiveTime;
    public String[] extLixianUrllist = new String[0];
    public XLLX_PEERINFO[] peerList = new XLLX_PEERINFO[0];
    public String url = "";
    public long commit_time;
    public long classvalue;
}
