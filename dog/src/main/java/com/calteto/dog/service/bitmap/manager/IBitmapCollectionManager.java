package com.calteto.dog.service.bitmap.manager;

import android.graphics.Bitmap;

/**
 * This interface provides functionality for loading bitmaps and toggling among them.
 */
public interface IBitmapCollectionManager extends IBitmapManager {
	
	/**
	 * Moves to the next bitmap of the collection and returns it.
	 */
	Bitmap getNext();

	Bitmap getPrevious();

	Bitmap getUpdatedBitmap();
}
