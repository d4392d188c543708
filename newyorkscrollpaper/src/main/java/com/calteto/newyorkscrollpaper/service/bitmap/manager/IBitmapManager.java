/*
 * Holds the target width, height, landscape flag and parallax flag that shape loading, and loads a
 * drawable resource by id as a bitmap fitted to those settings.
 */
package com.calteto.newyorkscrollpaper.service.bitmap.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;

public interface IBitmapManager {
	public boolean isParallax();
	public void setParallax(boolean isParallax);
	public int getCurrentWidth();
	public void setCurrentWidth(int currentWidth);
	public int getCurrentHeight();
	public void setCurrentHeight(int currentHeight);
	public void setIsLandscape(boolean isLandscape);
	public boolean isLandscape();
	public Bitmap loadAndFitBitmap(Resources res, int id );
}
