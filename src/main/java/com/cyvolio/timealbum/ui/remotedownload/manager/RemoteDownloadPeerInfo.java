/*
 * Public-field data holder describing one remote download peer device, such as its id, name,
 * online flag, vod port and local IP, with no behavior beyond EmptyHolder.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import com.cyvolio.timealbum.a.EmptyHolder;

public class RemoteDownloadPeerInfo extends EmptyHolder {
   public String deviceid;
   public String name;
   public String category;
   public String company;
   public int type;
   public int status;
   public long lastLoginTime;
   public String pid;
   public int deviceVersion;
   public int vodPort;
   public String accesscode;
   public int online;
   public String localIP;
   public int is_master_id;
   public String path_list;
   public String location;
}
