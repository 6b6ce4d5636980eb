/*
 * Gatekeeping checks that the UI runs before opening device features. canVisitDevice walks a fixed
 * order. With no current device it asks the user to log in or connect. With an offline device it
 * either starts a device-list request and shows a waiting dialog, or shows an offline dialog. It
 * then checks disk readiness, the device-rights bits and remote membership, and only a device
 * passing all of these returns true. Each canVisit feature method tests one bit of the device's
 * operation-type mask, where a zero mask allows everything. A failing check shows a dialog or
 * opens a guide page as a side effect, so callers only need to stop on false.
 */
package com.cyvolio.timealbum.dev;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.zqb_ref.LimitVisitGuideWebActivity;

public class XLDeviceStatusUtil {


    /**
     * Same as the four-argument form with the disk check turned on.
     */
    public static boolean canVisitDevice(Activity activity, boolean canWait, boolean isRemote) {
        return canVisitDevice(activity, true, canWait, isRemote);
    }

    /**
     * Passes whenever a current device exists, whether or not it is online; otherwise it shows the
     * connect dialog.
     */
    public static boolean hasBindDevice(Activity activity) {
        boolean canVisit = true;
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (xlDevice == null) {
            DialogUtil.showNeedConnectDialog(activity);
            canVisit = false;
        }
        return canVisit;
    }

    /**
     * Precondition: activity must be a TABaseActivity whenever a waiting dialog can be shown, that
     * is when offline with canWait or during the disk check, because it is cast without a check
     * there. True is returned only from the final else branch.
     */
    public static boolean canVisitDevice(Activity activity, boolean isCheckOK, boolean canWait, boolean isRemote) {
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        boolean canVisit = false;
        // With no device, anonymous users are asked to log in and signed-in users are asked to
        // connect.
        if (xlDevice == null) {
            if (LoginHelper.getInstance().getUserInfo().isAnonymousUser()) {
                DialogUtil.showNeedLoginDialog(activity);
            } else {
                DialogUtil.showNeedConnectDialog(activity);
            }
            return canVisit;
        }
        if (!xlDevice.isOnline()) {
            // isConneting 1 marks a device-list refresh as already started, so repeated calls
            // while offline show the dialog again without sending another request.
            if (canWait) {
                if (xlDevice.isConneting() != 1) {
                    xlDevice.setIsConneting(1);
                    XZBDeviceManager.getInstance().requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(), "visitdevice");
                }
                ((TABaseActivity) activity).showWaitingDialog("正在连接设备...", true);
            } else {
                // Without canWait the caller gets an offline dialog at once and false.
                DialogUtil.showOfflineDialog(activity);
            }
            return canVisit;
        }
        // Skipped when isCheckOK is false. A protected disk blocks access even when isOk is true,
        // and it also flags the device to refresh its disk info.
        if (isCheckOK && (!xlDevice.isOk() || xlDevice.isDiskProtected())) {
            if (xlDevice.isDiskProtected()) {
                xlDevice.setShouldRefreshDisk(true);
            }
            // isConneting 2 makes the ping flags get set once, while the waiting dialog is shown
            // on every call. Setting it to 2 replaces a 1 left by the offline branch.
            if (xlDevice.isConneting() != 2) {
                xlDevice.setIsConneting(2);
                xlDevice.setShouldPing(true);
                xlDevice.setShouldPingNow(true);
            }
            ((TABaseActivity) activity).showWaitingDialog("正在查询硬盘信息...", true);
        } else if (isLimitDeviceAccess(xlDevice)) {
            // Rights are checked only after the device is online and its disk passes, so a locked
            // device still goes through the earlier dialogs first.
            limitDeviceAccess(activity, xlDevice);
        } else if (isRemote && !canVisitRemoteDevice(xlDevice)) {
            // Applies only to remote features, and fails unless the device is on the LAN,
            // whitelisted, or the user is a diamond member.
            DialogUtil.showLoginOrUpgradeDialog(activity, "该远程功能目前仅支持钻石会员使用，其他用户仅支持局域网使用~");
        } else {
            canVisit = true;
        }
        return canVisit;
    }

    /**
     * Single-bit flags, each a distinct power of two, tested against getOperationTypeValue. A
     * device can combine them, for example 6 = DISK | MOBILE_BACKUP.
     */
    public interface DeviceOperationType {
        int DOWNLOAD = 1;
        int DISK = 2;
        int MOBILE_BACKUP = 4;
        int VIDEO = 8;
        int SD_BACKUP = 16;
        int DEVICE_MANAGER = 32;
    }

    public static boolean canVisitDownload(Context context, XLDevice currentDevice) {
        boolean canVisit = true;
        if (currentDevice != null) {
            long bitFlag = currentDevice.getOperationTypeValue();
            // A zero mask passes every feature check, and so does a null device. With mask 6, 6 &
            // DOWNLOAD is 0, so download is refused and the guide page opens, while 6 & DISK is 2
            // and passes.
            if (bitFlag != 0) {
                boolean b = (bitFlag & DeviceOperationType.DOWNLOAD) != 0;
                canVisit = b;
                if (!canVisit) {
                    LimitVisitGuideWebActivity.startFrom(context, "http://guide.example/plugin/comm.html");
                }
            }
        }
        return canVisit;
    }

    public static boolean canVisitDisk(Context context, XLDevice currentDevice) {
        boolean canVisit = true;
        if (currentDevice != null) {
            long bitFlag = currentDevice.getOperationTypeValue();
            if (bitFlag != 0) {
                boolean b = (bitFlag & DeviceOperationType.DISK) != 0;
                canVisit = b;
                if (!canVisit) {
                    LimitVisitGuideWebActivity.startFrom(context, "http://guide.example/plugin/comm.html");
                }
            }
        }
        return canVisit;
    }

    public static boolean canVisitMobileBackup(Context context, XLDevice currentDevice) {
        boolean canVisit = true;
        if (currentDevice != null) {
            long bitFlag = currentDevice.getOperationTypeValue();
            if (bitFlag != 0) {
                // With mask 6, 6 & 4 is 4, so mobile backup is allowed.
                boolean b = (bitFlag & DeviceOperationType.MOBILE_BACKUP) != 0;
                canVisit = b;
                if (!canVisit) {
                    LimitVisitGuideWebActivity.startFrom(context, "http://guide.example/plugin/backup.html");
                }
            }
        }
        return canVisit;
    }

    public static boolean canVisitTimeline(Context context, XLDevice currentDevice) {
        boolean canVisit = true;
        if (currentDevice != null) {
            long bitFlag = currentDevice.getOperationTypeValue();
            if (bitFlag != 0) {
                // Timeline access uses the VIDEO bit, the same bit as canVisitVideo, but opens a
                // different guide page.
                boolean b = (bitFlag & DeviceOperationType.VIDEO) != 0;
                canVisit = b;
                if (!canVisit) {
                    LimitVisitGuideWebActivity.startFrom(context, "http://guide.example/plugin/gallary.html");
                }
            }
        }
        return canVisit;
    }

    public static boolean canVisitVideo(Context context, XLDevice currentDevice) {
        boolean canVisit = true;
        if (currentDevice != null) {
            long bitFlag = currentDevice.getOperationTypeValue();
            if (bitFlag != 0) {
                boolean b = (bitFlag & DeviceOperationType.VIDEO) != 0;
                canVisit = b;
                if (!canVisit) {
                    LimitVisitGuideWebActivity.startFrom(context, "http://guide.example/plugin/cinema.html");
                }
            }
        }
        return canVisit;
    }

    public static boolean canVisitSdBackup(Context context, XLDevice currentDevice) {
        boolean canVisit = true;
        if (currentDevice != null) {
            long bitFlag = currentDevice.getOperationTypeValue();
            if (bitFlag != 0) {
                // Uses bit 16, so a mask of 15 refuses SD backup.
                boolean b = (bitFlag & DeviceOperationType.SD_BACKUP) != 0;
                canVisit = b;
                if (!canVisit) {
                    LimitVisitGuideWebActivity.startFrom(context, "http://guide.example/plugin/sdcard_backup.html");
                }
            }
        }
        return canVisit;
    }

    public static boolean canVisitDeviceManager(Context context, XLDevice currentDevice) {
        boolean canVisit = true;
        if (currentDevice != null) {
            long bitFlag = currentDevice.getOperationTypeValue();
            if (bitFlag != 0) {
                // Uses the highest flag, 32; a mask of 31 refuses the device manager.
                boolean b = (bitFlag & DeviceOperationType.DEVICE_MANAGER) != 0;
                canVisit = b;
                if (!canVisit) {
                    LimitVisitGuideWebActivity.startFrom(context, "http://guide.example/plugin/comm.html");
                }
            }
        }
        return canVisit;
    }

    public static boolean canVisitRemoteDevice(XLDevice xlDevice) {
        // Any one of the three conditions is enough, and xlDevice must not be null because it is
        // dereferenced at once.
        return xlDevice.isLan() || xlDevice.isInWhiteList() || LoginHelper.getInstance().getUserInfo().isDiamondVip();
    }

    // bit 1 of the device rights: device is locked
    public static boolean isForbiddenAccess(@NonNull XLDevice xlDevice) {
        long deviceRights = xlDevice.getDeviceRights();
        // Only the lowest bit is read here; bit 2 plays no part in this check.
        return (deviceRights & 1L) != 0;
    }

    // bit 2 of the device rights: remote access is disabled
    public static boolean isLimitDeviceAccess(@NonNull XLDevice xlDevice) {
        long deviceRights = xlDevice.getDeviceRights();
        // Also true when the lock bit is set, so it covers both cases that limitDeviceAccess
        // handles. Rights 2 off the LAN give true, rights 2 on the LAN give false, and rights 3
        // give true anywhere.
        return ((deviceRights & 1L) != 0
                || ((deviceRights & 2L) != 0 && !xlDevice.isLan()));
    }

    /**
     * Shows one dialog matching isLimitDeviceAccess, with the lock bit taking precedence when both
     * apply; if neither condition holds, nothing is shown.
     */
    public static void limitDeviceAccess(final Activity activity, @NonNull XLDevice xlDevice) {
        long deviceRights = xlDevice.getDeviceRights();
        if ((deviceRights & 1L) != 0) {
            DialogUtil.showLoadingDialog(activity, activity.getResources().getString(R.string.guide_title), activity.getResources().getString(R.string.limit_device_access_lock),
                    activity.getResources().getString(R.string.i_know),
                    new DialogInterface.OnDismissListener() {
                        // Dismissing the dialog triggers nothing further, and in canVisitDevice
                        // the caller already gets false.
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    }
            );
        } else if ((deviceRights & 2L) != 0 && !xlDevice.isLan()) {
            // The remote-disabled bit blocks only when the device is not on the LAN.
            DialogUtil.showLoadingDialog(activity, activity.getResources().getString(R.string.guide_title), activity.getResources().getString(R.string.limit_device_access_remote),
                    activity.getResources().getString(R.string.i_know),
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    }
            );
        }
    }


}
