/*
 * Fills the device info view from the current device held by XZBDeviceManager. Each load method
 * reads the current device again, returns early when it is missing, and pushes its results to the
 * view. The view is the only state kept.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_device_info;

import android.graphics.Bitmap;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.CollectionUtil;

import java.util.List;

/**
 * 盒子信息界面业务逻辑。
 */
public class DeviceInfoPresenterImpl implements DeviceInfoPresenter {
    private DeviceInfoView view;

    public DeviceInfoPresenterImpl(DeviceInfoView view) {
        this.view = view;
    }

    /**
     * 获取硬盘信息，显示分区列表。
     */
    @Override
    public void loadDeviceInfo() {
        XLDevice current = XZBDeviceManager.getInstance().getCurrentDevice();
        // A missing or not-online device gets fixed disk-name text and a null partition list.
        if (current == null || !current.hasOnlineFlag()) {
            view.setDiskName("硬盘未接入");
            view.showPartitions(null);
            return;
        }

        // The hardware version is the key used for the partition lookup, and it is also the key
        // put in the QR code.
        String deviceId = current.getHardwareVersion();
        List<XZBDeviceDetail> ret = XZBDeviceManager.getInstance().getPartitionsByXzbId(deviceId);
        List<DiskPartitionInfo> list = CollectionUtil.newArrayList();

        // Null and empty results are handled the same way: the view gets null rather than an empty
        // list, and showDiskState is not called.
        if (ret == null || ret.size() == 0) {
            list = null;
            view.showPartitions(list);
            view.setDiskName("未检测到硬盘分区");
        } else {
            // The disk name comes only from the first partition's private path.
            view.setDiskName(ret.get(0).getPrivatePath());
            if (current.isDiskReady()) {
                view.showDiskState(true);
            } else {
                view.showDiskState(false);
            }
            // Partitions are converted in the order the manager returns them, so the view shows
            // them in that order.
            for (XZBDeviceDetail xzbDeviceDetail : ret) {
                list.add(DiskPartitionInfo.from(xzbDeviceDetail));
            }
            view.showPartitions(list);
        }


    }

    /**
     * 显示当前设备的远程密钥状态。
     */
    @Override
    public void loadRebootState() {
        XLDevice current = XZBDeviceManager.getInstance().getCurrentDevice();
        if (current == null || !current.hasRemoteKey()) {
            view.showRebootState(false, null);
            return;
        }
        String remoteKey = current.getRemoteKey();
        view.showRebootState(true, remoteKey);
    }

    /**
     * 生成当前设备的二维码
     */
    @Override
    public void loadQrCode() {
        XLDevice current = XZBDeviceManager.getInstance().getCurrentDevice();
        // Without a current device, the view is left unchanged.
        if (current == null) return;

        // Builds a 70 dp square code with zero margin, with the size converted to pixels for this
        // screen's density.
        Encoder encoder = new Encoder.Builder().setBackgroundColor(0xFFFFFF).setCodeColor(0xFF000000)
                .setWidth(DimenUtil.dpToPx(70.0F)).setHeight(DimenUtil.dpToPx(70.0F)).setMargin(0).build();
        String deviceId = current.getHardwareVersion();
        // The hardware version is appended to a fixed prefix to form the encoded text.
        Bitmap bitmap = encoder.encode("http://qr.example/g?id=" + deviceId);

        view.showQrCode(bitmap);
    }
}
