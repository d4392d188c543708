/*
 * Holds the current animation strategy along with the loading flag, animation flag and direction
 * that strategies read and change while drawing. It starts with the default strategy. Callers set
 * the effect, direction and flags, then call draw once per frame, and a strategy hands the owner
 * back to the default when its effect ends. restoreDefaultState resets the strategy using the
 * canvas and paint kept from the last draw.
 */
package com.calteto.catone.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.catone.service.drawer.IBitmapDrawer;
import com.calteto.catone.service.effect.SwipeDirection;

public class BitmapDrawer {

    private IBitmapDrawer drawer = null;
    private SwipeDirection direction = null;
    private boolean isImageLoading = false;
    private boolean isAnimationDrawing = false;

    private Canvas c = null;
    private Paint p = null;

    public BitmapDrawer(){
        // Factory strategies are shared objects, so their animation state is shared by every
        // BitmapDrawer.
        this.drawer = BitmapDrawerFactory.getInstance().getBitmapDrawer(BitmapDrawerFactory.DEFAULT);
    }

    public void setDrawStep(int step) {
        this.drawer.setDrawStep(step);
    }

    public SwipeDirection getDirection() {
        return direction;
    }

    public void setDirection(SwipeDirection direction) {
        this.direction = direction;
    }

    public IBitmapDrawer getDrawer() {
        return drawer;
    }

    public void setDrawer(IBitmapDrawer drawer) {
        this.drawer = drawer;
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

    public void setAnimationDrawing(boolean isAnimationDrawing) {
        this.isAnimationDrawing = isAnimationDrawing;
    }

    public void draw(Canvas c, Paint p, Bitmap bmp){

        this.c = c;
        this.p = p;

        this.drawer.draw(this, c, p, bmp);

    }

    public void restoreDefaultState(){
        // Until draw has run once, the saved canvas and paint are still null.
        this.drawer.restoreDefaultState(c, p);
        this.isAnimationDrawing = false;
        this.drawer = BitmapDrawerFactory.getInstance().getBitmapDrawer(BitmapDrawerFactory.DEFAULT);
    }

}
