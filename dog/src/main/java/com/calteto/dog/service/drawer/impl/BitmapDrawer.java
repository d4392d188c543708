/*
 * Keeps the current drawing strategy, which starts as the factory default, plus the loading,
 * animation and direction flags that strategies read each frame. A finished effect uses these
 * setters to put the default back. The strategies are the factory's single shared instances, so
 * their progress state is shared by every BitmapDrawer.
 */
package com.calteto.dog.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.dog.service.drawer.IBitmapDrawer;
import com.calteto.dog.service.effect.SwipeDirection;

public class BitmapDrawer {
	private IBitmapDrawer drawer = null;
	private SwipeDirection direction = null;
	private boolean isImageLoading = false;
	private boolean isAnimationDrawing = false;

	private Canvas c = null;
	private Paint p = null;

	/**
	 * Goes to whichever strategy is installed now, so call it after setDrawer; on the default
	 * strategy it does nothing.
	 */
	public void setDrawStep(int steps) {
		drawer.setDrawStep(steps);
	}

	public BitmapDrawer() {
		drawer = BitmapDrawerFactory.getInstance().getBitmapDrawer(
				BitmapDrawerFactory.DEFAULT);
	}

	public SwipeDirection getDirection() {
		return this.direction;
	}

	public void setDirection(SwipeDirection p) {
		this.direction = p;
	}

	public IBitmapDrawer getDrawer() {
		return drawer;
	}

	public void setDrawer(IBitmapDrawer p) {
		this.drawer = p;
	}

	public boolean isImageLoading() {
		return isImageLoading;
	}

	public void setImageLoading(boolean isImageLoading) {
		this.isImageLoading = isImageLoading;
	}

	public boolean isAnimationDrawing() {
		return isAnimationDrawing;
	}

	public void setAnimationDrawing(boolean animationDrawing) {
		this.isAnimationDrawing = animationDrawing;
	}

	public void draw(final Canvas c, final Paint p, final Bitmap bmp) {
		// Kept so restoreDefaultState can later reset the same paint and canvas without arguments.
		this.c = c;
		this.p = p;
		drawer.draw(this, c, p, bmp);
	}

	public void restoreDefaultState() {
		drawer.restoreDefaultState(c, p);
		isAnimationDrawing = false;
		drawer = BitmapDrawerFactory.getInstance().getBitmapDrawer(
				BitmapDrawerFactory.DEFAULT);
	}
}
