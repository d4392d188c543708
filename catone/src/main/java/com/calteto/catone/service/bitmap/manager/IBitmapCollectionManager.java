package com.calteto.catone.service.bitmap.manager;

import android.graphics.Bitmap;

/**
 * Extends the IBitmapManager with the capabilities of viewing a collection
 *
 */
public interface IBitmapCollectionManager extends IBitmapManager {
	/**
	 * get the next image
	 * 
	 * @return
	 */
	public Bitmap getNext();
	/**
	 * get the previous image
	 * 
	 * @return
	 */
	public Bitmap getPrevious();	
	/**
	 * Gets an updated bitmap
	 * 
	 * @return
	 */
	public Bitmap getUpdatedBitmap();
}
