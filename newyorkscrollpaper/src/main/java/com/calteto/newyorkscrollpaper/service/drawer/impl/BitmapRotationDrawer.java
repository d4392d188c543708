/*
 * Spins the bitmap by turning the canvas a fixed amount per frame: a half turn while the image
 * loads, holding at 180 degrees, then the second half once loading ends, after which it resets and
 * returns the owner to the default drawer.
 */
package com.calteto.newyorkscrollpaper.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.newyorkscrollpaper.service.effect.SwipeDirection;

public class BitmapRotationDrawer extends DefaultBitmapDrawer
{
    /**
     * Accumulated angle, kept between frames on the shared instance; restoreDefaultState zeroes
     * it.
     */
    private int degrees = 0;
    private int rotateAmmount = 10;

    @Override
    public void draw(BitmapDrawer bd, Canvas c, Paint p, Bitmap bmp)
    {
        // While loading at a half turn nothing is drawn; with the default amount of 10, that point
        // comes after 18 frames and 360 after 36.
        if(!bd.isImageLoading() || (Math.abs(degrees) != 180))
        {
            if(bd.getDirection() == SwipeDirection.UP)
            {
                degrees = degrees + rotateAmmount;
                c.rotate(-degrees);
                super.draw(bd, c, p, bmp);
            }
            else
            {
                // Any direction other than UP, null included, turns the other way.
                degrees = degrees - rotateAmmount;
                c.rotate(-degrees);
                super.draw(bd, c, p, bmp);
            }
        }

        if(Math.abs(degrees) == 360)
        {
            degrees = 0;
            bd.setDrawer(BitmapDrawerFactory.getInstance().getBitmapDrawer(
                    BitmapDrawerFactory.DEFAULT));
            bd.setAnimationDrawing(false);
        }
    }

    public void setDrawStep(int step)
    {
        if(step != 0)
        {
            // Integer division runs before rounding, e.g. step 7 gives 25, then 25 + 180 % 25 =
            // 30. The amount must divide 180, or the turn never stops on 180 and 360: step 8 gives
            // 22 + 4 = 26, raised to 30.
            rotateAmmount = Math.round(180 / step);
            rotateAmmount = rotateAmmount + (180 % rotateAmmount);
            while((180 % rotateAmmount) != 0)
            {
                rotateAmmount = rotateAmmount + 1;
            }
        }
    }

    @Override
    public void restoreDefaultState(Canvas c, Paint p)
    {
        degrees = 0;
    }
}
