package com.cyvolio.timealbum.ui.imageviewer;

import android.graphics.Rect;

import com.cyvolio.timealbum.dev.xl_file.XLFile;

import java.io.Serializable;

/**
 * Extends Serializable, so every field of an implementation must itself be serializable or
 * transient. Offsets here count from the start file.
 */
public interface ImageInfoInterface extends Serializable {
    // 判断是否能继续加载更多图片
    public boolean hasMoreImage();

    // 返回当前已经加载的图片数
    public int getCurrentLength();

    // 刷新列表
    public boolean refresh();

    /**
     * @param offset
     * @return 获取对应的文件
     */
    public XLFile getXLImage(int offset);

    /**
     * 记录当前滚动到的position，用于每张图全屏后的帧动画实现
     *
     * @param position 当前页position
     */
    public void pageScrolled(int position);

    /**
     * 返回对应相对于开始文件的offset文件的位置的Rect,用于幻灯片层叠时候的帧动画
     *
     * @param offset
     * @return 返回对应offset的文件位置绝对坐标
     */
    public Rect getViewRect(int offset);

    /**
     * 从哪张图片开始加载
     *
     * @return 返回从哪张图片加载的时候的偏移
     */
    public int getOffsetOfStartFile();
}
