package com.calteto.dog.service.bitmap.cache;

import com.calteto.dog.service.bitmap.manager.IBitmapManager;

/**
 * This interface provides functionality for loading bitmaps with cache.
 */
public interface ICachedBitmapManager extends IBitmapManager {

	/**
	 * Purge cache.
	 */
	void purgeCache();

}
