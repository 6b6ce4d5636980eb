package com.cyvolio.timealbum.cloud.transmit;

/**
 * 普通下载列表
 */
@Deprecated
public class DownloadListFragment extends TransmitBaseFragment {

}
