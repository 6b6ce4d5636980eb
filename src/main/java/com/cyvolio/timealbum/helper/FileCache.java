/*
 * Stores a list of XLFileBase items for one device and key in a binary file and reads them back in
 * batches. saveAsync snapshots the list and has a FileSaveTask thread call writeFiles, which
 * rewrites the whole file. loadFiles keeps its DataInputStream open between calls, so each call
 * continues where the previous one stopped until reload reopens the file. Each record is an int
 * file-type ordinal, a long file id, an int length and that many raw bytes.
 */
package com.cyvolio.timealbum.helper;

import android.annotation.SuppressLint;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.SeriesVideoFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FileCache {

    private XLDevice device;
    private String cacheKey;

    /**
     * Stream kept open across loadFiles calls; its position marks how far the cache has been read.
     */
    private DataInputStream reader = null;

    /**
     * Set by saveAsync and cleared by FileSaveTask when writeFiles returns; a saveAsync arriving
     * during a save is dropped, not queued.
     */
    volatile boolean saving = false;
    private int savedCount = 0;

    public FileCache(XLDevice device, String cacheKey) {
        this.device = device;
        this.cacheKey = cacheKey;
    }

    private String getCachePath() {
        return TimeAlbumApplication.getInstance().getFilesDir().getAbsolutePath() + "/"
                + device.getHardwareVersion() + "_" + cacheKey + ".cache";
    }

    /**
     * Returns null when there is no device, no cache file, or an IOException, and otherwise an
     * array of up to maxCount items. Example: with 120 records and maxCount 50, successive calls
     * return 50, 50, 20 and then an empty array, until reload starts again from the first record.
     */
    @SuppressLint("Recycle")
    public XLFileBase[] loadFiles(boolean reload, int maxCount) {
        XLFileBase[] files = null;

        if (device != null) {
            String path = getCachePath();
            File file = new File(path);

            if (file.exists()) {
                try {

                    if (reload || reader == null) {
                        if (reader != null) {
                            reader.close();
                        }
                        FileInputStream fis = new FileInputStream(path);
                        reader = new DataInputStream(fis);
                    }

                    XLFileBase fileInfo;
                    List<XLFileBase> list = new LinkedList<XLFileBase>();

                    int numberRead = 0;
                    int dataLength = 1024;
                    byte[] buffer = new byte[dataLength];

                    int fileType;
                    long fileId;
                    int bufferSize;

                    while (reader.available() > 0 && numberRead < maxCount) {

                        // 读取文件类型
                        try {
                            fileType = reader.readInt();
                            fileId = reader.readLong();
                            bufferSize = reader.readInt();
                        } catch (EOFException e) {
                            // A file cut off inside a header ends the batch with the items read so
                            // far.
                            break;
                        }
                        // The buffer grows to the largest record length and is reused for shorter
                        // ones.
                        if (bufferSize > dataLength) {
                            dataLength = bufferSize;
                            buffer = new byte[dataLength];
                        }

                        int bytesRead = reader.read(buffer, 0, bufferSize);
                        // A short read also ends the batch, with the partial record's bytes
                        // already consumed.
                        if (bytesRead != bufferSize) {
                            break;
                        }

                        // Only the four listed type codes build an item; any other record is
                        // consumed without counting toward maxCount.
                        fileInfo = null;
                        if (fileType == XLFileBase.FileType.XLFT_VIDEO.ordinal()) {
                            fileInfo = new VideoFile(device, fileId);
                        } else if (fileType == XLFileBase.FileType.XLFT_IMAGE.ordinal()) {
                            fileInfo = new ImageFile(device, fileId);
                        } else if (fileType == XLFileBase.FileType.XLFT_REAL_VIDEO.ordinal()) {
                            fileInfo = new RealVideoFile(device, fileId);
                        } else if (fileType == XLFileBase.FileType.XLFT_SERIES_VIDEO.ordinal()) {
                            fileInfo = new SeriesVideoFile(device, fileId);
                        }
                        if (fileInfo != null) {
                            numberRead++;

                            // 先填充buffer
                            fileInfo.fillBuffer(buffer, 0, bufferSize);
                            // 再将文件放入文件列表中
                            list.add(fileInfo);
                        }

                    }// end while
                    files = new XLFileBase[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        files[i] = list.get(i);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return files;
    }

    /**
     * Unlike AlbumListCache there is no growth check: any call made while idle and with a device
     * writes the full list again.
     */
    public void saveAsync(List<XLFileBase> list) {
        if (device != null && !saving) {
            saving = true;

            // Copying the references gives the writer thread its own list while the caller keeps
            // changing the original.
            ArrayList<XLFileBase> arrayList = new ArrayList<XLFileBase>(list.size());
            arrayList.addAll(list);

            savedCount = list.size();
            new Thread(new FileSaveTask(this, arrayList)).start();
        }
    }

    /**
     * FileOutputStream truncates the file, so each save replaces all earlier records. Every
     * getRawBytes result must be non-null, since its length is written first.
     */
    @SuppressLint("Recycle")
    final void writeFiles(List<XLFileBase> files) {
        try {
            int itemLength = 0;
            String path = getCachePath();

            FileOutputStream fos = new FileOutputStream(path);
            DataOutputStream dos = new DataOutputStream(fos);

            for (XLFileBase file : files) {

                dos.writeInt(file.getFileType().ordinal());
                dos.writeLong(file.getFileId());
                byte[] rawBytes = file.getRawBytes();
                itemLength = rawBytes.length;
                dos.writeInt(itemLength);
                dos.write(rawBytes);
            }

            dos.flush();
            dos.close();
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
