/*
 * Contract for starting a device SSDP setting request with a result callback.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

public interface IDlnaSettingModule {
    void setDlna(DlnaSettingActivity.SetDlnaCallback callback,int openType);

}
