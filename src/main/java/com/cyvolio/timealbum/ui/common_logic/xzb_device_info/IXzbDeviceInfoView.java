/*
 * Callbacks through which a presenter pushes device details into a screen: QR bitmap, partition
 * rows, disk brand text, protection flag and LAN address.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_device_info;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.util.List;

public interface IXzbDeviceInfoView {
    void setQRCodeImage(Bitmap bitmap);

    void setPartitionsInfo(@Nullable List<PartitonViewModel> partitons);

    void setDiskBrand(String brand);

    void setPartitionProtected(boolean isProtected);

    /**
     * The ip argument is non-null only when isLan is true.
     */
    void setLanIp(boolean isLan, String ip);

    Context getContext();
}
