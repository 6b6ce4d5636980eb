package com.cyvolio.timealbum.dev.xl_file.new_impl;

/**
 * Maps an image path on the device to the path of its small or full-size thumbnail under
 * ".Thumbs".
 */
public class MinFullPathUtil {
	public static String calculateLargeImagePath(String path, long fileSize) {
        return getImageDiskPath(false, path, fileSize);
    }

    public static String calculateMinImagePath(String path, long fileSize) {
        return getImageDiskPath(true, path, fileSize);
    }


    /**
     * /mnt/sda1/sata.partition/album/20131219/20131219_094352.jpg
     * ->/mnt/sda1/sata.partition/.Thumbs/album/20131219/20131219_094352.jpg_min_1111.jpg
     * @param mintype true for the small thumbnail, false for the full-size one
     * @param image_path path of the image on the device
     * @param filesize size of the image file
     * @return thumbnail path, or "" if the path is too short
     */

    public static String getImageDiskPath(boolean mintype, String image_path, long filesize)  {
        String _path;

        // A leading '/' gives an empty first segment: "/mnt/sda1/sata.partition/album/x.jpg"
        // splits into 6 parts, the first being "". Trailing empty segments are dropped.
        String[] _array = image_path.split("/");
        String min_path;
        // Paths that split into 4 or fewer segments get no thumbnail path and yield "".
        if (_array.length > 4) {
            String[] _temp = new String[_array.length];
            _temp[0] = _array[0];
            _temp[1] = _array[1];
            _temp[2] = _array[2];
            _temp[3] = _array[3];
            // ".Thumbs" goes after the first four segments, so for a leading '/' it sits directly
            // under the third directory level.
            _temp[4] = ".Thumbs";
            // Every segment from index 4 shifts up by one to make room for ".Thumbs". The last
            // one, the file name, falls off the end of _temp and is re-added in the format below.
            for (int i = 5; i < _temp.length; i++) {
                _temp[i] = _array[i - 1];
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Each part gets a trailing '/', so with the leading "" the result starts with '/' and
            // ends ready for the file name.
            for (int i = 0; i < _temp.length; i++) {
                stringBuilder.append(_temp[i]).append("/");
            }

            if (mintype) {  //如果定义为"min"的话
                // Example: "20131219_094352.jpg" with filesize 1111 gives
                // "20131219_094352.jpg_min_1111.jpg".
                min_path = stringBuilder.append(String.format("%s_min_%d.jpg", _array[_array.length - 1], filesize)).toString();
            } else {
                // Same naming as the small thumbnail, with "_full_" in place of "_min_".
                min_path = stringBuilder.append(String.format("%s_full_%d.jpg", _array[_array.length - 1], filesize)).toString();
            }
            _path = min_path;
        }else{
            _path = "";
        }

        return _path;
    }

}
