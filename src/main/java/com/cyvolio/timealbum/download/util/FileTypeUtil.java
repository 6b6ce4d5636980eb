package com.cyvolio.timealbum.download.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The kind of a file, told by its name: the type codes the lists, the players and the download
 * folders switch on, the icon of each kind, the sort order of names, and how to open one.
 */
public class FileTypeUtil {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_SOFTWARE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_DOCUMENT = 4;
    public static final int TYPE_PICTURE = 5;
    public static final int TYPE_TORRENT = 6;
    public static final int TYPE_ARCHIVE = 7;

    private static final Set<String> VIDEO = set("mp4", "m4v", "mkv", "avi", "rmvb", "rm", "3gp", "flv",
            "f4v", "wmv", "asf", "mov", "mpg", "mpeg", "ts", "m2ts", "vob", "webm", "xv");
    private static final Set<String> AUDIO = set("mp3", "wav", "wma", "aac", "flac", "ape", "ogg", "m4a",
            "amr", "mid", "midi");
    private static final Set<String> DOCUMENT = set("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt",
            "wps", "rtf", "epub", "chm", "umd");
    private static final Set<String> PICTURE = set("jpg", "jpeg", "png", "gif", "bmp", "webp", "tif", "tiff",
            "heic");
    private static final Set<String> ARCHIVE = set("zip", "rar", "7z", "tar", "gz", "bz2", "iso");

    private static Set<String> set(String... extensions) {
        return new HashSet<String>(Arrays.asList(extensions));
    }

    /**
     * The lower-case text after the last dot of the name ("Movie.MKV" gives "mkv"), or "" when
     * the name has no extension.
     */
    public static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < slash || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The type code of a name: 2 video, 3 audio, 4 document, 5 picture, 6 torrent, 7 archive, 1
     * software, 0 anything else.
     */
    public static int getFileType(String name) {
        String ext = getExtension(name);
        if (VIDEO.contains(ext)) {
            return TYPE_VIDEO;
        } else if (PICTURE.contains(ext)) {
            return TYPE_PICTURE;
        } else if (AUDIO.contains(ext)) {
            return TYPE_AUDIO;
        } else if (DOCUMENT.contains(ext)) {
            return TYPE_DOCUMENT;
        } else if ("torrent".equals(ext)) {
            return TYPE_TORRENT;
        } else if (ARCHIVE.contains(ext)) {
            return TYPE_ARCHIVE;
        } else if ("apk".equals(ext)) {
            return TYPE_SOFTWARE;
        }
        return TYPE_UNKNOWN;
    }

    public static boolean isUnknownType(String name) {
        return getFileType(name) == TYPE_UNKNOWN;
    }

    public static boolean isImageOrVideo(String name) {
        int type = getFileType(name);
        return type == TYPE_PICTURE || type == TYPE_VIDEO;
    }

    /**
     * The list icon of a name: its own icon for pdf, ppt, rar, txt, xls and zip, else the icon of
     * its type.
     */
    public static int getFileIcon(String name) {
        String ext = getExtension(name);
        if ("pdf".equals(ext)) {
            return R.drawable.query_dir_pdf;
        } else if ("ppt".equals(ext) || "pptx".equals(ext)) {
            return R.drawable.query_dir_ppt;
        } else if ("rar".equals(ext)) {
            return R.drawable.query_dir_rar;
        } else if ("txt".equals(ext)) {
            return R.drawable.query_dir_txt;
        } else if ("xls".equals(ext) || "xlsx".equals(ext)) {
            return R.drawable.query_dir_xls;
        } else if ("zip".equals(ext)) {
            return R.drawable.query_dir_zip;
        }
        switch (getFileType(name)) {
            case TYPE_VIDEO:
                return R.drawable.query_dir_video_default;
            case TYPE_PICTURE:
                return R.drawable.query_dir_pic_default;
            case TYPE_AUDIO:
                return R.drawable.query_dir_audio;
            case TYPE_DOCUMENT:
                return R.drawable.query_dir_doc;
            case TYPE_TORRENT:
                return R.drawable.query_dir_bt;
            default:
                return R.drawable.query_dir_unknown;
        }
    }

    /**
     * Orders names alphabetically, ignoring case.
     */
    public static int compareName(String lhs, String rhs) {
        return lhs.compareToIgnoreCase(rhs);
    }

    /**
     * Orders names by their extensions, so files of one kind stay together.
     */
    public static int compareSuffix(String lhs, String rhs) {
        return getExtension(lhs).compareTo(getExtension(rhs));
    }

    /**
     * The MIME type of a name by its extension; when unknown, any type of its kind.
     */
    public static String getMIMEType(String name) {
        String ext = getExtension(name);
        String mime = ext.length() == 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            switch (getFileType(name)) {
                case TYPE_VIDEO:
                    return "video/*";
                case TYPE_AUDIO:
                    return "audio/*";
                case TYPE_PICTURE:
                    return "image/*";
                case TYPE_TORRENT:
                    return "application/x-bittorrent";
                case TYPE_SOFTWARE:
                    return "application/vnd.android.package-archive";
                default:
                    return "*/*";
            }
        }
        return mime;
    }

    /**
     * A view intent for the file that the apps for its type answer.
     */
    public static Intent getOpenFileIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String path = file.getPath();
        // A URL handed in as a File has lost one slash of its scheme ("http:/host/a.mp4").
        Uri uri = path.startsWith("http:/") || path.startsWith("https:/")
                ? Uri.parse(path.replaceFirst("^(https?):/+", "$1://")) : Uri.fromFile(file);
        intent.setDataAndType(uri, getMIMEType(file.getName()));
        return intent;
    }

    /**
     * Opens the file with an app for its type, from the activity in front.
     */
    public static void openFile(String path) {
        Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            activity.startActivity(getOpenFileIntent(new File(path)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
