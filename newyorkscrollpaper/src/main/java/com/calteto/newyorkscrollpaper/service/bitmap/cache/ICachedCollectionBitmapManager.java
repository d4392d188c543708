/*
 * Extends the purgeable bitmap manager with stepping through a collection of bitmaps, a forced
 * full load and a query for whether loading is in progress.
 */
package com.calteto.newyorkscrollpaper.service.bitmap.cache;

import android.graphics.Bitmap;

public interface ICachedCollectionBitmapManager extends ICachedBitmapManager {
	public void forceLoadAll();
	public boolean isCacheLoading();
	public Bitmap getNext();
	public Bitmap getUpdatedBitmap();
	public Bitmap getPrevious();
	public Bitmap getImage();
}
