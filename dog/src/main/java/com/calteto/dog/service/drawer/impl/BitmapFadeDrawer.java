/*
 * Fades the bitmap out while an image loads and back in afterwards, then reinstalls the default
 * drawer.
 */
package com.calteto.dog.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapFadeDrawer extends DefaultBitmapDrawer {
	private int subAlpha = 20;
	private int alpha = 255;

	public void draw(BitmapDrawer bd, final Canvas c, final Paint p, final Bitmap bmp) {

		// With the default 20, alpha drops from 255 to 15 in twelve steps, because 15 fails the
		// floor test; twelve climbs then restore exactly 255.
		if (bd.isImageLoading() && alpha > subAlpha + 5) {
			alpha -= subAlpha;
			p.setAlpha(alpha);
			super.draw(bd, c, p, bmp);
		}

		if (!bd.isImageLoading() && alpha != 255) {
			alpha += subAlpha;
			p.setAlpha(alpha);
			super.draw(bd, c, p, bmp);
		}

		if (alpha == 255) {
			bd.setDrawer(BitmapDrawerFactory.getInstance()
					.getBitmapDrawer(BitmapDrawerFactory.DEFAULT));
			bd.setAnimationDrawing(false);
		}
	}
	
	public void setDrawStep(int step) {
		if(step != 0) {
			// Uses the current alpha, so step 10 at full alpha gives 25.
			subAlpha = alpha / step;
		}
	}	
	
	@Override
	public void restoreDefaultState(Canvas c, Paint p) {
		alpha = 255;
		p.setAlpha(alpha);
	}
}
