/*
 * Fades the bitmap out by lowering the paint's alpha each frame while an image loads, then raises
 * it back, and at full opacity returns the owner to the default strategy.
 */
package com.calteto.catone.service.drawer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapFadeDrawer extends DefaultBitmapDrawer {

    private int subAlpha = 20;
    private int alpha = 255;

    @Override
    public void draw(BitmapDrawer bd, Canvas c, Paint p, Bitmap bmp) {

        // The floor keeps alpha above zero: with a step of 20 it goes 235, 215 and so on down to
        // 15, then the fade-in climbs back by 20 to exactly 255.
        if (bd.isImageLoading() && this.alpha > this.subAlpha + 5){

            this.alpha -= this.subAlpha;
            p.setAlpha(this.alpha);
            super.draw(bd, c, p, bmp);

        }

        if (!bd.isImageLoading() && this.alpha != 255){

            this.alpha += this.subAlpha;
            p.setAlpha(this.alpha);
            super.draw(bd, c, p, bmp);

        }

        if (this.alpha == 255){

            bd.setDrawer(BitmapDrawerFactory.getInstance().getBitmapDrawer(BitmapDrawerFactory.DEFAULT));
            bd.setAnimationDrawing(false);

        }

    }

    @Override
    public void setDrawStep(int step) {

        if (step != 0){

            this.subAlpha = this.alpha / step;

        }

    }

    @Override
    public void restoreDefaultState(Canvas c, Paint p) {

        this.alpha = 255;
        p.setAlpha(this.alpha);

    }
}
