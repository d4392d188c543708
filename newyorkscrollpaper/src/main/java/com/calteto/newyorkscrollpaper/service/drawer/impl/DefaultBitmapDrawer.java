/*
 * Draws the bitmap unchanged at the stored offset with the given paint; subclasses animate by
 * changing yPos and calling this draw, while setDrawStep and restoreDefaultState do nothing here.
 */
package com.calteto.newyorkscrollpaper.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.newyorkscrollpaper.service.drawer.IBitmapDrawer;

public class DefaultBitmapDrawer implements IBitmapDrawer
{
    protected int xPos = 0;
    protected int yPos = 0;

    @Override
    public void draw(BitmapDrawer bd, Canvas c, Paint p, Bitmap bmp)
    {
        c.drawBitmap(bmp, xPos, yPos, p);
    }

    public void setDrawStep(int step)
    {
    }

    @Override
    public void restoreDefaultState(Canvas c, Paint p)
    {
    }
}
