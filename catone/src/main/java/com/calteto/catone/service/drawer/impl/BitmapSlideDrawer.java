/*
 * Slides the bitmap vertically off the canvas while an image loads, up for UP and down otherwise.
 * Once loading ends it brings the bitmap in from the opposite edge until it rests at zero, where
 * the owner returns to the default strategy. The offset is the inherited yPos, so the base draw
 * places the bitmap.
 */
package com.calteto.catone.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.catone.service.effect.SwipeDirection;

public class BitmapSlideDrawer extends DefaultBitmapDrawer {

    private int dy = 0;
    private int step = 10;

    @Override
    public void draw(BitmapDrawer bd, Canvas c, Paint p, Bitmap bmp) {

        int height = c.getHeight();

        // Recomputed each frame from the canvas height; height 800 with step 10 gives 80 pixels.
        this.dy = height  / this.step;

        boolean isImageLoading = bd.isImageLoading();

        if (bd.getDirection() == SwipeDirection.UP){

            // With dy 80, yPos goes 0, -80 and so on to -800 over ten frames, then stays there
            // while loading lasts.
            if (isImageLoading && this.yPos > - height){

                this.yPos -= this.dy;

            }

            if (!isImageLoading && this.yPos <= -height){

                // Moving to the mirrored position makes the bitmap re-enter from the bottom edge
                // and rise to zero.
                this.yPos = -this.yPos;

            }

            // On the way back the last move stops at zero, even if the height changed dy.
            if (!isImageLoading && Math.abs(this.yPos) != 0){

                this.yPos -= this.yPos > 0 ? Math.min(this.dy, this.yPos) : this.dy;

            }

        } else {

            if (isImageLoading && this.yPos < height){

                this.yPos += this.dy;

            }

            if (!isImageLoading && this.yPos >= height){

                this.yPos = -this.yPos;

            }

            if (!isImageLoading && Math.abs(this.yPos) != 0){

                this.yPos += this.yPos < 0 ? Math.min(this.dy, -this.yPos) : this.dy;

            }

        }

        super.draw(bd, c, p, bmp);

        if (Math.abs(this.yPos) == 0){

            bd.setDrawer(BitmapDrawerFactory.getInstance().getBitmapDrawer(BitmapDrawerFactory.DEFAULT));
            bd.setAnimationDrawing(false);

        }

    }

    @Override
    public void setDrawStep(int step){

        if (step != 0){
            this.step = step;
        }

    }

    @Override
    public void restoreDefaultState(Canvas c, Paint p) {
        this.yPos = 0;
    }
}
