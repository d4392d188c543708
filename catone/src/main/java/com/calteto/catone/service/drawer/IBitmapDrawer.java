/*
 * Contract for one animation effect: draw renders a frame and may replace the owner's strategy,
 * setDrawStep sets how finely the effect advances, and restoreDefaultState clears its progress.
 */
package com.calteto.catone.service.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calteto.catone.service.drawer.impl.BitmapDrawer;

public interface IBitmapDrawer {

    public void draw(BitmapDrawer bd, Canvas c, Paint p, Bitmap bmp);

    /**
     *
     * @param step Possible values fade = 1 - 255, slide = 1 - canvas.heightPixels,
     *             rotate = 1 - 180
     */
    public void setDrawStep(int step);

    public void restoreDefaultState(Canvas c, Paint p);

}
