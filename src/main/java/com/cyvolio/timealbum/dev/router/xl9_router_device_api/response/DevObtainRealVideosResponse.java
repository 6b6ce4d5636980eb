/*
 * Gson-mapped reply listing videos: a return code, two counts, and items that are either plain
 * videos or episodes of a series, told apart by the type field.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DevObtainRealVideosResponse extends _BaseResponse {

    @Expose
    public int rtn;
    @Expose
    public int videototle;
    @Expose
    public int seriestotle;
    /**
     * Has no initializer, so videolist is null when the reply leaves it out.
     */
    @Expose
    public List<RealVideoListItem> videolist;

    public static class RealVideoListItem {

        /**
         * Values the type field takes; a missing type leaves 0, which matches neither.
         */
        public interface Type {
            // 普通视频
            int REAL_VIDEO = 1;
            // 剧集中的集视频
            int SERIES_VIDEO = 2;
        }

        @Expose
        public int type;
        @Expose
        public String actor;
        @Expose
        public String director;
        @Expose
        public String introduce;
        @Expose
        public int filecount;
        @Expose
        public int videoindex;
        @Expose
        public String videoname;
        @Expose
        public String imagepath;
        @Expose
        public String ratio;
        @Expose
        public String videotype;
        /**
         * duration, fileid, seriesid, fileattr and filesize are long, so values beyond the int
         * range fit.
         */
        @Expose
        public long duration;
        @Expose
        public long fileid;
        @Expose
        public long seriesid;
        @Expose
        public String filepath;
        @Expose
        public String seriesname;
        @Expose
        public String imgpath;
        @Expose
        public long fileattr;
        @Expose
        public long filesize;
    }
}
