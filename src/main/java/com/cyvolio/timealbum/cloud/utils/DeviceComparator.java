package com.cyvolio.timealbum.cloud.utils;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;

import java.util.Comparator;

/**
 * 设备比较器类
 * 
 */
final class DeviceComparator implements Comparator {

    public DeviceComparator() {

    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareHardwareVersion((XZBDeviceDetail)object1,(XZBDeviceDetail)object2);
    }
    

    public int compareHardwareVersion(XZBDeviceDetail device1, XZBDeviceDetail device2) {
        // Orders by getAliasId in its natural order. Both arguments are cast to
        // XZBDeviceDetail.
        return device1.getAliasId().compareTo(device2.getAliasId());  
    }

}
