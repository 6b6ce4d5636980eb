/*
 * Stores which devices each user has bound, as rows in a greenDAO table matched by the pair of
 * device id and user id, through a singleton that is created on first use. updateDevice passes a
 * live device to saveDeviceInfo, which inserts a row when the pair is absent and otherwise updates
 * only the columns that differ. The other public methods look up, list or delete rows by that pair
 * or by user id alone. Each method fetches the DAO from MainDbHelper's session when called, so the
 * class keeps no state between calls; only saveDeviceInfo is synchronized.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.db.MainDbHelper;
import com.cyvolio.timealbum.db.dev.DBDeviceUserInfo;
import com.cyvolio.timealbum.db.dev.DBDeviceUserInfoDao;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class XZBDeviceDatabaseManager {

    private static final String TAG = XZBDeviceDatabaseManager.class.getSimpleName();

    private XZBDeviceDatabaseManager() {

    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once even under concurrent first calls.
     */
    private static class SingletonHolder{

        private static final XZBDeviceDatabaseManager INSTANCE = new XZBDeviceDatabaseManager();

    }

    public static XZBDeviceDatabaseManager getInstance() {

        return SingletonHolder.INSTANCE;
    }

    public void updateDevice(XLDevice device) {
        // The user id is read from the logged-in user at call time, so the row is tied to whoever
        // is logged in when this runs.
        saveDeviceInfo(device.getHardwareVersion(), device.getSerialNumber(), device.getDeviceName()
                , LoginHelper.getInstance().getUserInfo().getUserId(), device.getDeviceType(),device.getOperationTypeText());
    }

    /**
     * 数据库操作用同步，保证线程安全
     * 更新数据库中的设备信息，不存在时插入
     *
     * @param deviceId      设备ID
     * @param deviceName    设备名字
     * @param devicePid     设备的pid
     * @param userId        用户id
     * @param deviceType    设备类型
     * @param operationType 操作类型
     */
    public synchronized void saveDeviceInfo(String deviceId, String deviceName,
                                                String devicePid, String userId, String deviceType,String operationType) {

        XLLog.d(TAG, "updateDeviceInfo2DB enter userId = " + userId + " deviceId = " + deviceId
                + " devicename = " + deviceName + " devicePid = " + devicePid);

        DBDeviceUserInfoDao dao = MainDbHelper.getDaoSession().getDBDeviceUserInfoDao();
        QueryBuilder<DBDeviceUserInfo> queryBuilder = dao.queryBuilder();
        // unique() returns null when no row matches the pair and throws a greenDAO exception if
        // more than one row matches.
        DBDeviceUserInfo deviceUserInfo = queryBuilder.where(queryBuilder.and(
                DBDeviceUserInfoDao.Properties.DeviceId.eq(deviceId),
                DBDeviceUserInfoDao.Properties.UserId.eq(userId))).unique();

        // The insert path stores only id, name, pid and user id; deviceType and operationType stay
        // unset until a later call with the same pair. For example, a first call with type "A"
        // inserts a row with a null type, and the next call sees that null, treats it as changed,
        // and updates the row.
        if(deviceUserInfo == null) {
            insertDeviceUserInfo(dao, deviceId, deviceName, devicePid, userId);
            return;
        }
        // Changes are gathered in this flag so the row is written at most once, and not at all
        // when every column already matches.
        boolean shouldUpdate = false;
        if (isDeviceNameChanged(deviceUserInfo, deviceName)) {

            deviceUserInfo.setDeviceName(deviceName);
            shouldUpdate = true;
        }

        if (isDevicePidChanged(deviceUserInfo, devicePid)) {

            deviceUserInfo.setDevicePid(devicePid);
            shouldUpdate = true;
        }

        if (isDeviceTypeChanged(deviceUserInfo, deviceType)) {

            deviceUserInfo.setDeviceType(deviceType);
            shouldUpdate = true;
        }

        if (isOperationTypeChanged(deviceUserInfo, operationType)) {

            deviceUserInfo.setOperationType(operationType);
            shouldUpdate = true;
        }

        if (shouldUpdate) {

            dao.update(deviceUserInfo);
        }
    }

    private void insertDeviceUserInfo(DBDeviceUserInfoDao dao, String deviceId, String deviceName,
                                      String devicePid, String userId) {
        // 没有数据，插入
        DBDeviceUserInfo deviceUserInfoInsert = new DBDeviceUserInfo();
        deviceUserInfoInsert.setDeviceId(deviceId);
        deviceUserInfoInsert.setDeviceName(deviceName);
        deviceUserInfoInsert.setDevicePid(devicePid);
        deviceUserInfoInsert.setUserId(userId);
        dao.insert(deviceUserInfoInsert);
    }

    /**
     * 判断数据库中设备名字属性是否改变
     *
     * @param deviceUserInfo 表实体类
     * @param devicename     在线设备中查询到的设备名字
     * @return 改变，返回true， 否则false
     */
    private boolean isDeviceNameChanged(DBDeviceUserInfo deviceUserInfo, String devicename) {
        // A stored null always counts as changed, even when the new name is also null, so such a
        // row is rewritten on every call. A stored "a" compared with a null input also counts as
        // changed, because equals(null) is false, so null can overwrite a stored name. The pid
        // check below follows the same rules.
        if (deviceUserInfo.getDeviceName() == null || !deviceUserInfo.getDeviceName().equals(devicename)) {
            return true;
        }
        return false;
    }

    /**
     * 判断数据库中设备pid属性是否改变
     *
     * @param deviceUserInfo 表实体类
     * @param devicePid      在线设备中查询到的设备pid
     * @return 改变，返回true， 否则false
     */
    private boolean isDevicePidChanged(DBDeviceUserInfo deviceUserInfo, String devicePid) {
        if (deviceUserInfo.getDevicePid() == null || !deviceUserInfo.getDevicePid().equals(devicePid)) {
            return true;
        }
        return false;
    }

    /**
     * 判断数据库中设备类型属性是否改变
     *
     * @param deviceUserInfo 表实体类
     * @param deviceType      在线设备中查询到的设备类型
     * @return 改变，返回true， 否则false
     */
    private boolean isDeviceTypeChanged(DBDeviceUserInfo deviceUserInfo, String deviceType) {
        XLLog.d(TAG, "isDeviceTypeChange " + deviceUserInfo.getDeviceType());
        // Unlike name and pid, a null incoming type returns false, so it never clears a stored
        // type.
        if(deviceType == null) {
            return false;
        }
        if(deviceUserInfo.getDeviceType() == null) {
            return true;
        } else if(!TextUtils.equals(deviceType, deviceUserInfo.getDeviceType())) {
            XLLog.d(TAG, "isDeviceTypeChange 发生了变化");
            return true;
        }
        return false;
    }

    /**
     * 判断数据库中操作类型属性是否改变
     *
     * @param deviceUserInfo 表实体类
     * @param deviceType      在线设备中查询到的操作类型
     * @return 改变，返回true， 否则false
     */
    private boolean isOperationTypeChanged(DBDeviceUserInfo deviceUserInfo, String deviceType) {
        // Same rules as the device type check: a null input is ignored and a stored null is always
        // replaced. Here the parameter named deviceType carries the operation type.
        XLLog.d(TAG, "isOperationTypeChange " + deviceUserInfo.getOperationType());
        if(deviceType == null) {
            return false;
        }
        if(deviceUserInfo.getOperationType() == null) {
            return true;
        } else if(!TextUtils.equals(deviceType, deviceUserInfo.getOperationType())) {
            XLLog.d(TAG, "isOperationTypeChange 发生了变化");
            return true;
        }
        return false;
    }

    /**
     * 根据用户ID 返回该用户绑定过的所有设备，没有时返回null
     * @param userId 用户ID
     * */
    public List<DBDeviceUserInfo> queryDevicesByUserId(String userId) {

        DBDeviceUserInfoDao dao = MainDbHelper.getDaoSession().getDBDeviceUserInfoDao();
        QueryBuilder<DBDeviceUserInfo> queryBuilder = dao.queryBuilder();
        queryBuilder.where(DBDeviceUserInfoDao.Properties.UserId.eq(userId));
        // Each list() call runs the query again, so this can hit the database up to three times.
        // No rows gives null, not an empty list, so callers must check for null; otherwise a new
        // ArrayList copy of the results is returned.
        if(queryBuilder.list() == null || queryBuilder.list().isEmpty()) {
            XLLog.d(TAG, "queryDevicesByUserid empty userid = " + userId);
            return null;
        } else {
            XLLog.d(TAG, "queryDevicesByUserid not empty userid = " + userId);
            return new ArrayList<>(queryBuilder.list());
        }
    }

    /**
     * 指定用户下的设备是否在数据库中
     *
     * @param deviceId           设备ID
     * @param userId             指定用户ID
     * @return 是则返回true
     */
    public boolean isDeviceUserInDB(String deviceId, String userId) {

        DBDeviceUserInfoDao dao = MainDbHelper.getDaoSession().getDBDeviceUserInfoDao();
        QueryBuilder<DBDeviceUserInfo> queryBuilder = dao.queryBuilder();
        DBDeviceUserInfo dbDeviceUserInfo;
        dbDeviceUserInfo = queryBuilder.where(queryBuilder.and(
                DBDeviceUserInfoDao.Properties.DeviceId.eq(deviceId),
                DBDeviceUserInfoDao.Properties.UserId.eq(userId))).unique();
        // Uses the same pair lookup as saveDeviceInfo, so it shares the exception when the pair is
        // duplicated.
        if(dbDeviceUserInfo == null) {
            return false;
        } else {
            XLLog.d(TAG, "isDeviceUserInDB deviceId = " + deviceId + "和 userId = " + userId + " 存在于数据库中");
            return true;
        }
    }

    /**
     * 指定userID 和deviceID 删除表中对应信息
     *
     * @param deviceId           设备ID
     * @param userId             指定用户ID
     */
    public void deleteDeviceUserInfo(String deviceId, String userId) {

        DBDeviceUserInfoDao dao = MainDbHelper.getDaoSession().getDBDeviceUserInfoDao();

        // 查询
        QueryBuilder<DBDeviceUserInfo> queryBuilder = dao.queryBuilder();
        DBDeviceUserInfo dbDeviceUserInfo;
        dbDeviceUserInfo = queryBuilder.where(queryBuilder.and(
                DBDeviceUserInfoDao.Properties.DeviceId.eq(deviceId),
                DBDeviceUserInfoDao.Properties.UserId.eq(userId))).unique();
        // When the pair has no row, the call does nothing.
        if(dbDeviceUserInfo != null) {
            XLLog.d(TAG, "deleteDeviceUserInfo 删除 deviceId = " + deviceId
                    + "和 userId = " + userId + "对应的数据");
            dao.delete(dbDeviceUserInfo);
        }
    }

    /**
     * 删除表中指定userID 对应的所有信息
     *
     * @param userId             指定用户ID
     */
    public void deleteDevicesByUserId(String userId) {

        DBDeviceUserInfoDao dao = MainDbHelper.getDaoSession().getDBDeviceUserInfoDao();

        // 查询
        QueryBuilder<DBDeviceUserInfo> queryBuilder = dao.queryBuilder();
        queryBuilder.where(DBDeviceUserInfoDao.Properties.UserId.eq(userId));
        // An empty result skips the loop. Otherwise list() runs the query a second time and each
        // matching row is deleted one by one.
        if(!queryBuilder.list().isEmpty()) {
            for(DBDeviceUserInfo dbDeviceUserInfo : queryBuilder.list()) {
                dao.delete(dbDeviceUserInfo);
            }
        }
    }

}
