/*
 * Builds thumbnail paths from a file path by inserting a ".Thumbs" directory after the fourth
 * slash-separated segment and appending a min or full jpg suffix tagged with the size. Both public
 * helpers delegate to buildThumbPath.
 */
package com.cyvolio.timealbum.dev.xl_file.a;

/**
 * thumb文件路径有固定的规则，由此生成
 */
public class ThumbPaths {

    /**
     * 获取文件原图的路径
     */
    public static String fullThumbPath(String path,long size){
        return buildThumbPath(false, path, size);
    }

    /**
     * 获取文件缩略图的路径
     */
    public static String minThumbPath(String path,long size){
        return buildThumbPath(true,path,size);
    }

    public static String buildThumbPath(boolean minUrl, String path, long size) {
        String splits[] = path.split("/");//linux文件路径用/，allapp 的path如果是作为key或者网络路径，也建议用/
        //插入.Thumbs
        if (splits.length <= 4) {
            return "";
        }

        // The array is as long as splits, so the segments from index 4 on shift right by one and
        // the last one drops out here, to return as the file name. For example, "/a/b/c/d.jpg"
        // with size 100 and minUrl true gives "/a/b/c/.Thumbs/d.jpg_min_100.jpg".
        String[] newSplits = new String[splits.length];
        newSplits[0] = splits[0];
        newSplits[1] = splits[1];
        newSplits[2] = splits[2];
        newSplits[3] = splits[3];
        newSplits[4] = ".Thumbs";
        for (int i = 5; i < newSplits.length; i++) {
            newSplits[i] = splits[i - 1];
        }

        StringBuilder builder1 = new StringBuilder();
        for (int i = 0; i < newSplits.length; i++) {
            builder1.append(newSplits[i]).append("/");
        }

        builder1.append(minUrl ? String.format("%s_min_%d.jpg", splits[splits.length - 1], size)
                : String.format("%s_full_%d.jpg", splits[splits.length - 1], size));

        return builder1.toString();
    }

}
