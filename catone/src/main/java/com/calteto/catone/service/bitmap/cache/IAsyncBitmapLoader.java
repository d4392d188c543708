package com.calteto.catone.service.bitmap.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.calteto.catone.service.callback.IOnResourceLoadedCallback;

/**
 * Interface that defines capabilities for loading bitmaps asynchronously
 * 
 *
 */
public interface IAsyncBitmapLoader {
	/**
	 * Get the average bitmap load time in milliseconds
	 * 
	 * @return
	 */
	long getAvgBitmapLoadTimeMillis();
	
	/**
	 * Get an updated bitmap and return the data to the callback.
	 * This version does not leverage asynch, but will execute on the same
	 * thread that it was called.
	 * 
	 * @param callback
	 * @param res
	 */
	void getUpdatedBitmapNoAsync(IOnResourceLoadedCallback<Bitmap> callback, 
			Resources res);
	
	/**
	 * Load the bitmap asynchronously
	 * 
	 * @param callback
	 * @param res
	 */
	void loadBitmapAsync(IOnResourceLoadedCallback<Bitmap> callback, 
			Resources res);

	/**
	 * Load the next bitmap
	 * 
	 * @param callback
	 * @param res
	 */
	void loadNextBitmap(IOnResourceLoadedCallback<Bitmap> callback, Resources res);
	
	/**
	 * Load the previous bitmap
	 * 
	 * @param callback
	 * @param res
	 */
	void loadPreviousBitmap(IOnResourceLoadedCallback<Bitmap> callback, Resources res);
	
	/**
	 * Get the current set width of the resulting/cached bitmaps
	 * 
	 * @return
	 */
	int getCurrentWidth();
	
	/**
	 * Set the current width of the resulting/cached bitmaps
	 * 
	 * @param currentWidth
	 */
	void setCurrentWidth(int currentWidth);
	
	/**
	 * Get the current set height of the resulting/cached bitmaps
	 * 
	 * @return
	 */
	int getCurrentHeight();
	
	/**
	 * Set the current height of the resulting/cached bitmaps
	 * 
	 * @param currentHeight
	 */
	void setCurrentHeight(int currentHeight);
	
	/**
	 * Orientation flag forwarded to the bitmap manager, where it decides between fitting and
	 * cropping a wider-than-tall view.
	 */
	void setIsLandscape(boolean isLandscape);
	boolean isLandscape();
	
	/**
	 * Cancel any outstanding load work
	 */
	void purgeCache();
	
	/**
	 * Set whether this wallpaper should be scrollable or not
	 * 
	 * @param isWallpaperScrollable
	 */
	void setParallax(boolean isWallpaperScrollable);
}
