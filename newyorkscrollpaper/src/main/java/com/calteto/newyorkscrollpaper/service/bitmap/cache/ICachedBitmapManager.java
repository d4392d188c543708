/*
 * Adds cache purging to the contract for loading and fitting bitmaps.
 */
package com.calteto.newyorkscrollpaper.service.bitmap.cache;

import com.calteto.newyorkscrollpaper.service.bitmap.manager.IBitmapManager;

public interface ICachedBitmapManager extends IBitmapManager {
	public void purgeCache();
}
