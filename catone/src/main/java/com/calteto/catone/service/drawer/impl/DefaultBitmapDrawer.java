/*
 * Base strategy that draws the bitmap at a stored offset with no effect; its step and reset
 * methods do nothing. The effect subclasses adjust the paint, canvas or offset before calling its
 * draw.
 */
package com.calteto.catone.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.catone.service.drawer.IBitmapDrawer;

public class DefaultBitmapDrawer implements IBitmapDrawer {

    protected int xPos = 0;
    protected int yPos = 0;

    @Override
    public void draw(BitmapDrawer bd, Canvas c, Paint p, Bitmap bmp) {
        c.drawBitmap(bmp, this.xPos, this.yPos, p);
    }

    @Override
    public void restoreDefaultState(Canvas c, Paint p) {}

    @Override
    public void setDrawStep(int step) {}
}
