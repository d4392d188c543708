/*
 * Holds the current drawing strategy and the flags that steer it; each draw call hands one frame
 * to that strategy, which advances its own animation state and, once finished, swaps itself back
 * to the default drawer and clears the animation flag. Strategies come from the factory as shared
 * single instances, so their progress persists between calls until restoreDefaultState resets it.
 */
package com.calteto.newyorkscrollpaper.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.newyorkscrollpaper.service.drawer.IBitmapDrawer;
import com.calteto.newyorkscrollpaper.service.effect.SwipeDirection;

public class BitmapDrawer
{
    private IBitmapDrawer drawer = null;
    private SwipeDirection direction = null;
    private boolean isImageLoading = false;
    private boolean isAnimationDrawing = false;

    private Canvas c = null;
    private Paint p = null;

    public BitmapDrawer()
    {
        drawer = BitmapDrawerFactory.getInstance().getBitmapDrawer(BitmapDrawerFactory.DEFAULT);
    }

    /**
     * Reaches only the drawer that is current at call time, so it must follow setDrawer to affect
     * a newly chosen animation.
     */
    public void setDrawStep(int step)
    {
        drawer.setDrawStep(step);
    }

    public SwipeDirection getDirection()
    {
        return direction;
    }

    public void setDirection(SwipeDirection direction)
    {
        this.direction = direction;
    }

    public IBitmapDrawer getDrawer()
    {
        return drawer;
    }

    public void setDrawer(IBitmapDrawer drawer)
    {
        this.drawer = drawer;
    }

    public boolean isImageLoading()
    {
        return isImageLoading;
    }

    public void setImageLoading(boolean isImageLoading)
    {
        this.isImageLoading = isImageLoading;
    }

    public boolean isAnimationDrawing()
    {
        return isAnimationDrawing;
    }

    public void setAnimationDrawing(boolean isAnimationDrawing)
    {
        this.isAnimationDrawing = isAnimationDrawing;
    }

    public void draw(Canvas c, Paint p, Bitmap bmp)
    {
        // Canvas and paint are kept so restoreDefaultState can pass them on; that call depends on
        // a prior draw, as both start null.
        this.c = c;
        this.p = p;

        drawer.draw(this, c, p, bmp);
    }

    public void restoreDefaultState()
    {
        drawer.restoreDefaultState(c, p);
        isAnimationDrawing = false;
        drawer = BitmapDrawerFactory.getInstance().getBitmapDrawer(BitmapDrawerFactory.DEFAULT);
    }
}
