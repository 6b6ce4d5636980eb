/*
 * Unpacks a zip archive entry by entry into a target folder, writing each file through
 * VodPlayerDownloadManager.copyFileTo and collecting the files written; the archive is closed even
 * when an entry fails.
 */
package com.cyvolio.library.vod.libscomponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the downloaded archive of the player's libraries.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks every file of the archive into folderPath, keeping the archive's folders, and
     * returns the files written.
     */
    public static ArrayList<File> upZipFile(File zipFile, String folderPath) throws IOException {
        ArrayList<File> files = new ArrayList<File>();
        File folder = new File(folderPath);
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(folder, entry.getName());
                // Each entry must resolve strictly inside the folder: a name such as ../x, or one
                // that resolves to the folder itself, throws IOException and ends the unpack, and
                // files already written stay.
                if (!out.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here too, since a file entry may come before its
                // folder's entry or have none.
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                VodPlayerDownloadManager.copyFileTo(in, os);
                files.add(out);
            }
        } finally {
            zip.close();
        }
        return files;
    }
}
