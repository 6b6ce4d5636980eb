/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cyvolio.timealbum.dev.devicemanager;

class DeviceManagerMarker {
}
