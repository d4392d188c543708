/*
 * Slides the bitmap off the screen edge in the swipe direction while an image loads. It then
 * brings the bitmap in from the opposite edge and reinstalls the default drawer once the offset is
 * back at zero.
 */
package com.calteto.dog.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.dog.service.effect.SwipeDirection;

public class BitmapSlideDrawer extends DefaultBitmapDrawer {
	private int dy = 0;
	private int step = 10;

	@Override
	public void draw(BitmapDrawer bd, final Canvas c, final Paint p, final Bitmap bmp) {

		int height = c.getHeight();
		// Recomputed each frame from the canvas height, so height 800 with step 10 moves 80 rows
		// per frame.
		dy = height / step;

		boolean isLoading = bd.isImageLoading();
		if (bd.getDirection() == SwipeDirection.UP) {
			if (isLoading && yPos > -height) {
				yPos -= dy;
			}

			if (!isLoading && yPos <= -height) {
				// Once off the top, the offset flips to below the screen. With height 805, -880
				// becomes 880, and that move plus ten more of 80 bring it to zero.
				yPos = -yPos;
			}

			// On the way back the last move stops at zero, even if the height changed the step.
			if (!isLoading && Math.abs(yPos)!= 0) {
				yPos -= yPos > 0 ? Math.min(dy, yPos) : dy;
			}

		} else {
			if (isLoading && yPos < height) {
				yPos += dy;
			}

			if (!isLoading && yPos >= height) {
				yPos = -yPos;
			}

			if (!isLoading && Math.abs(yPos) != 0) {
				yPos += yPos < 0 ? Math.min(dy, -yPos) : dy;
			}

		}

		super.draw(bd, c, p, bmp);

		if (Math.abs(yPos) == 0) {
			bd.setDrawer(BitmapDrawerFactory.getInstance().getBitmapDrawer(BitmapDrawerFactory.DEFAULT));
			bd.setAnimationDrawing(false);
		}
	}

	public void setDrawStep(int step) {
		if (step != 0) {
			this.step = step;
		}
	}
	
	@Override
	public void restoreDefaultState(Canvas c, Paint p) {
		yPos = 0;
	}
}
