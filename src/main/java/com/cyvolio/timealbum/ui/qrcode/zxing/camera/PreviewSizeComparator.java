/*
 * Sorts camera preview sizes by pixel area, largest first.
 */
package com.cyvolio.timealbum.ui.qrcode.zxing.camera;

import android.hardware.Camera;

import java.util.Comparator;

class PreviewSizeComparator implements Comparator {

    final CameraConfigurationManager configManager;

    PreviewSizeComparator(CameraConfigurationManager configManager) {
        this.configManager = configManager;
    }

    public int compare(Object lhs, Object rhs) {
        return compareSizes((Camera.Size) lhs, (Camera.Size) rhs);
    }

    public int compareSizes(Camera.Size size1, Camera.Size size2) {
        int area1 = size1.height * size1.width;
        int area2 = size2.height * size2.width;
        // A larger first area returns -1; for example 1280x720 sorts before 640x480, and equal
        // areas tie.
        if (area2 < area1)
            return -1;
        return area2 <= area1 ? 0 : 1;
    }
}
