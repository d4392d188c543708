package com.calteto.dog.service.bitmap.cache;

import android.graphics.Bitmap;

/**
 * This interface provides functionality for loading bitmaps with cache and toggling among them.
 */
public interface ICachedCollectionBitmapManager extends ICachedBitmapManager {
	
	/**
	 * Returns the bitmap at the current position.
	 */
	Bitmap getImage();

	Bitmap getNext();

	Bitmap getPrevious();

	Bitmap getUpdatedBitmap();
	
	/**
	 * Loads every bitmap of the collection into the cache.
	 */
	void forceLoadAll();
	
	boolean isCacheLoading();
}
