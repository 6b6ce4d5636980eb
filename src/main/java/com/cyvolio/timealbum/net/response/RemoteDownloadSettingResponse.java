package com.cyvolio.timealbum.net.response;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply of the remote-download server's /settings. cacheInstance keeps the last reply of each
 * device, by device id. Speeds in KB/s (-1 no limit); times as "HH:MM".
 */
public class RemoteDownloadSettingResponse {

    public static final Map<String, RemoteDownloadSettingResponse> cacheInstance =
            new HashMap<String, RemoteDownloadSettingResponse>();

    public int rtn = -1;
    public int autoOpenVip;
    public int autoOpenLixian;
    public String defaultPath;
    public int maxRunTaskNumber;
    public int downloadSpeedLimit;
    public int uploadSpeedLimit;
    public String slStartTime;
    public String slEndTime;
    public int syncRange;
    public int autoDlSubtitle;
}
