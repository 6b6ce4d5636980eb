/*
 * Declares the Samba operations: switching it by mode and changing the password.
 */
package com.cyvolio.timealbum.ui.mine.samba;

public interface SambaService {

    public void toggleSamba(SambaActivity.SambaToggleListener listener, int mode);

    public void changePassword(String password, SambaActivity.SambaPasswordListener callback);
}
