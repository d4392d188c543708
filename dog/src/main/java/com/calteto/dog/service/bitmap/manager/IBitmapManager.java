package com.calteto.dog.service.bitmap.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * This interface provides functionality for loading bitmaps fitted to the current size.
 */
public interface IBitmapManager {
	
	/**
	 * Decodes the drawable and fits it to the current width and height, which must be set to
	 * non-zero values first.
	 */
	Bitmap loadAndFitBitmap(Resources res, int drawableId);
	
	
	int getCurrentWidth(); 
	void setCurrentWidth(int currentWidth);
	int getCurrentHeight();
	void setCurrentHeight(int currentHeight);
	void setIsLandscape(boolean isLandscape);
	boolean isLandscape();
	void setParallax(boolean isParallax);
	/**
	 * Only stored here; the shown loading code never reads it.
	 */
	boolean isParallax();
}
