/*
 * Translates between paths on the storage devices known to XZBDeviceManager and the forms the app
 * shows or keeps locally. Download folders are built from the first matching device root, or the
 * fixed USB root, plus either the download folder or the user's folder under the shared directory.
 * Device roots leading a path are swapped for alias ids or serial-number prefixes, and known
 * folder names for Chinese labels from the singleton's labelMap. Other helpers pull the decoded
 * path from a task URL and map a remote path to a created local folder under
 * CloudConstants.FILES_DIR; device lookups go through getDevicesForId.
 */
package com.cyvolio.timealbum.cloud.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.CloudConstants;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteFilePathUtil {
    // 共享文件
    public static final String DIR_SHARED = "shared_x9";
    //    私密文件
    public static final String DIR_PRIVATE = ".private";
    //    下载存储目录路径
    public static final String DIR_DOWNLOAD = "TDDOWNLOAD";
    // 备份目录
    public static final String DIR_SDBACKUP = "SDBackup";
    public static final String DIR_XIAZAIBAO = "xiazaibao";
    //    映射USB磁盘位置
    public static final String USB_ROOT_PATH = "/data/UsbDisk1/Volume1";
    public static final String DIR_MOVIE = "movie";
    public static final String DIR_PHOTO = "photo";
    public static final String DIR_DOC = "doc";
    /**
     * Created on the first getInstance call and kept afterwards; only the instance methods that
     * read labelMap need it.
     */
    private static RemoteFilePathUtil instance;
    private static final String TAG = RemoteFilePathUtil.class.getSimpleName();
    /**
     * Maps the five folder names to Chinese display labels; filled once in the constructor and
     * read by getDirLabel, getUploadRemotePath and convertDevicePath.
     */
    private Map<String, String> labelMap = new HashMap<>();

    private RemoteFilePathUtil() {
        labelMap.put(DIR_PRIVATE, "私密文件");
        labelMap.put(DIR_SHARED, "共享文件");
        labelMap.put(DIR_DOC, "文档");
        labelMap.put(DIR_MOVIE, "视频");
        labelMap.put(DIR_PHOTO, "相册");
    }

    public static RemoteFilePathUtil getInstance() {
        if (instance == null) {
            instance = new RemoteFilePathUtil();
        }
        return instance;
    }

    /**
     * 将共享及私密文件等特定名称转换为中文显示名称
     *
     * @param path    路径
     * @param special 是否把视频、相册和文档文件夹也转中文
     * @return 转换后结果
     */
    public String localizeDirNames(String path, boolean special) {
        if (!TextUtils.isEmpty(path)) {
            // replace matches "/name" anywhere, not only whole segments, so with special set
            // "/a/docs" becomes "/a/文档s"; the shared and private names are always replaced, the
            // other three only when special is true, and null or empty input comes back unchanged.
            path = path.replace("/" + DIR_SHARED, "/共享文件").replace("/" + DIR_PRIVATE, "/私密文件");
            if (special) {
                path = path.replace("/" + DIR_MOVIE, "/视频").replace("/" + DIR_PHOTO, "/相册").replace("/" + DIR_DOC, "/文档");
            }
        }
        return path;
    }

    public String getDirLabel(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Trailing slashes are trimmed before taking the last segment, so "/x/.private/" yields
        // ".private" and then "私密文件"; "/" trims to "" and returns "", and unknown names come back
        // as they are.
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.contains("/")) {
            path = path.substring(path.lastIndexOf("/") + 1);
        }

        return labelMap.keySet().contains(path) ? labelMap.get(path) : path;
    }

    /**
     * Builds root/shared_x9/nick(userId)/subpath, using the user id in place of an empty nickname;
     * root "R", nickname "N", id "42" and subpath "photo" give "R/shared_x9/N(42)/photo". userInfo
     * must not be null.
     */
    private static String buildSharedPath(String root, XZBUserInfo userInfo, String subpath) {
        return new StringBuilder()
                .append(root)
                .append("/" + DIR_SHARED + "/")
                .append(!TextUtils.isEmpty(userInfo.getNickNameOrUserId())
                        ? new StringBuilder().append(userInfo.getNickNameOrUserId()).append("(").append(userInfo.getUserId()).append(")").toString()
                        : new StringBuilder().append(userInfo.getUserId()).append("(").append(userInfo.getUserId()).append(")").toString())
                .append("/")
                .append(subpath)
                .toString();
    }

    public static String getDownloadDir(String deviceId, String folderType) {
        List<XZBDeviceDetail> devices = getDevicesForId(deviceId);
        String root;
        // The root is the getDeviceId of the first device after sorting; an empty deviceId (a null
        // list) or no matching device falls back to USB_ROOT_PATH.
        if (null != devices && devices.size() > 0) {
            root = devices.get(0).getDeviceId();
        } else {
            root = USB_ROOT_PATH;
        }

        String path;

        // folderType must not be null; photo, movie and doc go to the logged-in user's folder
        // under the shared directory, anything else to root/TDDOWNLOAD.
        if (folderType.equals(DIR_PHOTO) || folderType.equals(DIR_MOVIE) || folderType.equals(DIR_DOC)) {
            LoginHelper loginHelper = LoginHelper.getInstance();
            XZBUserInfo userInfo = loginHelper.getUserInfo();
            path = buildSharedPath(root, userInfo, folderType);

        } else {
            path = root + "/" + DIR_DOWNLOAD;
        }

        return path;
    }

    public static String getDownloadPath(XLDevice device, String type) {
        if (null == device)
            return USB_ROOT_PATH + "/" + DIR_DOWNLOAD;

        // A null device has already returned the fixed USB download folder without classifying the
        // type; otherwise this default holds for any type not matched below.
        String folderType = DIR_DOWNLOAD;
        // Documents, videos and pictures map to doc, movie and photo; the device's
        // getHardwareVersion is the value getDownloadDir then matches against each entry's
        // getXzbId.
        switch (FileTypeUtil.getFileType(type)) {
            case FileTypeUtil.TYPE_DOCUMENT:
                folderType = DIR_DOC;
                break;
            case FileTypeUtil.TYPE_VIDEO:
                folderType = DIR_MOVIE;
                break;
            case FileTypeUtil.TYPE_PICTURE:
                folderType = DIR_PHOTO;
                break;
        }
        return getDownloadDir(device.getHardwareVersion(), folderType);
    }

    /**
     * Rejects null or empty names, any character below space and the nine reserved characters
     * listed, so "a:b" fails while "photo 1.jpg" passes.
     */
    public static boolean isValidFileName(String name) {
        if (!TextUtils.isEmpty(name)) {
            char[] illegalChars = new char[]{'/', '\\', ':', '*', '?', '\"', '<', '>', '|'}; // 非法字符
            char[] nameChars = name.toCharArray(); // 字符数组
            for (int i = 0; i < nameChars.length; i++) {
                if (nameChars[i] < ' ') { // 不可显示的
                    return false;
                }
                for (char illegalChar : illegalChars) { // 特殊字符
                    if (illegalChar == nameChars[i]) {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Trims trailing slashes and, when splitting yields at least four parts, keeps the first four
     * or replaces them with labelName, then appends the rest, swapping known names for labels when
     * isView is set; shorter paths come back trimmed.
     */
    @Deprecated
    private String convertDevicePath(String path, String labelName, boolean isView) {
        XLLog.d(TAG, path);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // A leading slash makes the first part empty, so "/a/b/c/photo/x" splits into six parts
        // and, with no labelName and isView set, becomes "/a/b/c/相册/x".
        String[] paths = path.split("/");
        if (paths.length >= 4) {
            StringBuilder fullPath = new StringBuilder();
            String[] path2Check = paths;
            if (TextUtils.isEmpty(labelName)) {
                fullPath.append(path2Check[0]);
                for (int i = 1; i < 4; i++) {
                    fullPath.append("/").append(path2Check[i]);
                }
            } else {
                if (labelName.length() > 6) {
                    // A label longer than six characters matching this pattern is cut to the
                    // character at index 5 plus a colon, so "移动磁盘-Ex" becomes "E:".
                    if (labelName.matches("移动磁盘\\-[a-zA-Z].*"))
                        fullPath.append(labelName.substring(5, 6)).append(":");
                    else
                        fullPath.append(labelName);
                } else
                    fullPath.append(labelName);
            }

            for (int i = 4; i < path2Check.length; i++) {
                if (isView && labelMap.keySet().contains(path2Check[i])) {
                    path2Check[i] = labelMap.get(path2Check[i]);
                }
                fullPath.append("/").append(path2Check[i]);
            }
            XLLog.d(TAG, fullPath.toString());
            return fullPath.toString();
        }
        return path;
    }

    /**
     * 将路径开头匹配到的设备根路径替换为该设备的getAliasId()
     *
     * @param fullPath 完整路径
     * @param devId    设备id
     * @return 替换后的路径，fullPath为空时返回空串
     */
    public String replaceDevicePrefix(String fullPath, String devId) {
        // Only the first device whose root prefixes the path is replaced, using that device's
        // getAliasId. An empty fullPath gives "", not null.
        if (!TextUtils.isEmpty(fullPath)) {
            // devId must be non-empty here, because getDevicesForId returns null for an empty id
            // and the loop iterates the result directly.
            List<XZBDeviceDetail> devices = getDevicesForId(devId);
            for (XZBDeviceDetail device : devices) {
                if (fullPath.startsWith(device.getDeviceId())) {
                    String nasId = device.getAliasId();
                    // replaceFirst reads the root as a regular expression and the alias as a
                    // replacement pattern, so characters such as '.', '$' or '\' in them are
                    // interpreted rather than copied.
                    fullPath = fullPath.replaceFirst(device.getDeviceId(), nasId);
                    break;
                }
            }
            return fullPath;
        }
        return "";
    }

    /**
     * Returns null, not an empty list, when devId is empty. Only XZBDeviceDetail entries whose
     * getXzbId (the box id) equals devId are kept. The result is sorted so that index 0 is the
     * preferred root.
     */
    public static List<XZBDeviceDetail> getDevicesForId(String devId) {
        List<XZBDeviceDetail> mappedDevices = null;
        if (!TextUtils.isEmpty(devId)) {
            mappedDevices = new ArrayList<>();
            List<XLDevice> devices = XZBDeviceManager.getInstance().getDeviceList();
            for (XLDevice device1 : devices) {
                if (device1 instanceof XZBDeviceDetail) {//只保留XZBDeviceDetail类型的设备
                    XZBDeviceDetail device = (XZBDeviceDetail) device1;
                    if (devId.equals(device.getXzbId()))
                        mappedDevices.add(device);
                }
            }
            Collections.sort(mappedDevices, new DeviceComparator());
        }
        return mappedDevices;
    }

    public static String getTaskFilePath(TaskInfo task) {
        return getPathFromUrl(task.getTaskUrl());
    }

    /**
     * Captures from the slash after the first colon-and-digits run, typically the port, up to the
     * last '?', since .* is greedy; a URL without a query part does not match and yields "".
     */
    private static final String PATH_REGEX = ":\\d+(/.*)\\?";

    public static String getPathFromUrl(String taskUrl) {
        String path = "";
        try { //取url中端口号之后、?之前的路径
            Matcher matcher = Pattern.compile(PATH_REGEX).matcher(taskUrl);
            if (matcher.find()) {
                path = Uri.decode(matcher.group(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public String getUploadRemotePath(UploadTaskInfo task) {
        String newPath = "";
        try {
            // Remote dir "R/shared_x9/f.jpg" with root "R", alias "A" and serial "S" becomes
            // "/A/shared_x9/f.jpg", then "/A/共享文件/f.jpg", then "S/A/共享文件/f.jpg".
            List<XZBDeviceDetail> devices = getDevicesForId(task.getDeviceId());
            String fullPath = task.getRemoteDir();
            for (XZBDeviceDetail device : devices) {
                if (fullPath.startsWith(device.getDeviceId())) {
                    // The device root is replaced by "/" plus getAliasId, so the display
                    // path keeps a leading slash after the serial number.
                    fullPath = fullPath.replaceFirst(device.getDeviceId(), "/" + device.getAliasId());
                    break;
                }
            }

            StringBuilder builder = new StringBuilder();
            // split drops trailing empty strings, so a trailing slash is lost in the rebuilt path.
            String[] paths = fullPath.split("/");
            for (int i = 0; i < paths.length; i++) {
                if (labelMap.keySet().contains(paths[i])) {
                    paths[i] = labelMap.get(paths[i]);
                }
                builder.append(paths[i]);
                if (i < paths.length - 1)
                    builder.append("/");
            }
            newPath = builder.toString();
            XLDevice addedDevice = XZBDeviceManager.getInstance().findDeviceById(task.getDeviceId());
            if (addedDevice != null) {
                return addedDevice.getSerialNumber() + newPath;
            } else {
                return "未知下载宝" + newPath;
            }
        } catch (Exception e) {
            // Any exception, such as an empty device id making the device list null, is printed
            // and newPath is returned, which is "" if the failure came before the join.
            e.printStackTrace();
        }
        return newPath;
    }

    //获取文件保存在本地的文件夹路径
    public static String getLocalSavePath(final String fullPath) {
        // Maps against the currently selected device; with no current device id the lookup returns
        // null and the path falls back to FILES_DIR.
        String deviceId = XZBDeviceManager.getInstance().getCurrentDeviceId();
        return RemoteFilePathUtil.ensureLocalDir(fullPath, deviceId);
    }

    //获取下载到本地手机后的文件夹路径
    private static String ensureLocalDir(final String fullPath, final String devId) {

        List<XZBDeviceDetail> devices = getDevicesForId(devId);
        String localPath = "";
        //获取该文件在该设备下远程目录
        if (devices != null) {
            for (XZBDeviceDetail device : devices) {
                // Strips the first matching device root. A path under no known root, or no current
                // device, leaves localPath empty and falls back to FILES_DIR.
                if (fullPath.startsWith(device.getDeviceId())) {
                    localPath = fullPath.replaceFirst(device.getDeviceId(), "");
                    break;
                }
            }
        }
        //获取下载保存在本地的路径
        String localDir = "";
        if (!TextUtils.isEmpty(localPath)) {
            // A root without a trailing slash leaves "/x/a.jpg" and one with it leaves "x/a.jpg";
            // both become "/x/a.jpg" before being appended to FILES_DIR.
            if (!localPath.startsWith("/"))
                localPath = "/" + localPath;
            // getParent keeps only the folder, so remote "R/x/a.jpg" under root "R" maps to
            // FILES_DIR + "/x".
            localDir = new File(CloudConstants.FILES_DIR + localPath).getParent();
        } else {
            localDir = CloudConstants.FILES_DIR;
        }
        //确保在本地存储的话，路径要为存在的
        if (!new File(localDir).exists()) {
            // mkdirs also creates any missing parent folders along the way.
            new File(localDir).mkdirs();
        }
        XLLog.d(TAG, "FileDownloadManager-文件保存到本地文件夹路径：" + localDir);
        return localDir;
    }

}
