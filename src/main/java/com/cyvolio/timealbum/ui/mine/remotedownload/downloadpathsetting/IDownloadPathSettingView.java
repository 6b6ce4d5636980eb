package com.cyvolio.timealbum.ui.mine.remotedownload.downloadpathsetting;

/**
 * Presenter view type with no methods to implement.
 */
public interface IDownloadPathSettingView {

}
