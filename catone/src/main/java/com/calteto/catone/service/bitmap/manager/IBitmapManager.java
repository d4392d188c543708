package com.calteto.catone.service.bitmap.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * Interface that describes the capabilities to perform basic operations on bitmap resources
 *
 */
public interface IBitmapManager {
	/**
	 * Is this a scrollable wallpaper
	 * 
	 * @return
	 */
	boolean isParallax();
	/**
	 * Set whether this should be scrollable
	 * 
	 * @param isWallpaperScrollable
	 */
	void setParallax(boolean isWallpaperScrollable);
	/**
	 * Gets the width of the viewing area
	 * 
	 * @return
	 */
	int getCurrentWidth();
	/**
	 * Set the width of the viewing area
	 * 
	 * @param currentWidth
	 */
	void setCurrentWidth(int currentWidth);
	/**
	 * Get the height of the viewing area
	 * 
	 * @return
	 */
	int getCurrentHeight();
	/**
	 * Set the height of the viewing area
	 * @param currentHeight
	 */
	void setCurrentHeight(int currentHeight);
	/**
	 * Set whether this is being viewed in landscape
	 * 
	 * @param isLandscape
	 */
	void setIsLandscape(boolean isLandscape);
	/**
	 * Is this being viewed in landscape
	 * 
	 * @return
	 */
	boolean isLandscape();
	
	/**
	 * Loads and resizes/crops the bitmap based on the current width and height
	 * 
	 * @param res
	 * @param resourceId
	 * @return
	 */
	Bitmap loadAndFitBitmap(Resources res, int resourceId);
}
