/*
 * Holds one media entry reported by the device, where the type bitmask decides whether it counts
 * as an image, a video, or both.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 备注：
 * type：  0x01 - 照片文件 ，0x02 / 0x04 / 0x08 - 视频文件
 */
public class Album {
    @Expose///设备端id
    public long id;
    @Expose///视频时长
    public long duration;
    @Expose///路径
    public String path;
    @Expose///视频高度
    public int height;
    @Expose///视频宽度
    public int width;
    @Expose///文件类型
    public long type;
    @Expose///时间
    public Long time;
    @Expose
    public List<String> thumblist = new ArrayList<String>();
    @Expose///旋转角度
    public int rotation;
    @Expose///文件大小
    public long size;

    /**
     * Tests bit 0x01 only, so type 0x05 gives true here and also true in isVideo.
     */
    public boolean isImage() {
        return (type & 0x01) != 0;
    }

    /**
     * True if any of bits 0x02, 0x04 or 0x08 is set; type 0x01 alone gives false.
     */
    public boolean isVideo() {
        return (type & 0x02) != 0 || (type & 0x04) != 0 || (type & 0x08) != 0;
    }

    /**
     * Thumbnail kind values; the constant mini holds the string "min".
     */
    public interface THUMB_TYPE {

        String mini = "min";
        String full = "full";
    }


}
