/*
 * Checks FileTypeUtil's static helpers on plain names and paths: the numeric type code chosen by
 * extension, the icon drawable, suffix and name ordering, and the view intent built for a file.
 * The extension counts only in the last path segment, and its case is ignored. A null path, a
 * missing extension or an empty extension gives code 0.
 */
package com.cyvolio.timealbum.download.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvolio.timealbum.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The kind of a file told by its name, which the file lists, the players, the download folders
 * and the sort orders switch on.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTypeUtilTest {

    @Test
    public void typeCodesFollowTheExtensionWhateverItsCaseOrFolder() {
        // A folder path and an upper-case extension still give 2, just as the lower-case names
        // below give their codes.
        assertEquals(2, FileTypeUtil.getFileType("/mnt/sda1/TDDOWNLOAD/Movie.MKV"));
        assertEquals(5, FileTypeUtil.getFileType("IMG_0001.jpg"));
        assertEquals(3, FileTypeUtil.getFileType("song.mp3"));
        assertEquals(4, FileTypeUtil.getFileType("report.pdf"));
        assertEquals(6, FileTypeUtil.getFileType("ubuntu.torrent"));
        // A dot in a folder name is no extension.
        assertEquals(0, FileTypeUtil.getFileType("/mnt/v1.2/README"));
        // A trailing dot leaves an empty extension, which gets 0, the same as no extension and as
        // null.
        assertEquals(0, FileTypeUtil.getFileType("name."));
        assertEquals(0, FileTypeUtil.getFileType(null));
        assertTrue(FileTypeUtil.isUnknownType("data.bin"));
        assertTrue(FileTypeUtil.isImageOrVideo("a.PNG"));
        assertFalse(FileTypeUtil.isImageOrVideo("a.txt"));
    }

    @Test
    public void iconsNameTheKindAndSuffixesSortFilesOfAKindTogether() {
        assertEquals(R.drawable.query_dir_pdf, FileTypeUtil.getFileIcon("a.pdf"));
        assertEquals(R.drawable.query_dir_video_default, FileTypeUtil.getFileIcon("a.mp4"));
        assertEquals(R.drawable.query_dir_bt, FileTypeUtil.getFileIcon("a.torrent"));
        assertEquals(R.drawable.query_dir_unknown, FileTypeUtil.getFileIcon("a"));

        // compareSuffix orders by extension, not by name: z.avi sorts before a.mp4, and extensions
        // that differ only in case compare equal.
        assertTrue(FileTypeUtil.compareSuffix("z.avi", "a.mp4") < 0);
        assertEquals(0, FileTypeUtil.compareSuffix("a.MP4", "b.mp4"));
        assertTrue(FileTypeUtil.compareName("Apple.mp4", "banana.mp4") < 0);
    }

    @Test
    public void aBoxUrlHandedInAsAFileOpensAsAUrl() {
        // A URL string wrapped in a File still yields ACTION_VIEW with the URL as its data and the
        // space left as is. The type is video/mp4, taken from the .mp4 extension.
        Intent intent = FileTypeUtil.getOpenFileIntent(new File("http://192.168.1.2:80/mnt/a b.mp4"));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://192.168.1.2:80/mnt/a b.mp4", intent.getData().toString());
        assertEquals("video/mp4", intent.getType());
    }
}
