/*
 * A concrete file entry whose data comes from setters rather than a byte buffer: getRawBytes
 * returns an empty array and fillBuffer reports false. getUrl returns the stored HTTP URL for type
 * 2 and otherwise a file URI built from filePath, and getFileName returns the display name set
 * through setFileName instead of deriving it from the path.
 */
package com.cyvolio.timealbum.dev.xl_file;

import android.net.Uri;

import com.cyvolio.timealbum.dev.XLDevice;

import java.io.File;

public class XLFileItem extends XLFileBase {
    private String httpUrl;
    private String previewUrl;
    private String displayName;
    private String filePath;
    private String extra;

    public XLFileItem(XLDevice device, long fileId, FileType type) {
        super(device, fileId, type);
    }

    @Override
    public byte[] getRawBytes() {
        return new byte[0];
    }

    @Override
    public boolean fillBuffer(byte[] buffer, int size, int offset) {
        return false;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUri() {
        // Requires filePath to be set, since new File throws NullPointerException on a null path;
        // getUrl reaches this for every type but 2.
        return Uri.fromFile(new File(filePath)).toString();
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    @Override
    public String getFileName() {
        // Overrides the path-derived name and returns null until setFileName is called.
        return displayName;
    }

    public void setFileName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getDownloadUrl() {
        return getDevice() == null ? "" : getDevice().transformString(getPath());
    }

    @Override
    public String getUrl(int type) {
        return type == 2 ? httpUrl : getFileUri();
    }

    @Override
    public int getKind() {
        return 0;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
