/*
 * A File subclass that also carries a video's thumbnail path and its duration in milliseconds.
 * Callers such as MediaGroups set both; neither is read at construction. extractDuration reads a
 * duration from the file's metadata, and formatDuration turns the stored value into text.
 */
package com.cyvolio.timealbum.cloud.selectfile.util;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.net.URI;

public class VideoFile extends File {

    private String thumbnailPath;
    private long duration;

    public VideoFile(File dir, String name) {
        super(dir, name);
    }

    public VideoFile(String path) {
        super(path);
    }

    public VideoFile(String dirPath, String name) {
        super(dirPath, name);
    }

    public VideoFile(URI uri) {
        super(uri);
    }

    /**
     * 返回视频时长，毫秒
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * 返回时长，格式为【[h:]mm:ss】，如10:15、1:01:05
     */
    public String formatDuration() {
        // For example, 3,665,000 ms gives 3665 s, which is 1 hour, 1 minute and 5 seconds, shown
        // as 1:01:05. Under an hour the hour part is left out, so 65,000 ms becomes 01:05. Minutes
        // and seconds are padded to two digits, but hours are not.
        long seconds = this.duration / 1000;
        StringBuilder sb = new StringBuilder();

        long hours = seconds / 3600;
        if (hours > 0)
            sb.append(hours).append(":");

        long minutes = seconds % 3600 / 60;
        String minuteText = String.valueOf(minutes);
        if (minuteText.length() == 1)
            sb.append("0");
        sb.append(minuteText).append(":");

        long ss = seconds % 3600 % 60;
        String secondText = String.valueOf(ss);
        if (secondText.length() == 1)
            sb.append("0");
        sb.append(secondText);

        return sb.toString();
    }

    /**
     * 提取文件中的视频时长，毫秒
     */
    public static long extractDuration(String videoPath) {
        // Returns 0 on any failure, including a missing duration key, because parseLong throws on
        // null and the exception is caught. The retriever is released in every case.
        long duration = 0;

        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(videoPath);
            String ms = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(ms);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                r.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return duration;
    }


}
