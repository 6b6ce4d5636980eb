/*
 * Keeps app and device firmware update state. The last update info is stored as JSON, and the
 * downloaded package path is stored in AppPreferences, under separate software and hardware keys.
 * saveUpdateInfo writes these records, loadUpdateInfo, getSavedPath and isFileMd5Matched read
 * them, and clearHistory removes them. A saved package is accepted only when its file digest
 * equals the expected md5. Version checks are returned as RxJava Observables that map a single
 * value through helper functions, so no check runs until the Observable is subscribed.
 * Device-facing calls work on XZBDeviceManager's current device and pass results to callback
 * classes.
 */
package com.cyvolio.timealbum.tools;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.FileUploadTask;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;

import java.io.File;

import rx.Observable;
import rx.schedulers.Schedulers;

public class UpdateUtil {

    public static final  String TAG               = "UpdatePresenter";
    /**
     * The rename suffixes are appended by getApkRenamePath and getFirmwareRenamePath, and
     * saveUpdateInfo uses them to find older saved packages of the same kind in SAVE_DIR.
     */
    private static final String APK_RENAME_SUFFIX = "_TimeAlbum_rename_apk.apk";
    private static final String FIRMWARE_RENAME_SUFFIX = "_TimeAlbum_rename_firmware.tar.gz";
    private static final String FIRMWARE_PATH_FORMAT   = "%s/.vst/fw-7621-xiazaibao-5.000.%s.bin.tar.gz";

    /**
     * SAVE_DIR is read once when the class is initialized, while getSaveDir reads appDataPath
     * again on each call.
     */
    static final String SAVE_DIR = TimeAlbumApplication.appDataPath;

    private UpdateUtil() {

    }

    public static UpdateUtil getInstance() {
        return UpdateUtil.InstanceHolder.INSTANCE;
    }

    /**
     * With no current device the callback receives null at once. Otherwise the device request
     * completes through BoxUpdateInfoCallback, which gets both this instance and the caller's
     * callback.
     */
    public void fetchDeviceUpdateInfo(@NonNull UpdateUtil.UpdateInfoCallback callback)
    {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if(device == null)
        {
            callback.onUpdateInfo(null);
            return;
        }
        device.requestUpdateInfo(new BoxUpdateInfoCallback(this, callback));
    }

    private static class InstanceHolder {
        private static UpdateUtil INSTANCE = new UpdateUtil();
    }

    /**
     * Reports "no current device" to downloadListener when none is selected. Otherwise it asks the
     * device for its configuration and lets FirmwareUploadCallback continue with newstyle, peerid
     * and the upload listener.
     */
    public static void downloadFirmware(final String peerid,
                                 final String firmware_url,
                                 final int newstyle,
                                 FileUploadTask.UploadListener listener,
                                 @NonNull final FirmwareDownloadListener downloadListener) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if(device == null)
        {
            downloadListener.onError("no current device");
            return;
        }
        device.requestConfig(new FirmwareUploadCallback(downloadListener, newstyle, peerid, listener));
    }


    /**
     * SoftVersionCheckFunc runs only when the returned Observable is subscribed, on the
     * subscriber's scheduler.
     */
    public Observable<Boolean> checkUpdateState() {
        return Observable.just(true)
                .map(new SoftVersionCheckFunc(this));
    }

    /**
     * 从pref 读取上次保存的升级信息
     */
    public QueryUpdateResponse loadUpdateInfo(boolean isSoftware) {
        // A missing, empty or unparsable stored value yields null, and parse errors are only
        // logged.
        String key = isSoftware ? "UPDATE_SOFTWARE_INFO" : "UPDATE_HARDWARE_INFO";
        String info = AppPreferences.getInstance().getString(key, null);
        QueryUpdateResponse response = null;
        if (!TextUtils.isEmpty(info)) {
            try {
                Gson gson = new Gson();
                response = gson.fromJson(info, QueryUpdateResponse.class);
            } catch (Exception ignore) {
                XLLog.error(TAG, "isSoftVerUpToDate() Exception ignore:" + ignore);
            }
        }
        return response;
    }

    /**
     * 设备当前是否需要升级
     *
     * @return true:不需要，false:需要
     */

    public Observable<Boolean> checkDeviceUpdate() {
        // true is returned without any query when there is no current device or the device is not
        // in local-only mode. Only local-only devices query their update info and map it through
        // BoxVersionCheckFunc.
        boolean result = true;
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            return Observable.just(result);
        } else if (device.isLocalOnlyMode()) {
            return device.queryUpdateInfo()
                    .map(new BoxVersionCheckFunc(this));
        } else {
            return Observable.just(result);
        }
    }

    /**
     * Returns the stored software package path, or null if none is saved. Unlike getSavedPath, it
     * does not check the path against an md5.
     */
    public String getSoftwarePath(){
        String path = AppPreferences.getInstance().getString("UPDATE_SOFTWARE_PATH", null);
        return path;
    }

    public Observable<Boolean> verifyUpdateInfo(QueryUpdateResponse response) {
        // ValidFileCheckFunc runs with this instance and the response only when the returned
        // Observable is subscribed.
        return Observable.just(true)
                .map(new ValidFileCheckFunc(this, response));
    }

    public Observable<Boolean> verifyDeviceUpdateInfo(QueryUpdateResponse response, XLDevice device) {

        // Queries the given device rather than the current one, and compares its info through
        // HardVersionCheckFunc; device must be non-null.
        return device.queryUpdateInfo()
                .map(new HardVersionCheckFunc(this, response));
    }

    /**
     * 文件存不存在，如果存在，是不是符合上次更新的 md5 ,不存在返回 false
     */
    public boolean isFileMd5Matched(boolean isSoftware, String md5) {
        boolean isMatched = false;
        if (!TextUtils.isEmpty(md5)) {
            String path = getSavedPath(isSoftware, md5);
            XLLog.debug(TAG, "isMd5FileExist, path save path:" + path);
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    //对比文件的 md5 值
                    long start = System.currentTimeMillis();
                    String target = FileUtil.getFileMd5(file);
                    if (target != null) {

                        XLLog.debug(TAG, "文件 md 5 耗时" + (System.currentTimeMillis() - start));
                        XLLog.debug(TAG, String.format("isMd5FileExist-> input md5: %s, computeMd5: %s ",
                                md5.toLowerCase(), target));
                        // Both digests are normalized before comparing, so case, surrounding
                        // spaces and leading zeros do not matter: "00AB12" matches "ab12". An
                        // expected digest that normalizes to empty never matches.
                        String expected = normalizeDigest(md5);
                        isMatched = !expected.isEmpty()
                                    && expected.equals(normalizeDigest(target));
                        // A mismatch clears the stored info and path for that kind, so a later
                        // call finds no saved path and returns false. A missing file or a null
                        // computed digest leaves the records untouched.
                        if (!isMatched) {
                            XLLog.debug(TAG, "文件md5不匹配，安装文件损坏，准备删除");
                            clearHistory(isSoftware);
                        }
                    }
                }
            }
        }
        return isMatched;
    }

    /**
     * Trims, lower-cases and strips leading '0' characters: "  0A1 " becomes "a1", and "000"
     * becomes an empty string.
     */
    private static String normalizeDigest(String digest) {
        String value = digest.trim().toLowerCase();
        int start = 0;
        while (start < value.length() && value.charAt(start) == '0') {
            start++;
        }
        return value.substring(start);
    }

    /**
     * Returns the stored path only if it contains the md5 text verbatim and case-sensitively. For
     * example, a path ending in "abc_TimeAlbum_rename_apk.apk" passes for md5 "abc", while a
     * missing entry or another md5 gives null. md5 must be non-null.
     */
    public String getSavedPath(boolean isSoftware, final String md5) {

        String key = isSoftware? "UPDATE_SOFTWARE_PATH" : "UPDATE_HARDWARE_PATH";
        String path = AppPreferences.getInstance().getString(key, null);
        if (path == null) {
            return null;
        }
        if (!path.contains(md5)) {
            return null;
        }
        return path;
    }

    /**
     * Both preference entries are removed synchronously first. The NullResultFunc and
     * ClearHistoryAction chain then runs on the io scheduler, with errors going to
     * ClearHistoryErrorAction, and this method returns before that work finishes.
     */
    public void clearHistory(boolean isSoftware) {
        XLLog.debug(TAG, "clearHistory, " + "先删pref 记录");
        AppPreferences.getInstance().remove(isSoftware ? "UPDATE_SOFTWARE_INFO" : "UPDATE_HARDWARE_INFO");
        AppPreferences.getInstance().remove(isSoftware ? "UPDATE_SOFTWARE_PATH" : "UPDATE_HARDWARE_PATH");
        Observable.just(true)
                .map(new NullResultFunc(this))
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new ClearHistoryAction(this,isSoftware) ,
                        new ClearHistoryErrorAction(this));
    }

    /**
     * Checks and writes in a fixed order: the file must exist, then the info JSON is stored, then
     * the path. It returns false at the first failure, and a JSON entry already written stays if
     * the path write fails.
     */
    public boolean saveUpdateInfo(boolean isSoftware, String path, String md5, QueryUpdateResponse response) {

        File file = new File(path);
        if (!file.exists()) {
            XLLog.error(TAG, "saveNewInfo -> file not exist!, path :" + path);
            return false;
        }

        XLLog.warn(TAG, "saveNewInfo -> file  actually exists, path :" + path);
        boolean isSaveJson = AppPreferences.getInstance().putString(isSoftware
                                           ? "UPDATE_SOFTWARE_INFO"
                                           : "UPDATE_HARDWARE_INFO", response.getJsonStr());
        if (!isSaveJson) {
            return false;
        }

        boolean isSavePath = AppPreferences.getInstance().putString(isSoftware
                                           ? "UPDATE_SOFTWARE_PATH"
                                           : "UPDATE_HARDWARE_PATH", path);
        if (!isSavePath) {
            return false;
        }

        // Scans SAVE_DIR for renamed packages of the same kind whose names lack md5. Saving
        // firmware with md5 "abc" selects "def_TimeAlbum_rename_firmware.tar.gz" but neither
        // "abc_TimeAlbum_rename_firmware.tar.gz" nor any apk file.
        File dir = new File(SAVE_DIR);
        File[] files = dir.listFiles();
        for (File item : files) {
            String name = item.getName();
            String truePostFix = isSoftware ? APK_RENAME_SUFFIX : FIRMWARE_RENAME_SUFFIX;
            if (name.contains(truePostFix) && !name.contains(md5)) {
                //文件名包含重命名后缀，并且不是当前的新文件，需要删除
                XLLog.debug(TAG, "saveNewInfo -> deleting file file:" + item.getName());
                item.deleteOnExit();
            }
        }

        return true;
    }

    /**
     * Receives the device's update info, or null when fetchDeviceUpdateInfo finds no current
     * device.
     */
    public interface UpdateInfoCallback {
        void onUpdateInfo(DevUpdateInfoResponse response);
    }

    public interface UpdateCheckListener {
        void onError(String error);
        void onResult(boolean need);
    }

    /**
     * Appends the apk suffix to url and treats null as empty, so "pkg" becomes
     * "pkg_TimeAlbum_rename_apk.apk" and null becomes the suffix alone.
     */
    public static String getApkRenamePath(String url)
    {
        String ret = url == null ? "" : url;
        ret += APK_RENAME_SUFFIX;
        return ret;
    }

    /**
     * Same rule as the apk path with the firmware suffix: "fw" becomes
     * "fw_TimeAlbum_rename_firmware.tar.gz".
     */
    public static String getFirmwareRenamePath(String url)
    {
        String ret = url == null ? "" : url;
        ret += FIRMWARE_RENAME_SUFFIX;
        return ret;
    }

    public static String getSaveDir() {return TimeAlbumApplication.appDataPath;}

    /**
     * Completion callback for downloadFirmware; onError also receives "no current device" when no
     * device is selected.
     */
    public interface FirmwareDownloadListener{
        void onSuccess(FileUploadTask task);
        void onError(String error);
    }
}
