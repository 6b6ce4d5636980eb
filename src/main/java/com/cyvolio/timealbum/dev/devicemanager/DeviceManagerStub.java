/*
 * Declares an empty package-private class that holds no state or behaviour.
 */
package com.cyvolio.timealbum.dev.devicemanager;

class DeviceManagerStub {

}
