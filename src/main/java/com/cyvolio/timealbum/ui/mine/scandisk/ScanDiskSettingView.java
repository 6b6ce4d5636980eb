package com.cyvolio.timealbum.ui.mine.scandisk;

/**
 * 扫盘设置的View层
 */
public interface ScanDiskSettingView {

}
