/*
 * Slides the bitmap vertically by moving the inherited yPos: off the screen while an image loads,
 * then in from the opposite edge once loading ends, returning the owner to the default drawer when
 * yPos is back at zero.
 */
package com.calteto.newyorkscrollpaper.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.newyorkscrollpaper.service.effect.SwipeDirection;

public class BitmapSlideDrawer extends DefaultBitmapDrawer
{
    private int dy = 0;
    private int step = 10;

    @Override
    public void draw(BitmapDrawer bd, Canvas c, Paint p, Bitmap bmp)
    {
        int height = c.getHeight();
        // Recomputed every frame from the canvas height, so a size change alters the pace
        // mid-slide.
        dy = height / step;
        boolean isImageLoading = bd.isImageLoading();

        if(bd.getDirection() == SwipeDirection.UP)
        {
            if(isImageLoading && (yPos > -height))
            {
                yPos = yPos - dy;
            }

            if(!isImageLoading && (yPos <= -height))
            {
                // Flipping the sign makes the bitmap re-enter from the other edge, and the clamped
                // move below runs in the same frame. Height 800, step 10: dy is 80, yPos goes from
                // 0 to -800 in ten frames, flips to 800, then reaches 0 ten frames later.
                yPos = -yPos;
            }

            // On the way back the last move stops at zero, even if the height changed dy.
            if(!isImageLoading && (Math.abs(yPos) != 0))
            {
                yPos = yPos - (yPos > 0 ? Math.min(dy, yPos) : dy);
            }
        }
        else
        {
            if(isImageLoading && (yPos < height))
            {
                yPos = yPos + dy;
            }

            if(!isImageLoading && (yPos >= height))
            {
                yPos = -yPos;
            }

            if(!isImageLoading && (Math.abs(yPos) != 0))
            {
                yPos = yPos + (yPos < 0 ? Math.min(dy, -yPos) : dy);
            }
        }

        super.draw(bd, c, p, bmp);

        // The animation ends when yPos is back at exactly 0.
        if(Math.abs(yPos) == 0)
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
            this.step = step;
        }
    }

    @Override
    public void restoreDefaultState(Canvas c, Paint p)
    {
        yPos = 0;
    }
}
