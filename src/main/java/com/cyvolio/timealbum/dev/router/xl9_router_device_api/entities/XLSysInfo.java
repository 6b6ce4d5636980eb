/*
 * Plain holder for the device's system information. Each private field has one setter that stores
 * the value as given and one getter that returns it unchanged. No method reads one field to derive
 * another, so the fields are independent and can be set in any order. Unset int and long fields
 * read 0, and unset String fields read null.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

public class XLSysInfo {

    /**
     * Stored as a plain int; nothing here limits it to 0 or 1.
     */
    private int is_advanced_hardware_cfg;/// 是否支持高级配置
    /// 导入元数据相关参数
    private String pathList;            /// 文件路径,导入元数据的文件
    private int sl_start_time;        /// 每日限速启动时间
    private String preferred_network_adapter;/// 通信的网卡


    /**
     * username and userid are separate from the account values UserInfoCenter returns; nothing in
     * this class links the two.
     */
    private String username;
    private String userid;
    private int is_ever_binded;
    /**
     * up_speed_limit and down_speed_limit are held as long, while sl_start_time and sl_end_time
     * are int.
     */
    private long up_speed_limit;
    private int type;
    private String deviceid;
    /**
     * version, et_version and compile_date are free-form Strings; nothing here parses or compares
     * them.
     */
    private String version;

    private String active_key;          /// 激活key
    private int bind_ok;

    private long down_speed_limit;

    private String name;
    private int import_delay_time;

    private String encoding;
    /**
     * Held as an int, unlike the long time values used by the other entities in this package.
     */
    private int lastLoginTime;
    private int vodPort;
    private int is_auto_open_gaosu;
    /**
     * Pairs with sl_start_time; no check here requires the end to come after the start.
     */
    private int sl_end_time;
    private String hardwareid;
    /**
     * import_batch_sub_task_number and import_batch_task_number are separate ints with no relation
     * enforced between them.
     */
    private int import_batch_sub_task_number;

    private int import_interval;        /// 导入元数据间隔
    private String etm_system_path;
    private int license_ok;
    private String pid;

    private String et_version;
    private int disk_ok;
    private int vipLevel;
    private int import_batch_task_number;
    private int is_auto_open_lixian;
    private int import_mode;            /// 导入模式

    private String compile_date;
    private int net_ok;
    /**
     * Kept as a String, not a parsed address, so any format check is left to the caller.
     */
    private String localIP;

    /**
     * Each setter below assigns its argument directly, with no validation, null check or side
     * effect on other fields.
     */
    public void setIs_advanced_hardware_cfg(int is_advanced_hardware_cfg) {
        this.is_advanced_hardware_cfg = is_advanced_hardware_cfg;
    }

    public void setPathList(String pathList) {
        this.pathList = pathList;
    }

    public void setSl_start_time(int sl_start_time) {
        this.sl_start_time = sl_start_time;
    }

    public void setPreferred_network_adapter(String preferred_network_adapter) {
        this.preferred_network_adapter = preferred_network_adapter;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setIs_ever_binded(int is_ever_binded) {
        this.is_ever_binded = is_ever_binded;
    }

    public void setUp_speed_limit(long up_speed_limit) {
        this.up_speed_limit = up_speed_limit;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setActive_key(String active_key) {
        this.active_key = active_key;
    }

    public void setBind_ok(int bind_ok) {
        this.bind_ok = bind_ok;
    }

    public void setDown_speed_limit(long down_speed_limit) {
        this.down_speed_limit = down_speed_limit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImport_delay_time(int import_delay_time) {
        this.import_delay_time = import_delay_time;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setLastLoginTime(int lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setVodPort(int vodPort) {
        this.vodPort = vodPort;
    }

    public void setIs_auto_open_gaosu(int is_auto_open_gaosu) {
        this.is_auto_open_gaosu = is_auto_open_gaosu;
    }

    public void setSl_end_time(int sl_end_time) {
        this.sl_end_time = sl_end_time;
    }

    public void setHardwareid(String hardwareid) {
        this.hardwareid = hardwareid;
    }

    public void setImport_batch_sub_task_number(int import_batch_sub_task_number) {
        this.import_batch_sub_task_number = import_batch_sub_task_number;
    }

    public void setImport_interval(int import_interval) {
        this.import_interval = import_interval;
    }

    public void setEtm_system_path(String etm_system_path) {
        this.etm_system_path = etm_system_path;
    }

    public void setLicense_ok(int license_ok) {
        this.license_ok = license_ok;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setEt_version(String et_version) {
        this.et_version = et_version;
    }

    public void setDisk_ok(int disk_ok) {
        this.disk_ok = disk_ok;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setImport_batch_task_number(int import_batch_task_number) {
        this.import_batch_task_number = import_batch_task_number;
    }

    public void setIs_auto_open_lixian(int is_auto_open_lixian) {
        this.is_auto_open_lixian = is_auto_open_lixian;
    }

    public void setImport_mode(int import_mode) {
        this.import_mode = import_mode;
    }

    public void setCompile_date(String compile_date) {
        this.compile_date = compile_date;
    }

    public void setNet_ok(int net_ok) {
        this.net_ok = net_ok;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    /**
     * Each getter below returns its field directly, with no copying or defaulting beyond Java's 0
     * and null for unset fields.
     */
    public int getIs_advanced_hardware_cfg() {
        return is_advanced_hardware_cfg;
    }

    /**
     * Returned exactly as set, as one String.
     */
    public String getPathList() {
        return pathList;
    }

    public int getSl_start_time() {
        return sl_start_time;
    }

    public String getPreferred_network_adapter() {
        return preferred_network_adapter;
    }

    public String getUserid() {
        return userid;
    }

    public int getIs_ever_binded() {
        return is_ever_binded;
    }

    public long getUp_speed_limit() {
        return up_speed_limit;
    }

    public int getType() {
        return type;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getVersion() {
        return version;
    }

    public String getUsername() {
        return username;
    }

    public String getActive_key() {
        return active_key;
    }

    public int getBind_ok() {
        return bind_ok;
    }

    public long getDown_speed_limit() {
        return down_speed_limit;
    }

    public String getName() {
        return name;
    }

    public int getImport_delay_time() {
        return import_delay_time;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getLastLoginTime() {
        return lastLoginTime;
    }

    public int getVodPort() {
        return vodPort;
    }

    public int getIs_auto_open_gaosu() {
        return is_auto_open_gaosu;
    }

    public int getSl_end_time() {
        return sl_end_time;
    }

    public String getHardwareid() {
        return hardwareid;
    }

    public int getImport_batch_sub_task_number() {
        return import_batch_sub_task_number;
    }

    public int getImport_interval() {
        return import_interval;
    }

    public String getEtm_system_path() {
        return etm_system_path;
    }

    public int getLicense_ok() {
        return license_ok;
    }

    public String getPid() {
        return pid;
    }

    public String getEt_version() {
        return et_version;
    }

    public int getDisk_ok() {
        return disk_ok;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getImport_batch_task_number() {
        return import_batch_task_number;
    }

    public int getIs_auto_open_lixian() {
        return is_auto_open_lixian;
    }

    public int getImport_mode() {
        return import_mode;
    }

    public String getCompile_date() {
        return compile_date;
    }

    public int getNet_ok() {
        return net_ok;
    }

    public String getLocalIP() {
        return localIP;
    }
}
