/*
 * Caches an album list per device on disk and reads it back. saveAlbumList screens calls,
 * snapshots the list and hands it to a background thread running save, which rewrites the current
 * device's file. loadAlbumList parses that file on the calling thread. The file is a run of
 * records: an int length and the tag bytes, then an int file count followed by length-prefixed
 * file bytes. Each call looks up the current device in XZBDeviceManager, so it works on whatever
 * device is current at that moment.
 */
package com.cyvolio.timealbum.helper;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLTagWithThumb;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTag;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLWeakFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumCacheHelper {
    /**
     * Suffix joined to the device id to form the cache file name.
     */
    private String fileName;

    public static final String ALBUM_CACHE = "ALBUMLIST.cache";

    /**
     * Largest list size accepted so far; it is only ever raised, so this instance never writes a
     * list that is not strictly larger.
     */
    private int lastItemCount = 0;

    /**
     * Set on the calling thread and cleared by the worker after save; volatile so that later
     * callers see the worker's clear.
     */
    volatile boolean isSavingData = false;

    public AlbumCacheHelper(String pFileName) {
        fileName = pFileName;
    }

    /**
     * Returns null when no device is current; otherwise, for device id abc and fileName
     * ALBUMLIST.cache, gives <filesDir>/abc_ALBUMLIST.cache.
     */
    private String getDevCachePath() {
        XLDevice currentDevice = XZBDeviceManager.getInstance()
                .getCurrentDevice();
        if (currentDevice == null) {
            return null;
        } else {
            return TimeAlbumApplication.getContext().getFilesDir()
                    .getAbsolutePath()
                    + "/"
                    + currentDevice.getDeviceid()
                    + "_"
                    + fileName;
        }
    }

    public void saveAlbumList(List<XLTagWithThumb> ml) {
        // A call made while a save is running is dropped, not queued.
        if (isSavingData) {
            return;
        }
        // Example: after a 10-item save, a list of 10 or fewer returns here, while 12 items raises
        // the mark to 12. The mark is raised before the device check below.
        if (ml.size() > lastItemCount) {
            lastItemCount = ml.size();
        } else {
            return;
        }

        isSavingData = true;

        XLDevice currentDevice = XZBDeviceManager.getInstance()
                .getCurrentDevice();
        // The flag must be cleared on this early exit, or every later call would stop at the first
        // check.
        if (currentDevice == null || currentDevice.isOffline()) {
            isSavingData = false;
            return;
        }
        // The worker iterates this copy, so the caller may keep changing its own list.
        final List<XLTagWithThumb> list = new ArrayList<XLTagWithThumb>(
                ml.size());
        list.addAll(ml);
        // The caller returns before the file is written.
        new Thread(new Runnable() {

            @Override
            public void run() {
                save(list);
                // Cleared only after save returns, so the busy window covers the whole write.
                isSavingData = false;
            }
        }).start();
    }

    /**
     * The device and path are looked up again at write time, because the current device may change
     * between scheduling and running. With no device, nothing is written.
     */
    final void save(List<XLTagWithThumb> list) {
        XLDevice currentDevice = XZBDeviceManager.getInstance()
                .getCurrentDevice();
        if (currentDevice == null) {
            return;
        }
        try {
            String devCachePath = getDevCachePath();
            if (devCachePath == null) {
                return;
            }
            File file = new File(devCachePath);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            DataOutputStream dos = new DataOutputStream(fos);
            try {

            byte[] data = null;
            for (XLTagWithThumb item : list) {
                // A tag whose bytes come back null is skipped along with its files, so the file
                // can hold fewer records than the list.
                data = item.tag.toByteArray();
                if (data != null) {
                    // Fields are written in exactly the order loadAlbumList reads them: tag
                    // length, tag bytes, file count, then each file's length and bytes.
                    dos.writeInt(data.length);
                    dos.write(data);

                    if (item.filelist != null) {
                        dos.writeInt(item.filelist.length);
                        XLFile[] filelist = item.filelist;
                        for (XLFile file2 : filelist) {
                            byte[] byteArray = file2.toByteArray();
                            dos.writeInt(byteArray.length);
                            dos.write(byteArray);
                        }
                    } else {
                        // A zero count stands for a null file list; loadAlbumList reads it back as
                        // an empty array.
                        dos.writeInt(0);
                    }
                }
            }

            dos.flush();
            } finally {
            // Closing in finally releases the file even if a write throws; the exception then
            // reaches the catch blocks below and is only printed.
            dos.close();

            fos.flush();
            fos.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the records parsed before the first problem. The list is empty when no device is
     * current or no file exists, and partial when a length is too large, a read comes up short or
     * a file entry fails to parse. Exceptions are caught and printed, not rethrown.
     */
    public ArrayList<XLTagWithThumb> loadAlbumList() {
        ArrayList<XLTagWithThumb> ml = new ArrayList<XLTagWithThumb>();

        try {
            String devCachePath = getDevCachePath();
            if (devCachePath == null) {
                return ml;
            }
            File file = new File(devCachePath);
            if (file.exists()) {

                // Every XLWeakFile built below is tied to this device.
                XLDevice currentDevice = XZBDeviceManager.getInstance()
                        .getCurrentDevice();

                FileInputStream fis = new FileInputStream(devCachePath);
                DataInputStream dis = new DataInputStream(fis);
                try {

                int readedCount = 0;
                // Reused across records, starting at 1024 bytes and grown only when a record needs
                // more.
                byte[] buffer = new byte[1024];
                // The loop ends once available() reports no unread bytes.
                while (dis.available() > 0) {
                    readedCount = dis.readInt();
                    if (readedCount > buffer.length) {
                        // A tag record over 102400 bytes (100 times the initial buffer) ends the
                        // load; for example, a length of 200000 returns the records parsed so far.
                        if (readedCount > buffer.length * 100) {
                            return ml;
                        }
                        XLLog.d("oom", "loadAlbumList to allocate bytes:"
                                + readedCount);
                        buffer = new byte[readedCount];
                    }
                    // A single read may return fewer bytes than requested; any short read ends the
                    // load.
                    if (dis.read(buffer, 0, readedCount) != readedCount) {
                        return ml;
                    }

                    XLTagWithThumb data = new XLTagWithThumb();
                    data.tag = new XLTag();
                    // File entries are read only when the tag parses; otherwise they are skipped.
                    if (data.tag.fromByteArray(buffer, 0, readedCount)) {
                        // The file count follows the tag; a count of 0 gives an empty array.
                        int flc = dis.readInt();
                        data.filelist = new XLFile[flc];
                        for (int i = 0; i < flc; i++) {

                            readedCount = dis.readInt();
                            // File entries grow the buffer without the cap that tag records have.
                            if (readedCount > buffer.length) {
                                buffer = new byte[readedCount];
                            }
                            if (dis.read(buffer, 0, readedCount) != readedCount) {
                                return ml;
                            }

                            // Entries are rebuilt as XLWeakFile for the device above, whatever
                            // XLFile type was saved.
                            data.filelist[i] = new XLWeakFile(currentDevice);
                            // One unparsable file entry ends the whole load, and the current tag
                            // is dropped as well.
                            if (!data.filelist[i].fromByteArray(buffer, 0,
                                    readedCount)) {
                                return ml;
                            }

                        }
                    } else {
                        // The count and each length are still read, so the stream stays aligned on
                        // the next record; the tag is still added below.
                        int flc = dis.readInt();
                        for (int i = 0; i < flc; i++) {
                            dis.skipBytes(dis.readInt());
                        }
                    }

                    ml.add(data);

                }
                } finally {
                // Closing in finally releases the file on the early returns inside the loop as
                // well.
                dis.close();
                fis.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ml;
    }
}
