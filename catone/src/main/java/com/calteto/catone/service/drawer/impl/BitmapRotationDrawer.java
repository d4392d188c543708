/*
 * Rotates the canvas by a growing angle before each draw, negative for UP and positive otherwise.
 * The bitmap turns half a circle while an image loads and the rest of the way once loading ends.
 * At a full turn the angle resets and the owner returns to the default strategy.
 */
package com.calteto.catone.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.catone.service.effect.SwipeDirection;

public class BitmapRotationDrawer extends DefaultBitmapDrawer {

    private int degrees = 0;
    private int rotateAmmount = 10;

    @Override
    public void draw(BitmapDrawer bd, Canvas c, Paint p, Bitmap bmp) {

        // While loading, it stops at ±180 and draws nothing; after loading it keeps turning toward
        // ±360.
        if (!bd.isImageLoading() ||  Math.abs(this.degrees) != 180){

            if (bd.getDirection() == SwipeDirection.UP){

                this.degrees += this.rotateAmmount;

                c.rotate(-this.degrees);

                super.draw(bd, c, p, bmp);

            } else {

                this.degrees -= this.rotateAmmount;

                c.rotate(-this.degrees);

                super.draw(bd, c, p, bmp);

            }

        }

        // Exact equality works because the amount divides 180; the default of 10 gives 36 frames
        // per turn.
        if (Math.abs(this.degrees) == 360){

            this.degrees = 0;
            bd.setDrawer(BitmapDrawerFactory.getInstance().getBitmapDrawer(BitmapDrawerFactory.DEFAULT));
            bd.setAnimationDrawing(false);

        }

    }

    @Override
    public void setDrawStep(int step) {

        if (step != 0){

            // Integer division happens before rounding; for example, step 7 gives 25, and the next
            // line adds 180 % 25 = 5 to make 30. The amount must divide 180, or the turn never
            // stops on 180 and 360: step 8 gives 22 plus 4, 26, raised to 30.
            this.rotateAmmount = Math.round(180 / step);
            this.rotateAmmount += 180 % this.rotateAmmount;
            while (180 % this.rotateAmmount != 0) {
                this.rotateAmmount++;
            }

        }

    }

    @Override
    public void restoreDefaultState(Canvas c, Paint p) {
        // Only the angle is reset; the amount set by setDrawStep stays.
        this.degrees = 0;
    }
}
