/*
 * Contract for a per-frame drawing strategy: draw renders one frame and may swap the owning
 * BitmapDrawer's strategy, setDrawStep sets its pace, restoreDefaultState resets it.
 */
package com.calteto.newyorkscrollpaper.service.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.newyorkscrollpaper.service.drawer.impl.BitmapDrawer;

public interface IBitmapDrawer
{
    public void draw(BitmapDrawer bd, Canvas c, Paint p, Bitmap bmp);
    public void setDrawStep(int step);
    public void restoreDefaultState(Canvas c, Paint p);
}
