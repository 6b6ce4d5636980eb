/*
 * Plain holder for remote-downloader state, passed to onObtainRemoteDownloaderInfo: int status
 * flags, bound user details and a version.
 */
package com.cyvolio.timealbum.dev;

public class XLDevRDInfo {
    public String bind_acktive_key;
    public int is_bind_ok;
    public int is_license_ok;
    public int is_disk_ok;
    public int is_net_ok;
    public int is_ever_binded;
    public String user_name;
    public long userid;
    public int vip_level;
    public String version;
}
