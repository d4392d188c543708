package com.calteto.catone.service.bitmap.manager.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calteto.catone.service.bitmap.manager.IBitmapManager;

/**
 * Manages basic bitmap loading/resizing operations.
 *
 */
public class BitmapManager implements IBitmapManager {
	/**
	 * Enumeration to describe the scaling logic for resizing images
	 */
	public enum ScalingLogic {
		/**
		 * The destination rectangle must be within the destination image bounds
		 */
		FIT,
		/**
		 * The destination rectangle will fill the destination image
		 */
		CROP
	}
		
	protected boolean isLandscape = false;
	private boolean isParallax = false;
	private int currentWidth = 0;
	private int currentHeight = 0;
	
	public BitmapManager(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}
	
	/**
	 * @see com.calteto.catone.service.bitmap.manager.IBitmapManager#isParallax()
	 */
	public boolean isParallax() {
		return isParallax;
	}
	/**
	 * @see com.calteto.catone.service.bitmap.manager.IBitmapManager#setParallax(boolean)
	 */
	public void setParallax(boolean isParallax) {
		this.isParallax = isParallax;
	}
	/**
	 * @see com.calteto.catone.service.bitmap.manager.IBitmapManager#getCurrentWidth()
	 */
	public int getCurrentWidth() {
		return currentWidth;
	}
	/**
	 * @see com.calteto.catone.service.bitmap.manager.IBitmapManager#setCurrentWidth(int)
	 */
	public void setCurrentWidth(int currentWidth) {
		this.currentWidth = currentWidth;
	}
	/**
	 * @see com.calteto.catone.service.bitmap.manager.IBitmapManager#getCurrentHeight()
	 */
	public int getCurrentHeight() {
		return currentHeight;
	}
	/**
	 * @see com.calteto.catone.service.bitmap.manager.IBitmapManager#setCurrentHeight(int)
	 */
	public void setCurrentHeight(int currentHeight) {
		this.currentHeight = currentHeight;
	}
	/**
	 * @see com.calteto.catone.service.bitmap.manager.IBitmapManager#setIsLandscape(boolean)
	 */
	public void setIsLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}
	/**
	 * @see com.calteto.catone.service.bitmap.manager.IBitmapManager#isLandscape()
	 */
	public boolean isLandscape() {
		return isLandscape;
	}
	
	/**
	 * Loads and resizes/crops the bitmap based on the current width and height
	 * 
	 * @param res
	 * @param resourceId
	 * @return
	 */
	public Bitmap loadAndFitBitmap(Resources res, int resourceId) {
		Bitmap tempImage = loadImageFromResource(res, resourceId);
		Bitmap croppedImage = cropImage(tempImage);
		//recycle
		tempImage.recycle();
				
		// Only scales up when smaller on both sides; a FIT result already fills one side of the
		// view and keeps its shape.
		if(croppedImage.getWidth() < currentWidth &&
				croppedImage.getHeight() < currentHeight) {
			//we need to scale up
			Bitmap scaledImage = scaleImage(croppedImage);
			
			//recycle
			croppedImage.recycle();	
			croppedImage = scaledImage;		
		}
		
		return croppedImage;
	}
	
	/**
	 * Gets the scaling logic based on the current view width/height and orientation
	 * 
	 * @return
	 */
	private ScalingLogic getCurrentScalingLogic() {
		ScalingLogic scalingLogic;
		
		boolean isLandscapeView = (currentHeight < currentWidth);
		
		// A wide view while not in landscape fits the whole image; every other case fills the view
		// by cropping.
		if(isLandscapeView && !isLandscape) {
			scalingLogic = ScalingLogic.FIT;
		} else {
			scalingLogic = ScalingLogic.CROP;
		}
			
		return scalingLogic;		
	}
	
	/**
	 * Scale the image based on the current set height/width
	 * 
	 * @param croppedImage
	 * @return
	 */
	protected Bitmap scaleImage(Bitmap croppedImage) {
		// Stretches to exactly the view size, ignoring aspect ratio.
		Bitmap result = Bitmap.createScaledBitmap(croppedImage, this.currentWidth,
				this.currentHeight, true);
		return result;
	}
	
	/**
	 * Crops the image based on the current set width/height
	 * 
	 * @param image
	 * @return
	 */	
	protected Bitmap cropImage(Bitmap image) {
		Rect srcRect = calcSrcRectangle(image.getWidth(), image.getHeight());
		Rect destRect = calcDestRectangle(image.getWidth(), image.getHeight());
		// Sized to the destination rectangle: the full view for CROP, a letterboxed size for FIT.
		Bitmap croppedImage = Bitmap.createBitmap(destRect.width(), destRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(croppedImage);
		canvas.drawBitmap(image, srcRect, destRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		
		return croppedImage;
	}

	/**
	 * Calculates the source rectangle based off of source width/height based 
	 * on the current scaling logic.
	 * 
	 * @param srcWidth
	 * @param srcHeight
	 * @return
	 */
	private Rect calcSrcRectangle(int srcWidth, int srcHeight) {
        Rect rect;        
		
		if (getCurrentScalingLogic() == ScalingLogic.CROP) {
            // Zero currentHeight makes the aspect infinite or NaN; set both view sizes before
            // loading.
            final float srcAspect = (float)srcWidth / (float)srcHeight;
            final float destAspect = (float)this.currentWidth / (float)this.currentHeight;
            
            if (srcAspect > destAspect) {
                // Source wider than view: keep full height and take a centered slice, e.g.
                // 2000x1000 into 800x800 gives left 500, width 1000.
                final int srcRectWidth = (int)(srcHeight * destAspect);
                final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                rect = new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
            } else {
                // Source taller than view: keep full width and take a centered band, e.g.
                // 1000x2000 into 800x400 gives top 750, height 500.
                final int srcRectHeight = (int)(srcWidth / destAspect);
                final int scrRectTop = (srcHeight - srcRectHeight) / 2;
                rect = new Rect(0, scrRectTop, srcWidth, scrRectTop + srcRectHeight);
            }
		} else {
			rect = new Rect(0, 0, srcWidth, srcHeight);
		}
		
		return rect;
	}

	/**
	 * Calculates the destination rectangle based on height and width
	 * 
	 * @param srcWidth
	 * @param srcHeight
	 * @return
	 */
	private Rect calcDestRectangle(int srcWidth, int srcHeight) {
        Rect rect;
		
		if (getCurrentScalingLogic() == ScalingLogic.FIT) {
            final float srcAspect = (float)srcWidth / (float)srcHeight;
            final float dstAspect = (float)currentWidth / (float)currentHeight;

            if (srcAspect > dstAspect) {
            	// Wider source: fill the width, shrink height, e.g. 1000x500 into 480x800 gives
            	// 480x240.
            	rect = new Rect(0, 0, currentWidth, (int)(currentWidth / srcAspect));
            } else {
            	// Taller source: fill the height, shrink width to keep the aspect.
            	rect = new Rect(0, 0, (int)(currentHeight * srcAspect), currentHeight);
            }
        } else {
            rect = new Rect(0, 0, currentWidth, currentHeight);
        }
		
		return rect;
	}
	
	/**
	 * Load the image resource, subsampled for the current width/height
	 * 
	 * @param drawableId
	 * @return
	 */
	protected Bitmap loadImageFromResource(Resources res, int drawableId) {
		BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
		//get the sizing first
		bitmapOpts.inJustDecodeBounds = true;
		// Keeps density scaling off in both passes so decoded pixels match the computed sample size.
		bitmapOpts.inScaled = false;
		// Bounds-only pass returns no bitmap but fills outWidth and outHeight for the sample size.
		BitmapFactory.decodeResource(res, drawableId, bitmapOpts);
		
		bitmapOpts.inJustDecodeBounds = false;
		bitmapOpts.inSampleSize = calcSampleSize(bitmapOpts.outWidth, bitmapOpts.outHeight,
				this.currentWidth, this.currentHeight);
		// A failed decode returns null, which loadAndFitBitmap then dereferences.
		Bitmap result = BitmapFactory.decodeResource(res,
				drawableId, bitmapOpts);

		return result;
	}

	/**
	 * Calculates the sample size based on the source height/width
	 * 
	 * @param srcWidth
	 * @param srcHeight
	 * @param destWidth
	 * @param destHeight
	 * @return
	 */
	private int calcSampleSize(int srcWidth, int srcHeight, int destWidth, int destHeight) {
		int reqSize;

		if (getCurrentScalingLogic() == ScalingLogic.FIT) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float destAspect = (float) destWidth / (float) destHeight;

			if (srcAspect > destAspect) {
				// Integer division, so it rounds down and the decode stays at least as large as
				// needed; values below 1 are treated by the decoder as 1.
				reqSize = srcWidth / destWidth;
			} else {
				reqSize = srcHeight / destHeight;
			}
		} else {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float destAspect = (float) destWidth / (float) destHeight;

			if (srcAspect > destAspect) {
				// CROP divides along the side that will be fully kept, e.g. 4000x2000 into 800x800
				// samples by 2000/800 = 2.
				reqSize = srcHeight / destHeight;
			} else {
				reqSize = srcWidth / destWidth;
			}
		}
		return reqSize;
	}
}
