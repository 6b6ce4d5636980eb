/*
 * Keeps in-memory flags, keyed by device SN, that record which one-time tips and prompts have
 * already been shown, plus two plain booleans for a device switch and an update dialog. Each
 * HashMap is used as a set: a key being present is the flag, and the stored empty string is never
 * read. Callers check a flag, show their prompt, then set it. The prompt then appears once per SN
 * for the life of this instance, unless a delete or clear method removes the key.
 */
package com.cyvolio.timealbum;

import java.util.HashMap;

public class ApplicationExtraData {

    // key表示正在显示设备的SN
    private HashMap<String, String> makingImageThumnbailTipsShowedMap = new HashMap<String, String>();

    // 显示查找真实视频路径的toast，key为设备SN
    private HashMap<String, String> findRealVideoTipsShowedMap = new HashMap<String, String>();

    // 已经自动显示过需要关联的设备
    // key为设备SN
    private HashMap<String, String> mAutoShowNeedAttachDevice = new HashMap<String, String>();

    // 已经自动显示过离线的设备
    // key为设备SN
    private HashMap<String, String> mAutoShowDeviceOffline = new HashMap<String, String>();

    // “您关联的XXX设备，正在离线，您可以尝试重启设备解决问题。”已经显示过
    // key为设备SN
    private HashMap<String, String> mAlreadyShownOfflineDevice = new HashMap<String, String>();

    // 切换设备，判断标志位
    private boolean isCurrentDeviceReset;

    // 是否显示更新弹窗
    private boolean isShowingUpdateDialog;

    /**
     * 是否显示过“正在制作缩略图”的tips
     * 
     * @param deviceSN
     *            设备SN
     */
    public boolean isMakingImageThumnbailTipsShowed(String deviceSN) {
        // HashMap accepts a null key, so a null SN is tracked like any other value.
        return makingImageThumnbailTipsShowedMap.containsKey(deviceSN);
    }

    public void setMakingImageThumnbailTipsShowed(String deviceSN) {
        // Putting the same SN again only overwrites the empty value, so repeated calls leave the
        // state as it was.
        makingImageThumnbailTipsShowedMap.put(deviceSN, "");
    }

    /**
     * 是否显示过“查找硬盘的真实视频文件”的tips
     * 
     * @param deviceSN
     */
    public boolean isFindRealVideoTipsShowed(String deviceSN) {
        return findRealVideoTipsShowedMap.containsKey(deviceSN);
    }

    public void setFindRealVideoTipsShowed(String deviceSN) {
        findRealVideoTipsShowedMap.put(deviceSN, "");
    }

    /**
     * 该设备是否还需要自动显示
     * 
     * @param deviceSN
     * @return true 尚未自动显示过
     */
    public boolean isAutoShowNeedAttachDevice(String deviceSN) {
        // The sense is inverted: true means the SN is absent and the prompt is still due. It turns
        // false after setAutoShowNeedAttachDevice, and true again after deleteDeviceKey or
        // clearAutoShowNeedAttachDevice.
        return !mAutoShowNeedAttachDevice.containsKey(deviceSN);
    }

    /**
     * 关联设备已经自动显示过后将之保存
     * 
     * @param deviceSN
     */
    public void setAutoShowNeedAttachDevice(String deviceSN) {
        mAutoShowNeedAttachDevice.put(deviceSN, "");
    }

    /**
     * 检查是否已经展示过该关联设备离线
     * 
     * @param deviceSN
     * @return true 已经展示过
     */
    public boolean isAlreadyShownOfflineDevice(String deviceSN) {
        return mAlreadyShownOfflineDevice.containsKey(deviceSN);
    }

    /**
     * 关联设备已经自动显示过后将之保存<br>
     * “您关联的XXX设备，正在离线，您可以尝试重启设备解决问题。”
     * 
     * @param deviceSN
     */
    public void setAlreadyShownOfflineDevice(String deviceSN) {
        mAlreadyShownOfflineDevice.put(deviceSN, "");
    }

    /**
     * 删除设备离线弹窗标记
     * 
     * @param deviceSN
     *            设备sn
     * @return 是否删除了标记
     */
    public boolean deleteAlreadyShownOfflineDeviceKey(String deviceSN) {
        // Returns true only when the key existed and was removed; an SN that was never marked
        // yields false and changes nothing.
        boolean isDelete = false;
        if (mAlreadyShownOfflineDevice.containsKey(deviceSN)) {
            mAlreadyShownOfflineDevice.remove(deviceSN);
            isDelete = true;
        }
        return isDelete;
    }

    /**
     * 清空自动显示过的关联设备
     */
    public void clearAutoShowNeedAttachDevice() {
        // Calling clear on an empty map would do nothing anyway; the emptiness check only skips
        // the call.
        if (!mAutoShowNeedAttachDevice.isEmpty()) {
            mAutoShowNeedAttachDevice.clear();
        }
    }

    /**
     * 删除该设备在已自动显示过的关联设备Map中的键值
     * 
     * @param deviceSN
     *            ,设备sn
     */
    public boolean deleteDeviceKey(String deviceSN) {
        // Same contract as deleteAlreadyShownOfflineDeviceKey, but on the attach-prompt map, so
        // the attach prompt becomes due again for this SN.
        boolean isDelete = false;
        if (mAutoShowNeedAttachDevice.containsKey(deviceSN)) {
            mAutoShowNeedAttachDevice.remove(deviceSN);
            isDelete = true;
        }
        return isDelete;
    }

    /**
     * 保存设备自动显示离线
     * 
     * @param devsn
     */
    public void setAutoShowDeviceOffline(String devsn) {
        // No method here removes keys from this map, so once an SN is marked it stays marked until
        // the instance is discarded.
        this.mAutoShowDeviceOffline.put(devsn, "");
    }

    /**
     * 查看设备是否自动显示过离线
     * 
     * @param devsn
     */
    public boolean ifAutoShowDeviceOffline(String devsn) {
        return this.mAutoShowDeviceOffline.containsKey(devsn);
    }

    /**
     * 设置当前设备是否已切换
     * 
     * @param isCurrentDeviceReset
     */
    public void setCurrentDeviceReset(boolean isCurrentDeviceReset) {
        // Plain field with no reset of its own; whoever sets it to true must set it back to false.
        this.isCurrentDeviceReset = isCurrentDeviceReset;
    }

    /**
     * 当前设备是否已切换
     */
    public boolean isCurrentDeviceReset() {
        return this.isCurrentDeviceReset;
    }

    public void setIsShowingUpdateDialog(boolean isShowingUpdateDialog) {
        this.isShowingUpdateDialog = isShowingUpdateDialog;
    }

    public boolean isShowingUpdateDialog() {
        return isShowingUpdateDialog;
    }
}
