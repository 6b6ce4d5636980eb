package com.cyvolio.timealbum.a;

/**
 * Constants for a file list's display mode and the loading state of an item.
 */
public class CommonConstants {

    public interface ModeCodes {
        /** 文件列表的主模式 : 正常模式 */
        int MODE_NORMAL = 0;
        /** 文件列表的主模式 : 多选模式 */
        int MODE_MULTI_SELECT = 1;
    }

    /**
     * These are plain ints, so each value must stay distinct from the others.
     */
    public interface StateCodes {
        int GENERATING_THUMBNAIL = 5;// 正在生成缩略图
        int THUMBNAIL_FAILED = 4;// 从缩略图获取失败, 需要重新尝试
        int READY = 3;// 可以使用了
        int LOADING = 2;// 正在加载
        int UNINITIALIZED = 1;// 未初始化
    }

}
