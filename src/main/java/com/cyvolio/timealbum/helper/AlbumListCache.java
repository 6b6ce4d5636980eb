/*
 * Persists a list of FileListResult entries to a per-device file under the app's files directory
 * and reads it back. saveAsync snapshots the list and hands it to an AlbumSaveTask thread. That
 * thread calls writeList and then clears the shared volatile saving flag. readAlbumList parses the
 * same length-prefixed format on the calling thread. Both sides build the file name from the
 * current device's hardware version and the cache key, so a cache written while one device was
 * current is not found while another is.
 */
package com.cyvolio.timealbum.helper;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.FileListResult;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTag;
import com.cyvolio.timealbum.dev.xl_file.OtherFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表的读写缓存类
 * 
 */

public class AlbumListCache {

    public static final String FILE_NAME = "ALBUMLIST.cache";

    /**
     * Size of the largest list accepted by saveAsync so far; only a strictly longer list triggers
     * another save.
     */
    private int savedCount = 0;
    /**
     * Set true by saveAsync before the writer thread starts and back to false by AlbumSaveTask
     * after writeList returns; volatile because the two run on different threads.
     */
    volatile boolean saving = false;
    private String cacheKey;

    public AlbumListCache(String key) {
        cacheKey = key;
    }

    /**
     * Returns null when no device is current, which makes writeList and readAlbumList do nothing.
     * Example: hardware version V2 and key tags give <filesDir>/V2_tags.
     */
    private String getCachePath() {
        XZBDeviceManager dm = XZBDeviceManager.getInstance();
        String path = null;

        XLDevice device = dm.getCurrentDevice();
        if (device == null) {
            return null;
        }

        path = TimeAlbumApplication.getInstance().getFilesDir().getAbsolutePath() + "/"
                + device.getHardwareVersion() + "_" + cacheKey;

        return path;
    }

    /**
     * Example: with savedCount 5, a list of 5 does nothing, while a list of 8 sets savedCount to 8
     * and starts a save. savedCount is raised before the device check, so growth seen while no
     * device, or a device with hasFlagA, is current is not retried until the list grows again.
     */
    public void saveAsync(List<FileListResult> list) {
        if (!saving && list.size() > savedCount) {
            savedCount = list.size();

            XZBDeviceManager dm = XZBDeviceManager.getInstance();
            XLDevice xlDevice = dm.getCurrentDevice();

            if (xlDevice != null && !xlDevice.hasFlagA()) {
                saving = true;
                // Copying the element references gives the writer thread its own list while the
                // caller keeps changing the original.
                ArrayList<FileListResult> arrayList = new ArrayList<FileListResult>(list.size());
                arrayList.addAll(list);

                new Thread(new AlbumSaveTask(this, arrayList)).start();
            }

        }
    }

    /**
     * Record layout per entry: int tag length, tag bytes, int file count, then for each file an
     * int length and its raw bytes. An entry whose tag serializes to null is left out entirely,
     * and null files writes a count of 0. IOExceptions are printed and swallowed, so a failed
     * write can leave a shorter file behind.
     */
    final void writeList(List<FileListResult> list) {

        XZBDeviceManager dm = XZBDeviceManager.getInstance();
        XLDevice device = dm.getCurrentDevice();
        if (device == null) {
            return;
        }

        try {

            String path = getCachePath();
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream fos = new FileOutputStream(file);
                DataOutputStream dos = new DataOutputStream(fos);
                try {

                for (FileListResult result : list) {
                    byte[] bts = result.tag.toByteArray();
                    if (bts != null) {
                        dos.writeInt(bts.length);
                        dos.write(bts);

                        if (result.files != null) {
                            dos.writeInt(result.files.length);
                            for (XLFileBase f : result.files) {
                                bts = f.getRawBytes();
                                dos.writeInt(bts.length);
                                dos.write(bts);
                            }
                        } else {
                            dos.writeInt(0);
                        }
                    }
                }

                dos.flush();
                } finally {
                // Closing in finally releases the streams even when a write throws; the exception
                // then reaches the catch blocks below.
                dos.close();
                fos.flush();
                fos.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when no device is current or no cache file exists. Parsing stops at
     * the first record it cannot read and returns the entries completed before it, so a truncated
     * file still yields its leading entries. An EOFException from a cut-off length lands in the
     * IOException catch with the same result.
     */
    public ArrayList<FileListResult> readAlbumList() {
        ArrayList<FileListResult> list = new ArrayList<FileListResult>();

        try {

            String path = getCachePath();
            // do/while(false) lets the missing-path and missing-file cases break out to the single
            // return.
            do {
                if (path == null) {
                    break;
                }
                File file = new File(path);

                if (!file.exists()) {
                    break;
                }

                XZBDeviceManager dm = XZBDeviceManager.getInstance();
                XLDevice device = dm.getCurrentDevice();

                FileInputStream fis = new FileInputStream(path);
                DataInputStream dis = new DataInputStream(fis);

                int itemLength = 0;
                // Shared read buffer, grown to the largest length seen; shorter records reuse it.
                int dataSize = 1024;
                byte[] bts = new byte[dataSize];

                try {
                while (dis.available() > 0) {
                    itemLength = dis.readInt();
                    if (itemLength > dataSize) {
                        // Caps a tag record at 100 times the current buffer size. From the initial
                        // 1024 that is 102400 bytes, so a length of 5000 grows the buffer while
                        // 200000 ends the read.
                        if (itemLength > dataSize * 100) {
                            return list;
                        }
                        dataSize = itemLength;
                        XLLog.d("oom", "loadAlbumList to allocate bytes:" + dataSize);
                        bts = new byte[dataSize];
                    }

                    int bytesRead = dis.read(bts, 0, itemLength);
                    if (bytesRead != itemLength) {
                        return list;
                    }
                    FileListResult result = new FileListResult();
                    result.tag = new XLTag();
                    // The file count is read before the tag is parsed, so it is available for
                    // skipping when parsing fails.
                    int fileCount = dis.readInt();
                    if (result.tag.fromByteArray(bts, 0, itemLength)) {
                        result.files = new XLFileBase[fileCount];
                        for (int i = 0; i < fileCount; i++) {
                            itemLength = dis.readInt();
                            if (itemLength > dataSize) {
                                dataSize = itemLength;
                                bts = new byte[dataSize];
                            }

                            bytesRead = dis.read(bts, 0, itemLength);
                            if (bytesRead != itemLength) {
                                return list;
                            }

                            // Entries are rebuilt as OtherFile bound to the current device,
                            // whatever type they had when written.
                            result.files[i] = new OtherFile(device);
                            if (!result.files[i].fillBuffer(bts, 0, itemLength)) {
                                return list;
                            }
                        }
                    } else {
                        // When the tag does not parse, its files are skipped by their lengths, and
                        // the entry is still added with its tag but null files.
                        for (int i = 0; i < fileCount; i++) {
                            itemLength = dis.readInt();
                            if (dis.skipBytes(itemLength) != itemLength) {
                                return list;
                            }
                        }
                    }
                    list.add(result);
                }
                } finally {
                dis.close();
                fis.close();
                }

            } while (false);

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
