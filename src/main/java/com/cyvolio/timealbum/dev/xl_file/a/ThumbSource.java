package com.cyvolio.timealbum.dev.xl_file.a;

/**
 * 拥有缩略图的文件
 */
public interface ThumbSource extends UrlProvider{
}
