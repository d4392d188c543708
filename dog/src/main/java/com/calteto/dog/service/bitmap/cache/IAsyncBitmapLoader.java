/*
 * Contract for delivering bitmaps from an ordered set of drawables to a callback, either on a
 * background task or on the caller's thread. It also covers stepping forward and back, target size
 * and orientation settings, a load-time figure and cancelling pending work.
 */
package com.calteto.dog.service.bitmap.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.calteto.dog.service.callback.IOnResourceLoadedCallback;

public interface IAsyncBitmapLoader {
	void loadBitmapAsync(IOnResourceLoadedCallback<Bitmap> callback, Resources res);
	void getUpdatedBitmapNoAsync(IOnResourceLoadedCallback<Bitmap> callback, Resources res);
	void loadNextBitmap(IOnResourceLoadedCallback<Bitmap> callback, Resources res);
	void loadPreviousBitmap(IOnResourceLoadedCallback<Bitmap> callback, Resources res);
	long getAvgBitmapLoadTimeMillis();
	
	int getCurrentWidth(); 
	void setCurrentWidth(int currentWidth);
	int getCurrentHeight();
	void setCurrentHeight(int currentHeight);
	void setIsLandscape(boolean isLandscape);
	boolean isLandscape();
	void setParallax(boolean isParallax);
	
	void purgeCache();
}
