/*
 * Declares the callbacks for an update query and the reply bean they deliver, which Gson converts
 * to and from JSON.
 */
package com.cyvolio.timealbum.ui.update;

import com.google.gson.Gson;

/**
 * <p> 查询升级的回调接口 </p>
 */

public interface OnQueryUpdateResultListener {

    /**
     *  升级结果回调
     * @param isSoftQuery 是否是软件升级的查询。true 软件升降级，false 固件升降级
     * @param reply
     */
    void onQueryResult(boolean isSoftQuery, SoftHardQueryReply reply);
    /**
     * In the implementation, this receives a message when the device is unavailable or when the
     * server reports a non-zero error code.
     */
    void onQueryFail(String errMsg);

    /**
     * One bean serves both software and firmware results. Gson fills fields by matching JSON keys
     * to these exact field names, so renaming a field changes the key it expects.
     */
    class SoftHardQueryReply
    {
        public int upgradeType;   //升级返回类型  如果errCode！=0时忽略该字段，0时，1：强制升级；2：提示升级；3：后台升级；
        public String url;     //下载新版本安装包路径，相对路径，如果升级类型为1或者2，出现对话框时候用；
        public String hardVersion; //硬件版本号；
        public String softVersion;   //软件版本号；
        public String versionInfo; //升级内容描述；
        public String vserionName;         //包名；
        public String ETag;               //新版本固件的ETag，用于AP升级时候下载新固件使用，其它地方不需要；
        public int versionType;    //版本类型，升级时提示信息，1：稳定版 2：内测版；


        public boolean upgradeSign; //是否强制升级

        /**
         * Constants for upgradeType.
         */
        public interface UPDATE_TYPE {
            int FORCE = 1;
            int SHOW_DIALOG = 2;
            int SHOW_ICON = 3;
        }

        /**
         * Constants for versionType.
         */
        public interface VERSION_TYPE {
            int STABLE = 1;
            int BETA = 2;
        }

        /**
         * 生成json字符串
         * @return
         */
        public String getJsonStr() {
            // Creates a new Gson on each call; by Gson's default, null fields are left out of the
            // output.
            Gson gson = new Gson();
            return gson.toJson(this);
        }

        /**
         * 生成bean对象，解析失败时返回null
         * @return
         */
        public static SoftHardQueryReply fromJson(String jsonString) {
            Gson gson = new Gson();
            // Any parse exception is swallowed and leaves null here; Gson also returns null for a
            // null or empty input.
            SoftHardQueryReply reply = null;
            try {
                reply = gson.fromJson(jsonString, SoftHardQueryReply.class);
            } catch (Exception e) {

            }
            return reply;
        }
    }

}
