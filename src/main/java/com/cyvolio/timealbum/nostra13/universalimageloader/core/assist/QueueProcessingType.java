package com.cyvolio.timealbum.nostra13.universalimageloader.core.assist;

/**
 * Defines queue type for processing tasks.<br />
 * 队列队列类型
 */
public enum QueueProcessingType {

	/**
	 * All files will be processed in FIFO (first in - first out) order.<br />
	 * 按照先进先出的顺序处理
	 */
	FIFO,

	/**
	 * All files will be processed in LIFO (last in - first out) order. Of course, if files are cached then they will be
	 * loaded and displayed immediately.<br />
	 * Can realize some logic of loading images. E.g., if user opens the list of files then first of all should be loaded
	 * files which user's see. For this purpose he should pass LIFO processing type and call
	 * {@link com.nostra13.universalimageloader.core.ImageLoader#handleSlowNetwork(boolean)} in his
	 * {@link android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)}
	 * implementation.<br />
	 * 按照后进先出的方式进行。实现些复杂逻辑，例如：如果一个用户打开了一个ListView一样，那么这时显示可见的图片用户可以看见^
	 * 需要结合
	 * {@link com.nostra13.universalimageloader.core.ImageLoader#handleSlowNetwork(boolean)}
	 * 
	 */
	LIFO
}
