/*
 * Extends the bitmap manager with getters for the current, next and previous bitmap of a
 * collection.
 */
package com.calteto.newyorkscrollpaper.service.bitmap.manager;

import android.graphics.Bitmap;

public interface IBitmapCollectionManager extends IBitmapManager {
	public Bitmap getUpdatedBitmap();
	public Bitmap getNext();	
	public Bitmap getPrevious();
}
