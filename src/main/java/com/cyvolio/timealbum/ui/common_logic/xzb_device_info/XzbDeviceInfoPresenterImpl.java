/*
 * Presenter that reads the current device from the device manager singleton and pushes results
 * into the view. The QR method draws a bitmap from the device id. The IP method reports the LAN
 * address or clears it. The disk method lists partitions and their brand and protection state.
 * Each method reads the current device afresh on every call, so results follow whichever device is
 * current at that moment.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_device_info;

import android.graphics.Bitmap;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBPartition;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.GenericUtil;

import java.util.List;

public class XzbDeviceInfoPresenterImpl implements IXzbDeviceInfoPresenter {

    private IXzbDeviceInfoView mView;

    public XzbDeviceInfoPresenterImpl(IXzbDeviceInfoView view) {
        mView = view;
    }

    @Override
    public void getQRCode() {
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            // The background colour has zero alpha, so it is transparent, and the code is opaque
            // black. The bitmap is square at 70dp converted to pixels, with no padding.
            Encoder qrHelper = new Encoder.Builder()
                    .setBackgroundColor(0x00FFFFFF)
                    .setCodeColor(0xFF000000)
                    .setOutputBitmapWidth(DimenUtil.dpToPx(70.f))
                    .setOutputBitmapHeight(DimenUtil.dpToPx(70.f))
                    .setOutputBitmapPadding(0).build();
            String nowDeviceId = device.getDeviceid();
            // The encoded content is a fixed URL prefix followed by the device id. When there is
            // no current device, the view is not updated at all.
            Bitmap bitmap = qrHelper.encode("http://qrcode.example/g?id=" + nowDeviceId);
            mView.setQRCodeImage(bitmap);
        }
    }

    @Override
    public void getIpInfo() {
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (xlDevice != null) {
            // A non-LAN device and a missing device are both reported the same way: false with a
            // null address.
            if (xlDevice.isLan()) {
                String intraip = xlDevice.getIntraip();
                mView.setLanIp(true, intraip);
            } else {
                mView.setLanIp(false, null);
            }
        } else {
            mView.setLanIp(false, null);
        }
    }

    @Override
    public void getDiskInfo() {
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();

        // Partitions are only queried when a current device exists and reports a disk.
        if (dev != null && dev.diskExist()) {
            List<XL9XZBPartition> partions = XZBDeviceManager.getInstance().getPartitionDevicesByXZBId(dev.getDeviceid());
            List<PartitonViewModel> list = GenericUtil.newArrayList();
            if (partions != null && partions.size() != 0) {
                // The brand shown comes only from the first partition, even though every partition
                // becomes a row.
                XL9XZBPartition p = partions.get(0);
                mView.setDiskBrand(p.getBrand());
                if (dev.isPartionProtected()) {
                    mView.setPartitionProtected(true);
                } else {
                    mView.setPartitionProtected(false);
                }
                for (XL9XZBPartition p1 : partions) {
                    list.add(PartitonViewModel.newInstance(p1));
                }
                mView.setPartitionsInfo(list);
            } else {
                // With a disk present but no partitions, the rows are cleared and the brand label
                // shows a "no disk partition detected" message.
                mView.setPartitionsInfo(null);
                mView.setDiskBrand("未检测到硬盘分区");
            }
        } else {
            // With no device, or no disk, the brand label shows a "hard disk not connected"
            // message and the partition rows are cleared.
            mView.setDiskBrand("硬盘未接入");
            mView.setPartitionsInfo(null);
        }
    }
}
