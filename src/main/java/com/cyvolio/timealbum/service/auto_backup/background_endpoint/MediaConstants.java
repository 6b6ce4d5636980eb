/*
 * Holds the media type labels and the column list and sort order used for MediaStore queries.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

public interface MediaConstants {
    String VIDEO_TYPE = "Video";
    String IMAGE_TYPE = "Image";
    String MUSIC_TYPE = "Music";

    /**
     * MediaStore 查询用的列名和排序
     */
    interface MediaQuery {
        /**
         * Both projections list the same six columns in the same order, so cursor column indices 0
         * to 5 match whichever one is used.
         */
        String[] FILE_PROJECTION = new String[]{
                "_data", "date_modified", "bucket_id",
                "bucket_display_name", "_id",
                "_size"};

        String[] FILE_PROJECTION_ALT = new String[]{
                "_data", "date_modified", "bucket_id",
                "bucket_display_name", "_id",
                "_size"
        };

        /**
         * sort by id as default
         */
        String SORT_BY_ID_DEFAULT = "_id ASC ";

        /**
         * Same text as SORT_BY_ID_DEFAULT: ascending by _id.
         */
        String SORT_BY_ID = "_id ASC ";
    }
}
