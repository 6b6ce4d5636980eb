/*
 * Empty package-private class with no members and no behaviour.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_device_info;

class DeviceInfoMarker {
}
