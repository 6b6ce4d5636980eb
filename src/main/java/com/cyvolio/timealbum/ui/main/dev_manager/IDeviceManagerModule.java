/*
 * Module contract with an unbind request for a device and user, and datach.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

public interface IDeviceManagerModule{
    
    void requestUnbind(String deviceId, String userId);
    
    void datach();
}
