/*
 * Strategy for drawing one bitmap frame; implementations read the owning BitmapDrawer's flags, may
 * swap its strategy, and reset their own effect state.
 */
package com.calteto.dog.service.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.dog.service.drawer.impl.BitmapDrawer;

public interface IBitmapDrawer {
	public void draw(BitmapDrawer drawer, final Canvas c, final Paint p, final Bitmap bitmap);
	public void restoreDefaultState(Canvas c, Paint p);
	public void setDrawStep(int step);
}
