/*
 * Gates device features behind checks on the current device and the logged-in user, showing a
 * dialog, a loading view or a guide web page whenever a check fails. checkDeviceAccess and
 * checkDeviceReady read the current device from XZBDeviceManager and the user from LoginHelper,
 * and may change the device's scene mode and query flags before returning false. The lock and
 * remote bits are read from getBoxAddress. The per-feature check*Permission methods test single
 * bits of getOperationTypeValue and open a page from UrlConfig when the bit is missing.
 */
package com.cyvolio.timealbum.dev;

import android.app.Activity;
import android.content.Context;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.zqb_ref.LimitVisitGuideWebActivity;

public class DeviceAccessUtil {

    /**
     * Single-bit masks with values 1, 2, 4, 8, 16 and 32. Here FLAG_LOCK and FLAG_REMOTE are
     * tested against getBoxAddress, while FLAG_BACKUP, FLAG_GALLERY, FLAG_SD_BACKUP and FLAG_COMM
     * are tested against getOperationTypeValue.
     */
    public interface DeviceFlags {
        int FLAG_LOCK       = 1 << 0;
        int FLAG_REMOTE     = 1 << 1;

        int FLAG_BACKUP     = 1 << 2;
        int FLAG_GALLERY    = 1 << 3;
        int FLAG_SD_BACKUP  = 1 << 4;
        int FLAG_COMM       = 1 << 5;
    }

    /**
     * 设备可用判断（包含硬盘信息检查）
     */
    public static boolean checkDeviceAccess(Activity activity, boolean forceMode, boolean forRemoteFeatures) {
        // Always passes forPingFeature as true, so a device whose disk info is outdated triggers a
        // disk query instead of passing.
        return checkDeviceReady(activity, true, forceMode, forRemoteFeatures);
    }


    /**
     * Returns false and shows the connect dialog when there is no current device; unlike
     * checkDeviceReady, it does not tell a logged-out user apart from a connected one.
     */
    public static boolean checkDeviceConnected(Activity activity) {
        boolean rv = true;
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            DialogUtil.showNeedConnectDialog(activity);
            rv = false;
        }
        return rv;
    }

    /**
     * 设备可用判断
     */
    public static boolean checkDeviceReady(Activity activity, boolean forPingFeature,
            boolean forceMode, boolean forRemoteFeatures) {
        // Stays false on every path except the last else, so any dialog or loading view shown
        // means the caller must not proceed.
        boolean rv = false;
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            // With no device, a logged-out user is asked to log in; anyone else is asked to
            // connect.
            if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                DialogUtil.showNeedLoginDialog(activity);
            } else {
                DialogUtil.showNeedConnectDialog(activity);
            }
        } else {
            if (!currentDevice.isLocalOnlyMode()) {
                if (forceMode) {
                    // Sets scene mode 1 and requests the device list only when the mode differs,
                    // so repeated calls do not repeat the request. The loading view is shown
                    // either way.
                    if (currentDevice.getSceneMode() != 1) {
                        currentDevice.setSceneMode(1);
                        XZBDeviceManager.getInstance().requestDeviceList(
                                LoginHelper.getInstance().getUserInfo().getUserId(),
                                "visitdevice");
                    }
                    ((TABaseActivity)activity).showLoading("正在连接设备...",true);
                } else {
                    DialogUtil.showOfflineDialog(activity);
                }
            } else {
                // 主要检查访问权限、锁定、远程模式
                if (forPingFeature && (!currentDevice.isRemoteAndFlagSet() || currentDevice.isDiskInfoOutdated())) {
                    if (currentDevice.isDiskInfoOutdated()) {
                        currentDevice.setDiskInfoRefreshing(true);
                    }
                    // Sets both query flags only when switching into scene mode 2; if the mode is
                    // already 2, the flags are left as they are.
                    if (currentDevice.getSceneMode() != 2) {
                        currentDevice.setSceneMode(2);
                        currentDevice.setNeedQueryStatus(true);
                        currentDevice.setNeedQueryDisk(true);
                    }
                    ((TABaseActivity)activity).showLoading("正在查询硬盘信息...",true);
                } else if (isAccessRestricted(currentDevice)) {
                    // isAccessRestricted and showAccessLimitDialog test the same bits, so a dialog
                    // is shown whenever this branch is taken.
                    showAccessLimitDialog(activity, currentDevice);
                } else {
                    // When forRemoteFeatures is false, the remote check is skipped and the device
                    // is reported ready.
                    if (forRemoteFeatures && !canUseRemoteFeature(currentDevice)) {
                        DialogUtil.showLoginOrUpgradeDialog(activity, "该远程功能目前仅支持钻石会员使用，其他用户仅支持局域网使用~");
                    } else
                        rv = true;
                }
            }
        }
        return rv;
    }

    /**
     * Any one of three conditions allows remote use: a LAN connection, isSupported on the device,
     * or a diamond VIP user.
     */
    public static boolean canUseRemoteFeature(XLDevice device) {
        return device.isLanConnected() || device.isSupported()
                || LoginHelper.getInstance().getUserInfo().isDiamondVip();
    }

    /**
     * Tests only the lock bit; the remote bit is ignored here.
     */
    public static boolean isAccessLocked(XLDevice device) {
        long add = device.getBoxAddress();
        return (add & DeviceFlags.FLAG_LOCK) != 0;
    }

    public static boolean isAccessRestricted(XLDevice device) {
        long add = device.getBoxAddress();
        // Because && binds tighter than ||, this reads as lock || (remote && !LAN). For example,
        // address 2 with no LAN gives true, address 2 on LAN gives false, and address 1 always
        // gives true.
        return (add & DeviceFlags.FLAG_LOCK) != 0
                || ((add & DeviceFlags.FLAG_REMOTE) != 0 )
                        && !device.isLanConnected();
    }

    public static void showAccessLimitDialog(Activity activity, XLDevice device) {
        long add = device.getBoxAddress();
        // The lock message takes priority; if neither branch matches, no dialog is shown.
        if ((add & DeviceFlags.FLAG_LOCK) != 0) {
            DialogUtil.showLoadingDialog(activity,
                    activity.getResources().getString(R.string.guide_title),
                    activity.getResources().getString(R.string.limit_device_access_lock),
                    activity.getResources().getString(R.string.i_know),
                    new LockDismissListener());
        } else if (((add & DeviceFlags.FLAG_REMOTE) != 0)
                && !device.isLanConnected()) {
            DialogUtil.showLoadingDialog(activity,
                    activity.getResources().getString(R.string.guide_title),
                    activity.getResources().getString(R.string.limit_device_access_remote),
                    activity.getResources().getString(R.string.i_know),
                    new RemoteDismissListener());
        }
    }

    /**
     * A null device or an operation type of 0 counts as unrestricted and returns true. Otherwise
     * bit 1 must be set. For example, 6 fails because 6 & 1 is 0, and the comm page opens; 3
     * passes.
     */
    public static boolean checkVisitPermission(Context context, XLDevice device){
        boolean canOpen = true;

        if (device != null) {
            long operationType = device.getOperationTypeValue();
            if (operationType != 0) {
                if ((operationType & 1)!= 0) {
                    canOpen = true;
                } else {
                    canOpen = false;
                }

                if (!canOpen) {
                    LimitVisitGuideWebActivity.startWithUrl(context,
                            UrlConfig.commPageUrl);
                }
            }
        }

        return canOpen;
    }

    /**
     * Same pattern as checkVisitPermission, but it tests bit 2 and opens the comm page on failure.
     */
    public static boolean checkCommPermission(Context context, XLDevice device) {
        boolean canOpen = true;

        if (device != null) {
            long operationType = device.getOperationTypeValue();
            if (operationType != 0) {
                if ((operationType & 2)!= 0) {
                    canOpen = true;
                } else {
                    canOpen = false;
                }

                if (!canOpen) {
                    LimitVisitGuideWebActivity.startWithUrl(context,
                            UrlConfig.commPageUrl);
                }
            }
        }

        return canOpen;
    }

    /**
     * For example, operation type 4 passes (4 & FLAG_BACKUP is 4), while 8 fails and opens the
     * backup page.
     */
    public static boolean checkBackupPermission(Context context, XLDevice device) {
        boolean canOpen = true;

        if (device != null) {
            long operationType = device.getOperationTypeValue();
            if (operationType != 0) {
                if ((operationType & DeviceFlags.FLAG_BACKUP)!= 0) {
                    canOpen = true;
                } else {
                    canOpen = false;
                }

                if (!canOpen) {
                    LimitVisitGuideWebActivity.startWithUrl(context,
                            UrlConfig.backupPageUrl);
                }
            }
        }

        return canOpen;
    }

    /**
     * Fails only when the operation type is nonzero and FLAG_GALLERY (8) is clear, then opens the
     * gallery page.
     */
    public static boolean checkGalleryPermission(Context context, XLDevice device) {
        boolean canOpen = true;

        if (device != null) {
            long operationType = device.getOperationTypeValue();
            if (operationType != 0) {
                if ((operationType & DeviceFlags.FLAG_GALLERY)!= 0) {
                    canOpen = true;
                } else {
                    canOpen = false;
                }

                if (!canOpen) {
                    LimitVisitGuideWebActivity.startWithUrl(context,
                            UrlConfig.gallaryPageUrl);
                }
            }
        }

        return canOpen;
    }

    /**
     * Tests FLAG_GALLERY, as checkGalleryPermission does, but opens the cinema page when the bit
     * is clear.
     */
    public static boolean checkCinemaPermission(Context context, XLDevice device) {
        boolean canOpen = true;

        if (device != null) {
            long operationType = device.getOperationTypeValue();
            if (operationType != 0) {
                if ((operationType & DeviceFlags.FLAG_GALLERY)!= 0) {
                    canOpen = true;
                } else {
                    canOpen = false;
                }

                if (!canOpen) {
                    LimitVisitGuideWebActivity.startWithUrl(context,
                            UrlConfig.cinemaPageUrl);
                }
            }
        }

        return canOpen;
    }

    /**
     * Tests FLAG_SD_BACKUP (16); on failure it opens the SD card backup page.
     */
    public static boolean checkSdBackupPermission(Context context, XLDevice device) {
        boolean canOpen = true;

        if (device != null) {
            long operationType = device.getOperationTypeValue();
            if (operationType != 0) {
                if ((operationType & DeviceFlags.FLAG_SD_BACKUP)!= 0) {
                    canOpen = true;
                } else {
                    canOpen = false;
                }

                if (!canOpen) {
                    LimitVisitGuideWebActivity.startWithUrl(context,
                            UrlConfig.sdcardBackupPageUrl);
                }
            }
        }

        return canOpen;
    }

    /**
     * Tests FLAG_COMM (32); on failure it opens the comm page, the same page checkVisitPermission
     * and checkCommPermission open.
     */
    public static boolean checkAdvancedPermission(Context context, XLDevice device) {
        boolean canOpen = true;

        if (device != null) {
            long operationType = device.getOperationTypeValue();
            if (operationType != 0) {
                if ((operationType & DeviceFlags.FLAG_COMM)!= 0) {
                    canOpen = true;
                } else {
                    canOpen = false;
                }

                if (!canOpen) {
                    LimitVisitGuideWebActivity.startWithUrl(context,
                            UrlConfig.commPageUrl);
                }
            }
        }

        return canOpen;
    }
}
