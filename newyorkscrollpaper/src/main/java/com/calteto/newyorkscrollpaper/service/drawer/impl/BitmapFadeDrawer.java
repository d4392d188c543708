/*
 * Fades the bitmap out while an image loads and back in afterwards by stepping the shared paint's
 * alpha, then hands the owner back to the default drawer.
 */
package com.calteto.newyorkscrollpaper.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapFadeDrawer extends DefaultBitmapDrawer
{
    private int subAlpha = 20;
    private int alpha = 255;

    @Override
    public void draw(BitmapDrawer bd, Canvas c, Paint p, Bitmap bmp)
    {
        // With subAlpha 20, alpha falls 235, 215, ... 15 and then holds, drawing nothing, as 15 is
        // not above 25; after loading it climbs from 15 back to exactly 255.
        if(bd.isImageLoading() && (alpha > subAlpha + 5))
        {
            alpha = alpha - subAlpha;
            p.setAlpha(alpha);
            super.draw(bd, c, p, bmp);
        }

        if(!bd.isImageLoading() && (alpha != 255))
        {
            alpha = alpha + subAlpha;
            p.setAlpha(alpha);
            super.draw(bd, c, p, bmp);
        }

        if(alpha == 255)
        {
            bd.setDrawer(BitmapDrawerFactory.getInstance().getBitmapDrawer(
                    BitmapDrawerFactory.DEFAULT));
            bd.setAnimationDrawing(false);
        }
    }

    public void setDrawStep(int step)
    {
        if(step != 0)
        {
            // Uses the current alpha: at 255, step 10 gives 25, which fades to 30 in nine frames.
            subAlpha = alpha / step;
        }
    }

    @Override
    public void restoreDefaultState(Canvas c, Paint p)
    {
        alpha = 255;
        p.setAlpha(alpha);
    }
}
