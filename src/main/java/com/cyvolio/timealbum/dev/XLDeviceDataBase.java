/*
 * Keeps a device-to-users mapping in the greenDAO device table, where each row's userids column
 * holds user ids joined by "|". Callers add a user to a device, inserting the row if the device is
 * new. They can also list a user's devices, read one device's user ids, or remove a user, which
 * deletes the row when that user was its only one. The methods that touch the DAO are static
 * synchronized, so they run one at a time.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.db.MainDbHelper;
import com.cyvolio.timealbum.db.dev.DBDeviceInfo;
import com.cyvolio.timealbum.db.dev.DBDeviceInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XLDeviceDataBase {

    private static final String TAG = XLDeviceDataBase.class.getSimpleName();

    /**
     * Delegates with the device's DB id, name and user id taken from the XLDevice.
     */
    public static void updateDeviceInfo(XLDevice inst) {
        updateDeviceInfo2DB(inst.getDbDeviceId(), inst.getDeviceName(), inst.getUserId());
    }

    public static synchronized void updateDeviceInfo2DB(String deviceId, String deviceName, String userId) {
        XLLog.log(TAG, "updateDeviceInfo2DB enter " + deviceId + "; devicename = " + deviceName);
        boolean updated = false;
        DBDeviceInfoDao deviceDao = MainDbHelper.getInstance().getDeviceInfoDao();
        QueryBuilder<DBDeviceInfo> deviceQuery = deviceDao.queryBuilder();
        deviceQuery.where(DBDeviceInfoDao.Properties.DeviceId.eq(deviceId));
        if (deviceQuery.list().isEmpty() == false) {
            DBDeviceInfo deviceInfo = deviceQuery.list().get(0);
            String userids = deviceInfo.getUserids();
            // Wrapping both sides in "|" matches whole ids only: for userids "a|bc" and userId
            // "b", "|a|bc|" has no "|b|", so userids becomes "a|bc|b". A row whose userids is null
            // is left unchanged.
            if (userids != null && ("|" + userids + "|").indexOf("|" + userId + "|") == -1) {
                // 此时需要更新
                userids += "|" + userId;
                deviceInfo.setUserids(userids);
                updated = true;
            }
            if (updated) {
                XLLog.log(TAG, "UPDATE TO DB " + deviceId);
                deviceDao.update(deviceInfo);
            }
        } else {
            XLLog.log(TAG, "INSERT TO DB " + deviceId + " name = " + deviceName + " userid = " + userId);
            // A new device starts with the single user id as its userids value, with no separator;
            // the first constructor argument is passed as null.
            DBDeviceInfo deviceInfo = new DBDeviceInfo(null, deviceId, deviceName, userId);
            deviceDao.insert(deviceInfo);
        }
    }

    public static synchronized List<DBDeviceInfo> queryDevicesByUserid(String userId) {
        List<DBDeviceInfo> devices_ret = null;
        DBDeviceInfoDao deviceDao = MainDbHelper.getInstance().getDeviceInfoDao();
        QueryBuilder<DBDeviceInfo> deviceQuery = deviceDao.queryBuilder();
        // LIKE with % on both sides selects rows whose userids text contains userId as a
        // substring.
        deviceQuery.where(DBDeviceInfoDao.Properties.Userids.like("%" + userId + "%"));
        if (deviceQuery.list().isEmpty() == false) {
            XLLog.log(TAG, "queryDevicesByUserid not empty userid = " + userId);
            devices_ret = new ArrayList<DBDeviceInfo>(deviceQuery.list());
        } else {
            XLLog.log(TAG, "queryDevicesByUserid empty userid = " + userId);
        }
        // Null, not an empty list, when nothing matches, so callers must check for null.
        return devices_ret;
    }

    public static synchronized List<String> getUserIdsByDeviceId(String deviceId) {
        List<String> userids = null;
        DBDeviceInfoDao deviceDao = MainDbHelper.getInstance().getDeviceInfoDao();
        QueryBuilder<DBDeviceInfo> deviceQuery = deviceDao.queryBuilder();
        deviceQuery.where(DBDeviceInfoDao.Properties.DeviceId.eq(deviceId));
        if (deviceQuery.list().isEmpty() == false) {
            DBDeviceInfo deviceInfo = deviceQuery.list().get(0);
            // Stays null when the device is unknown or its userids is null or empty.
            userids = splitUserIds(deviceInfo.getUserids());
        }
        return userids;
    }

    // 此处需要记得考虑只解绑某些userId的情况
    public static synchronized void deleteUseridByDeviceid(String deviceId, String userId) {
        XLLog.log(TAG, "deleteUseridByDeviceid ENTER!");
        DBDeviceInfoDao deviceDao = MainDbHelper.getInstance().getDeviceInfoDao();
        QueryBuilder<DBDeviceInfo> deviceQuery = deviceDao.queryBuilder();
        // A null deviceId widens the removal to every device whose userids contains userId.
        if (deviceId == null) {
            deviceQuery.where(DBDeviceInfoDao.Properties.Userids.like("%" + userId + "%"));
        } else {
            deviceQuery.where(DBDeviceInfoDao.Properties.DeviceId.eq(deviceId),
                    DBDeviceInfoDao.Properties.Userids.like("%" + userId + "%"));
        }

        if (deviceQuery.list().isEmpty() == false) {
            for (DBDeviceInfo deviceInfo : deviceQuery.list()) {
                String userids = deviceInfo.getUserids();
                // A row holding exactly this one user is removed entirely rather than left with an
                // empty userids.
                if (userids.equals(userId)) {
                    XLLog.log(TAG, "deleteUseridByDeviceid delete whole item deviceid = " + deviceInfo.getDeviceId());
                    deviceDao.delete(deviceInfo); // 由于只有一个，直接删除该device
                } else {
                    if (userids.endsWith("|" + userId)) {
                        // Trailing case: for "a|b" removing "b", length 3 minus 1 minus 1 keeps
                        // the first char, "a".
                        userids = userids.substring(0, userids.length() - userId.length() - 1);
                        XLLog.log(TAG, "deleteUseridByDeviceid only delete end userid,  userids = " + userids);
                    } else {
                        // Head or middle case: removing "a" from "a|b|c" wraps to "|a|b|c|",
                        // replace gives "|b|c|", and dropping the outer bars yields "b|c".
                        String wrapped = ("|" + userids + "|").replace("|" + userId + "|", "|");
                        userids = wrapped.substring(1, wrapped.length() - 1);
                        XLLog.log(TAG, "deleteUseridByDeviceid only delete head or middle userid,  userids = "
                                + userids);
                    }
                    deviceInfo.setUserids(userids);
                    deviceDao.update(deviceInfo);
                    XLLog.log(TAG, "deleteUseridByDeviceid only delete userid");
                    // 更新该device
                }
            }
        }

    }

    // ///////////////////Private Methods Area//////////////////////////////

    private static List<String> splitUserIds(String userids) {
        List<String> ids_ret = null;
        if (userids != null && userids.isEmpty() == false) {
            ids_ret = new ArrayList<String>();
            // The bar is escaped because split takes a regex where "|" means alternation; "a|b"
            // yields [a, b], and a string without a bar becomes the single element.
            if (userids.indexOf("|") != -1) {
                ids_ret.addAll(Arrays.asList(userids.split("\\|")));
            } else {
                ids_ret.add(userids);
            }
        }
        return ids_ret;
    }

}
