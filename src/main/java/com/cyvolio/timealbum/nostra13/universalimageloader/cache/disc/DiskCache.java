package com.cyvolio.timealbum.nostra13.universalimageloader.cache.disc;

import android.graphics.Bitmap;

import com.cyvolio.timealbum.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for disk cache. Defined main methods for caching {@link Bitmap bitmaps} on disk.
 * 一个使用磁盘缓存的接口，定义了在磁盘缓存的 bitmap 的方法
 */
public interface DiskCache {
	/**
	 * 获取 图片的 磁盘缓存目录
	 */
	File getDirectory();

	/**
	 * 返回一个图片下载的本地 url 地址
	 * 如果缓存中不存在，返回null
	 * @param imageUri 图片地址
	 *            Original image URI
	 * @return {@link File} of cached image or null if such image non-exist
	 */
	File get(String imageUri);

	/**
	 * 根据图片的 url 将其 bitmap 缓存
	 * 
	 * @param imageUri 图片的url地址
	 * @param bitmap 图片的位图信息
	 * @return <b>true</b> - 如果图片保存成功; <b>false</b> - 如果图片保存失败
	 *         <p>
	 * @throws IOException
	 *             if input stream can't be read or file can't be written
	 */
	boolean save(String imageUri, Bitmap bitmap) throws IOException;

	/**
	 * 根据图片的 url 将其 bitmap 缓存
	 * 
	 * @param imageUri 图片的url地址
	 * @param imageStream 图片流
	 * @param listener 一个 {@link IoUtils.CopyListener}  对象
	 * @return <b>true</b> - 如果图片保存成功; <b>false</b> - 如果图片保存失败
	 * @throws IOException
	 *             if input stream can't be read or file can't be written
	 */
	boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

	/**
	 * 根据特定的 图片的 url 地址移除这个图片的 bitmap
	 * @param imageUri 图片的url地址
	 * *
	 * @return <b>true</b> - 移除成功; <b>false</b> - 移除失败
	 */
	boolean remove(String imageUri);

	/** 结束磁盘缓存，如关闭磁盘cache 的文件, databases 等
	 * 
	 * */
	void close();

	/** 清空磁盘缓存目录 */
	void clear();
}
