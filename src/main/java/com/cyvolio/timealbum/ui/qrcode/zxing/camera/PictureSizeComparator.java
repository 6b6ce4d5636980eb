package com.cyvolio.timealbum.ui.qrcode.zxing.camera;

import android.hardware.Camera;

import java.util.Comparator;

class PictureSizeComparator implements Comparator {

    final CameraConfigurationManager configManager;

    PictureSizeComparator(CameraConfigurationManager cameraconfigurationmanager) {
        configManager = cameraconfigurationmanager;
    }

    public int compare(Object obj, Object obj1) {
        return compareSizes((Camera.Size) obj, (Camera.Size) obj1);
    }

    /**
     * Sorts by area, largest first. For 1920x1080 (2073600) against 1280x720 (921600) it returns
     * -1, so the larger size comes first.
     */
    public int compareSizes(Camera.Size size1, Camera.Size size2) {
        int i = size1.height * size1.width;
        int j = size2.height * size2.width;
        if (j < i)
            return -1;
        return j <= i ? 0 : 1;
    }
}
