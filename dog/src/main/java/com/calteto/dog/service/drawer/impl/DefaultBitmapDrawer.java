/*
 * Base drawer that paints the bitmap at its xPos, yPos offset with the given paint; effect
 * subclasses move yPos and override the empty hooks.
 */
package com.calteto.dog.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.dog.service.drawer.IBitmapDrawer;

public class DefaultBitmapDrawer implements IBitmapDrawer {
	protected int xPos = 0;
	protected int yPos = 0;
	
	@Override
	public void draw(BitmapDrawer bd, final Canvas c, final Paint p, final Bitmap bmp) {
		c.drawBitmap(bmp, xPos, yPos, p);		
	}

	@Override
	public void restoreDefaultState(Canvas c, Paint p) {
	}

	@Override
	public void setDrawStep(int step) {	
	}
}
