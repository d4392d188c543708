/*
 * Decodes a drawable resource into a bitmap sized for the current target width and height. Loading
 * runs in steps. A bounds-only decode reads the source size, then a subsampled decode keeps memory
 * down. The result is drawn into a new ARGB_8888 bitmap, either cropped to fill the target or
 * fitted inside it. The scaling mode is recomputed from the current width, height and landscape
 * flag at each step, so those values must be set before loading and left unchanged during it.
 * Parallax is stored and returned but plays no part in loading.
 */
package com.calteto.newyorkscrollpaper.service.bitmap.manager.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calteto.newyorkscrollpaper.service.bitmap.manager.IBitmapManager;

public class BitmapManager implements IBitmapManager {
	
	/**
	 * FIT keeps the whole image inside the target; CROP fills the target and cuts off whatever
	 * overflows.
	 */
	public enum ScalingLogic {
		FIT, CROP
	}
	protected boolean isLandscape = false;
	private boolean isParallax = false;
	/**
	 * Target size. Both must be positive before any load, or the integer divisions in
	 * calcSampleSize throw ArithmeticException.
	 */
	private int currentWidth = 0;
	private int currentHeight = 0;
	
	
	
	public BitmapManager(boolean isLandscape) {
		super();
		this.isLandscape = isLandscape;
	}
	
	public boolean isParallax() {
		return this.isParallax;
	}
	
	public void setParallax(boolean isParallax) {
		this.isParallax=isParallax;
	}

	public int getCurrentWidth() {
		return currentWidth;
	}

	public void setCurrentWidth(int currentWidth) {
		this.currentWidth = currentWidth;
	}

	public int getCurrentHeight() {
		return currentHeight;
	}

	public void setCurrentHeight(int currentHeight) {
		this.currentHeight = currentHeight;
	}
	
	public void setIsLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}
	
	public boolean isLandscape() {
		return this.isLandscape;
	}

	/**
	 * Frees the decoded source once the crop has been drawn from it, so only the fitted bitmap is
	 * returned and the caller owns it.
	 */
	public Bitmap loadAndFitBitmap(Resources res, int id )  {
		final Bitmap tempImage = loadImageFromResource(res,  id );
		Bitmap croppedImage = cropImage(tempImage);
		tempImage.recycle();
		// Scales up only when the cropped image is smaller than the target on both sides; a FIT
		// result already fills one side and keeps its shape.
		if (croppedImage.getWidth()<currentWidth&&croppedImage.getHeight()<currentHeight) {
			Bitmap scaledImage = scaleImage(croppedImage);
			croppedImage.recycle();
			croppedImage = scaledImage;
		}

		return croppedImage;
	}
	
	private ScalingLogic getCurrentScalingLogic() {
	
		// Example: 1920 wide by 1080 high with the landscape flag off gives FIT; 1080 by 1920, or
		// any size with the flag on, gives CROP.
		return (currentHeight<currentWidth&&!isLandscape) ? ScalingLogic.FIT:ScalingLogic.CROP;
	}
	
	protected Bitmap scaleImage(Bitmap croppedImage) {
		// Stretches to the exact target size with filtering, so the aspect ratio can change.
		Bitmap result = Bitmap.createScaledBitmap(croppedImage, currentWidth, currentHeight, true);
		return result;
	}
	
	protected Bitmap cropImage(Bitmap image) {
		Rect srcRect = calcSrcRectangle(image.getWidth(),image.getHeight());
        Rect destRect = calcDestRectangle(image.getWidth(),image.getHeight());
        // The chosen source region is drawn into the destination rectangle, so the Canvas does the
        // scaling. For CROP the new bitmap is exactly the target size; for FIT it matches the
        // target on one side only.
        Bitmap croppedImage = Bitmap.createBitmap(destRect.width(), destRect.height(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedImage);
        canvas.drawBitmap(image, srcRect, destRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        
		return croppedImage;
	}
	
	
	private Rect calcSrcRectangle(int srcWidth, int srcHeight) {
		
		Rect result;
        // CROP takes the centred part of the source that has the target's aspect. Example: a 2000
        // by 3000 source for a 1080 by 1920 target has aspect 0.667, above 0.5625, so a width of
        // 3000 × 0.5625 = 1687 is kept, starting at left (2000 - 1687) / 2 = 156.
        if (getCurrentScalingLogic() == ScalingLogic.CROP) {
            final float srcAspect = (float)srcWidth / (float)srcHeight;
            final float destAspect = (float)currentWidth / (float)currentHeight;
            if (srcAspect > destAspect) {
                final int srcRectWidth = (int)(srcHeight * destAspect);
                final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                result = new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
            } else {
                final int srcRectHeight = (int)(srcWidth / destAspect);
                final int scrRectTop = (srcHeight - srcRectHeight) / 2;
                result = new Rect(0, scrRectTop, srcWidth, scrRectTop + srcRectHeight);
            }
        } else {
        	// FIT draws the whole source.
        	result = new Rect(0, 0, srcWidth, srcHeight);
        }
        
        return result;
    }
 
    private Rect calcDestRectangle(int srcWidth, int srcHeight) {

    	Rect result;
        // FIT bounds the source inside the target. Example: a 1000 by 1000 source in a 1920 by
        // 1080 target has aspect 1, below 1.78, so the result is 1080 by 1080.
        if (getCurrentScalingLogic() == ScalingLogic.FIT) {
            final float srcAspect = (float)srcWidth / (float)srcHeight;
            final float destAspect = (float)currentWidth / (float)currentHeight;
            if (srcAspect > destAspect) {
            	 result =  new Rect(0, 0, currentWidth, (int)(currentWidth / srcAspect));
            } else {
            	result =  new Rect(0, 0, (int)(currentHeight * srcAspect), currentHeight);
            }
        } else {
        	// CROP fills the whole target.
        	result =  new Rect(0, 0, currentWidth, currentHeight);
        }
        return result;
    }

	protected Bitmap loadImageFromResource(Resources res, int id ) {
		
		BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
		// first pass only reads the image dimensions
		bitmapOpts.inJustDecodeBounds=true;
		// Turns off density scaling in both passes so only inSampleSize changes the decoded size.
		bitmapOpts.inScaled=false;
		// Decodes no pixels; only outWidth and outHeight are filled, for the sample-size step.
		BitmapFactory.decodeResource(res, id, bitmapOpts);
		bitmapOpts.inJustDecodeBounds=false;
		
		// The decoder treats values of 1 or less as 1 and rounds other values down to a power of
		// two.
		bitmapOpts.inSampleSize = calcSampleSize(bitmapOpts.outWidth,bitmapOpts.outHeight,currentWidth,currentHeight);
		return BitmapFactory.decodeResource (res, id, bitmapOpts);
		

	}
	
	private int calcSampleSize(int srcWidth, int srcHeight, int destWidth,int destHeight) {
		
		int result=0;
		
		// Divides along the side that limits the result. Integer division keeps the decoded side
		// at least as large as the target before the final draw scales it.
		if (getCurrentScalingLogic() == ScalingLogic.FIT) {
            final float srcAspect = (float)srcWidth / (float)srcHeight;
            final float destAspect = (float)destWidth / (float)destHeight;
            if (srcAspect > destAspect) {
            	return srcWidth / destWidth;
            } else {
            	return srcHeight / destHeight;
            }
        } else {
        	// CROP divides along the side that is kept whole. Example: a 4000 by 6000 source for a
        	// 1080 by 1920 target gives 6000 / 1920 = 3, which the decoder uses as 2, decoding
        	// 2000 by 3000. A source smaller than the target gives 0 and is decoded at full size.
        	final float srcAspect = (float)srcWidth / (float)srcHeight;
            final float destAspect = (float)destWidth / (float)destHeight;
            if (srcAspect > destAspect) {
            	result= srcHeight / destHeight;
            } else {
            	result = srcWidth / destWidth;
            }
        }
		return result;
	}

}
