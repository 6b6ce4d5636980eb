package com.cyvolio.timealbum.nostra13.universalimageloader.core.assist;

/**
 * Defines image scale types for decoding images.
 * 定义图像编码等比
 */
public enum ImageScaleType {

	/**
	 * do not scale , keep the original size,may cause OOM
	 * 不缩放，原值，可能产生OOM
	 */
	NONE,

	/**
	 * do scale, but auto judge whether cause OOM， but may take more time ,  may cause OutOfMemoryError(OOM)
	 * 缩放， 但是自动判断是否原值会产生OOM，但是这样比较耗时 如果飘尾图片会产生OOM
	 */
	NONE_SAFE,

	/**
	 * <b>/sɒmpl'saiz/</b> Image will be scaled with "power of 2" scale factor. E.g.:<br />
	 * image size = 96x96, ImageView size = 100x100 -> scale = 1 (if
	 * scaleType = <b>IN_SAMPLE_INT</b> - 96x96 px will be loaded into memory)<br />
	 * image size = 96x96, ImageView size = 50x50 -> scale = 2 (if
	 * scaleType = <b>IN_SAMPLE_INT</b> - 48x48 px will be loaded into memory)<br />
	 * image size = 96x96, ImageView size = 40x40 -> scale = 4 (if
	 * scaleType = <b>IN_SAMPLE_INT</b> - 24x24 px will be loaded into memory)
	 * 
	 * <p>
	 * 用"power of 2"等比设置image大小，e.g.: 原图为96px ImageView是100那么这时设置原图显示,96
	 * ImageView是50那么这时设置原图的1/2，48，
	 * ImageView的40，那么原图的1/4，24。
	 * For <b>GridView</b> (scrolling list) it
	 * uses the same scale as for previous item.
	 * </p>
	 * 类似GridView（可滚动的控件），用的和前一个元素一样的等比.
	 */
	IN_SAMPLE_POWER_OF_2,

	/**
	 * <b>/sɒmpl'ɪnt/</b> Image will be scaled with "integer multiples" scale factor. E.g.:<br />
	 * image size = 96x96, ImageView size = 100x100 -> scale = 1 (if
	 * scaleType = <b>IN_SAMPLE_INT</b> - 96x96 px will be loaded into memory)<br />
	 * image size = 96x96, ImageView size = 50x50 -> scale = 2 (if
	 * scaleType = <b>IN_SAMPLE_INT</b> - 48x48 px will be loaded into memory)<br />
	 * image size = 96x96, ImageView size = 40x40 -> scale = 2 (if
	 * scaleType = <b>IN_SAMPLE_INT</b> - 48x48 px will be loaded into memory)
	 * 
	 * <p>
	 * 用 "integer multiples"等比设置image大小，e.g.:
	 * 原图为96px ImageView是100那么这时设置原图显示,96 ImageView是50那么这时设置原图的1/2，48，
	 * ImageView的40，那么原图的1/2，48.
	 * For <b>GridView</b> (scrolling list) it uses the same scale as for previous item.
	 * </p>
	 * GridView（可滚动的控件），用的和前一个元素一样的等比.
	 */
	IN_SAMPLE_INT,

	/**
	 * Image will be scaled to fit required size. Scale type may be other then "power of 2" (depends on image size and
	 * target size). Images loaded with this scale type ignore
	 * {@linkplain com.nostra13.universalimageloader.core.DisplayImageOptions.Builder#cacheInMemory(boolean)
	 * cacheInMemory} option. They will be cached in memory only for time of current View usage. If you're using
	 * {@link com.cyvolio.timealbum.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer} then images
	 * will be recycled after fade-in (which is fine because images can be loaded from disk/network quite
	 * fast).<br />
	 * <b>This scale type doesn't work:</b>
	 * <ul>
	 * <li>
	 * with GridView recycling.</li>
	 * <li>
	 * if view reusing happens.</li>
	 * </ul>
	 * Keep in mind:
	 * <ul>
	 * <li>every image will be drawn in memory</li>
	 * <li>there will be no images in both memory cache and disk cache if you close your Activity</li>
	 * </ul>
	 * 
	 * <p>
	 * 图像会被缩放来匹配实际的大小。缩放类型可以是与"power of 2"不同的（取决于图像大小和目标大小）。用这种缩放类型的图像加载忽略了
	 * {@linkplain com.nostra13.universalimageloader.core.DisplayImageOptions.Builder#cacheInMemory(boolean)
	 * cacheInMemory} 选项 。他们可以被缓存到内存里知道当前view的使用结束，如果你用了
	 * {@link com.cyvolio.timealbum.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer}
	 * ， image在淡入后可以被回收。（这很好，因为images可以快速的从网络或者磁盘中加载）.<br />
	 * <b>这种缩放类型不工作如果:</b>
	 * GridView回收了， view在重用。
	 * 缓存机制：（1） 每一张图会被绘制到内存中。（2）内存和磁盘中都不会有images如果关闭了当前的activity。
	 * 
	 * </p>
	 */
	EXACTLY,

	/**
	 * Image will be scaled exactly to required size. A new scaled difference of original image will be created. Scale
	 * type may be different to "power of 2" (depends on image size and target size). Images loaded with this
	 * scale type ignore {@linkplain com.nostra13.universalimageloader.core.DisplayImageOptions.Builder#cacheInMemory(boolean)
	 * cache option}. They will be cached in memory only for time of current View usage.<br />
	 * <b>This scale type doesn't work:</b>
	 * <ul>
	 * <li>
	 * with GridView recycling.</li>
	 * <li>
	 * if view reusing happens.</li>
	 * </ul>
	 * Keep in mind:
	 * <ul>
	 * <li>every image will be drawn in memory</li>
	 * <li>there will be no images in both memory cache and disk cache if you close your Activity</li>
	 * </ul>
	 * 
	 * <P>
	 * 这将严格缩放到的所需的大小 。新建了原始差异的图像比例。 比例类型可能有所不同到"power of 2" （根据图像大小和目标尺寸) 。
	 * Images使用此选项比例类型负载cache
	 * option}. 只有在当前视图使用的时间才可以用缓存 。<br />
	 * <b>这种缩放类型不工作如果:</b>
	 * <ul>
	 * <li>
	 * GridView回收了</li>
	 * <li>
	 * view被重用。</li>
	 * </ul>
	 * Keep in mind:
	 * <ul>
	 * <li>每一个image都会被绘制到内存中</li>
	 * <li>内存和磁盘缓存都不存储如果你关闭当前的activity</li>
	 * </ul>
	 * 
	 * </P>
	 */
	EXACTLY_STRETCHED;
}
