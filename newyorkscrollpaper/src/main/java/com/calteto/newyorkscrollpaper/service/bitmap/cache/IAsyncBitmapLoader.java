/*
 * Declares a loader that hands bitmaps from a list of drawables to a callback, either on the
 * calling thread or through a background task. It steps forward and backward through that list,
 * forwards the target size, orientation and parallax settings, reports a load time and cancels
 * pending work through purgeCache.
 */
package com.calteto.newyorkscrollpaper.service.bitmap.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.calteto.newyorkscrollpaper.service.callback.IOnResourceLoadedCallback;

public interface IAsyncBitmapLoader {
	public long getAvgBitmapLoadTimeMillis();
	public void getUpdatedBitmapNoAsync(IOnResourceLoadedCallback<Bitmap> callback, Resources res);
	public void loadBitmapAsync(IOnResourceLoadedCallback<Bitmap> callback,Resources res);
	public void loadNextBitmap(IOnResourceLoadedCallback<Bitmap> callback, Resources res);
	public void loadPreviousBitmap(IOnResourceLoadedCallback<Bitmap> callback, Resources res);
	public int getCurrentWidth();
	public void setCurrentWidth(int currentWidth);
	public int getCurrentHeight();
	public void setCurrentHeight(int currentHeight);
	public void setIsLandscape(boolean isLandscape);
	public boolean isLandscape();
	public void purgeCache();
	public void setParallax(boolean isParallax);
}
