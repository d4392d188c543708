package com.calteto.dog.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.dog.service.effect.SwipeDirection;

/**
 * Turns the canvas in rotateAmmount increments, holding at 180 degrees while loading and finishing
 * at a full turn.
 */
public class BitmapRotationDrawer extends DefaultBitmapDrawer {
	private int degrees = 0;
	private int rotateAmmount = 10;

	public void draw(BitmapDrawer bd, final Canvas c, final Paint p, final Bitmap bmp) {		

		// Hold at half a turn until loading ends; the check needs degrees to hit 180 exactly.
		if (!bd.isImageLoading() || Math.abs(degrees) != 180) {
			if (bd.getDirection() == SwipeDirection.UP) {
				degrees += rotateAmmount;
				c.rotate(-degrees);
				super.draw(bd, c, p, bmp);
			} else {
				degrees -= rotateAmmount;
				c.rotate(-degrees);
				super.draw(bd, c, p, bmp);
			}
		}

		// A full turn in either direction ends the effect.
		if (Math.abs(degrees) == 360) {
			degrees = 0;
			bd.setDrawer(BitmapDrawerFactory.getInstance()
					.getBitmapDrawer(BitmapDrawerFactory.DEFAULT));
			bd.setAnimationDrawing(false);
		}
	}

	public void setDrawStep(int step) {
		if (step != 0) {
			// Integer division first, so Math.round changes nothing; step 7 gives 25, then 25 plus
			// 180 % 25 (5) makes 30. The amount must divide 180, or the turn never stops on 180 and
			// 360: step 8 gives 22 plus 4, 26, raised to 30.
			rotateAmmount = Math.round(180 / step);
			rotateAmmount += 180 % rotateAmmount;
			while (180 % rotateAmmount != 0) {
				rotateAmmount++;
			}
		}
	}	
	
	@Override
	public void restoreDefaultState(Canvas c, Paint p) {
		degrees = 0;
	}
}
