package com.cyvolio.timealbum.nostra13.universalimageloader.cache.memory;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Interface for memory cache
 */
public interface MemoryCache {
	/**
	 * 将一个 bitmap 图片数据加入到缓存中
	 * 
	 * 返回是否保存成功
	 */
	boolean put(String key, Bitmap value);

	/**
	 * 返回某个 key 键值【对应该key 的 图片 url 地址】的一张 bitmap 位图缓存信息
	 * 没有的返回null
	 */
	Bitmap get(String key);

	/**
	 * 移除一张图片的 bitmap 缓存【根据对应的 key 来查找】
	 */
	Bitmap remove(String key);

	/**
	 * 返回当前图片的 循环的本地缓存 key 键值.
	 */
	Collection<String> keys();

	/**
	 * 清空所有图片的内存缓存
	 */
	void clear();
}
