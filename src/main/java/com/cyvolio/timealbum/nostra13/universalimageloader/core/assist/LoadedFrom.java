package com.cyvolio.timealbum.nostra13.universalimageloader.core.assist;

/**
 * Set of image load sources<br />
 * image load sources set
 */
public enum LoadedFrom {
	/** Image is loaded from Internet */
	NETWORK,
	/** Image is loaded from disk cache */
	DISC_CACHE,
	/** Image is loaded from memory cache */
	MEMORY_CACHE
}
