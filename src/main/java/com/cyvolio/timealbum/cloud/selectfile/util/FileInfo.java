/*
 * A mutable value holder that pairs kind, order, level and title with up to four File references:
 * primary, secondary, thumbnail and extra. It has no logic. Every getter returns the field as last
 * set, and nothing here checks the values. FileInfoRef has the same shape with VideoFile
 * references.
 */
package com.cyvolio.timealbum.cloud.selectfile.util;

import java.io.File;

public class FileInfo {

    public static final int CODE_FIRST = 0x1001;

    public static final int CODE_SECOND = 0x1002;

    private int kind;

    private int order;

    private int level;

    private String title;

    private File primaryFile;

	private File secondaryFile;

    private File thumbFile;

    private File extraFile;

    /**
     * Leaves all four File references null, so callers must set them or check for null before use.
     */
    public FileInfo(int kind, int order, int level, String title) {
        this.kind = kind;
        this.order = order;
        this.level = level;
        this.title = title;
    }

    /**
     * Stores the given references as they are, and any of them may be null.
     */
    public FileInfo(int kind, int order, int level, String title, File primaryFile, File secondaryFile, File thumbFile, File extraFile) {
        this.kind = kind;
        this.order = order;
        this.level = level;
        this.title = title;

        this.primaryFile = primaryFile;
	    this.secondaryFile = secondaryFile;

        this.thumbFile = thumbFile;
        this.extraFile = extraFile;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public File getPrimaryFile() {
        return primaryFile;
    }

    public void setPrimaryFile(File primaryFile) {
        this.primaryFile = primaryFile;
    }

    public File getSecondaryFile() {
        return secondaryFile;
    }

    public void setSecondaryFile(File secondaryFile) {
        this.secondaryFile = secondaryFile;
    }

    public File getThumbFile() {
        return thumbFile;
    }

    public void setThumbFile(File thumbFile) {
        this.thumbFile = thumbFile;
    }

    public File getExtraFile() {
        return extraFile;
    }

    public void setExtraFile(File extraFile) {
        this.extraFile = extraFile;
    }

}
