/*
 * Switches or queries the Samba service and sets its password, reporting through callbacks.
 */
package com.cyvolio.timealbum.ui.mine.samba;

public interface ISambaModule {

    void setSamba(SambaActivity.SetSambaCallback callback, int switchType);
    void setSambaPwd(String sambaPwd, SambaActivity.SetSambaPwdCallback callback);

}
