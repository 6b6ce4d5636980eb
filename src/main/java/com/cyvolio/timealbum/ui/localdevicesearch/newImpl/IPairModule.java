/*
 * Contract for a device pairing module: search, cancel, event registration, a result callback, and
 * bind or admin requests.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

interface IPairModule {

    /**
     * Status codes: -1 for an exception, 0 for success.
     */
    int ERRORCODE_EXCEPTION = -1;
    int SUCCESSCODE = 0;

    void startSearch();
    void cancelRequest();

    void setSearchCallback(PairCallback callback);
    void registerEvent();
    void unregisterEvent();

    /**
     * 发送请求绑定请求
     */
    void getBindAuth(String deviceId);

    /**
     * 发起获取管理员请求
     * @param adminUserid
     */
    void getDeviceAdmin(String adminUserid);


}
