/*
 * Model contract: unbind a device for a user, and stop receiving events.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

public interface DeviceManagerModel {

    public void unregister();

    public void deleteDevice(String deviceId, String userId);


}
