/*
 * Contract for a bitmap manager that also holds a cache which callers can purge.
 */
package com.calteto.catone.service.bitmap.cache;

import com.calteto.catone.service.bitmap.manager.IBitmapManager;

public interface ICachedBitmapManager extends IBitmapManager {
	/**
	 * Purge the cache.
	 */
	public void purgeCache();
	
}
