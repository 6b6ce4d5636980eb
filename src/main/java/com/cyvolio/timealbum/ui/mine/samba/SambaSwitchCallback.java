/*
 * SambaActivity implements this interface, which declares no methods.
 */
package com.cyvolio.timealbum.ui.mine.samba;

public interface SambaSwitchCallback {

}
