/*
 * Holds the constants for querying the Android media store for images and videos during auto
 * backup. Each column list asks for the same six fields, and both sort orders go by row id
 * ascending, so images and videos come back in insertion order with the same shape of row.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.provider.MediaStore;

public interface AutoBackupQueryContstant {
    interface QUERY_PARAMS {

        /**
         * The order of these columns fixes each column's cursor index, so reordering them moves
         * the index at which every field is read.
         */
        String[] ImageQueryColums = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE };
        String[] VideoQueryColums = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE };

        String ImageQueryAscOrder = MediaStore.Images.Media._ID + " ASC ";
        String VideoQueryAscOrder = MediaStore.Video.Media._ID + " ASC ";

    }
    /**
     * These are plain type labels that sit outside the query parameters.
     */
    String FILE_TYPE_IMAGE ="Image";
    String FILE_TYPE_MUSIC="Music";
    String FILE_TYPE_VIDEO="Video";
}
