/*
 * A mutable value holder with the same fields as FileInfo, except that its four file references
 * are VideoFile. Through those references it also carries each video's thumbnail path and
 * duration. It has no logic: getters return the fields as last set, and no values are checked.
 */
package com.cyvolio.timealbum.cloud.selectfile.util;

public class FileInfoRef {

    public static final int CODE_FIRST = 0x1001;

    public static final int CODE_SECOND = 0x1002;

    private int kind;

    private int order;

    private int level;

    private String title;

    private VideoFile primaryFile;

	private VideoFile secondaryFile;

    private VideoFile thumbFile;

    private VideoFile extraFile;

    /**
     * Leaves all four VideoFile references null, so callers must set them or check for null before
     * reading a thumbnail or duration.
     */
    public FileInfoRef(int kind, int order, int level, String title) {
        this.kind = kind;
        this.order = order;
        this.level = level;
        this.title = title;
    }

    /**
     * Stores the given references as they are, so any of them may be null.
     */
    public FileInfoRef(int kind, int order, int level, String title, VideoFile primaryFile, VideoFile secondaryFile, VideoFile thumbFile, VideoFile extraFile) {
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

    public VideoFile getPrimaryFile() {
        return primaryFile;
    }

    public void setPrimaryFile(VideoFile primaryFile) {
        this.primaryFile = primaryFile;
    }

    public VideoFile getSecondaryFile() {
        return secondaryFile;
    }

    public void setSecondaryFile(VideoFile secondaryFile) {
        this.secondaryFile = secondaryFile;
    }

    public VideoFile getThumbFile() {
        return thumbFile;
    }

    public void setThumbFile(VideoFile thumbFile) {
        this.thumbFile = thumbFile;
    }

    public VideoFile getExtraFile() {
        return extraFile;
    }

    public void setExtraFile(VideoFile extraFile) {
        this.extraFile = extraFile;
    }

}
