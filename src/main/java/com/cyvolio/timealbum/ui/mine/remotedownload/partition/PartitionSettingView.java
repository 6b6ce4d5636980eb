package com.cyvolio.timealbum.ui.mine.remotedownload.partition;

/**
 * 分区设置接口
 */

public interface PartitionSettingView {

}
