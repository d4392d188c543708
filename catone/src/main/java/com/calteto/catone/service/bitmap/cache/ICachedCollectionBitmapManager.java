package com.calteto.catone.service.bitmap.cache;

import android.graphics.Bitmap;

/**
 * Extension of ICachedBitmapManager that describes collection capabilities
 *
 */
public interface ICachedCollectionBitmapManager extends ICachedBitmapManager {
	/**
	 * Returns the main image of the collection
	 * 
	 * @return
	 */
	public Bitmap getImage();
	/**
	 * Returns the next image in the collection
	 * 
	 * @return
	 */
	public Bitmap getNext();
	/**
	 * Returns the previous image in the collection
	 * 
	 * @return
	 */
	public Bitmap getPrevious();
	/**
	 * Returns an updated bitmap directly out of the cache.
	 * 
	 * @return
	 */
	public Bitmap getUpdatedBitmap();
	/**
	 * Determine whether this manager is currently loading the cache
	 * 
	 * @return
	 */
	public boolean isCacheLoading();
	
	/**
	 * Load every image of the collection into the cache now rather than on demand.
	 */
	public void forceLoadAll();
}
