/*
 * Decodes a drawable resource at reduced resolution and reshapes it to the current target width
 * and height. Both must be set to positive values before loading, because the size math divides by
 * them. The mode chosen from those sizes and the landscape flag drives three helpers:
 * calcSampleSize picks the decode subsampling, calcSrcRectangle the part of the source to keep and
 * calcDestRectangle the output size. loadAndFitBitmap runs the decode, then crop or fit, then an
 * optional stretch, recycling each intermediate bitmap.
 */
package com.calteto.dog.service.bitmap.manager.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calteto.dog.service.bitmap.manager.IBitmapManager;

public class BitmapManager implements IBitmapManager {

    public enum ScalingLogic {
        FIT, CROP
    }
   
    protected boolean isLandscape = false;	
    private boolean isParallax = false;	
    private int currentWidth = 0;
    private int currentHeight = 0;
    
    public BitmapManager(boolean isLandscape) {
    	this.isLandscape = isLandscape;
    }
    
	@Override
	public boolean isParallax() {
		return this.isParallax;
	}

	@Override
	public void setParallax(boolean isParallax) {
		this.isParallax = isParallax;
	}

	@Override
	public int getCurrentWidth() {
		return currentWidth;
	}

	@Override
	public void setCurrentWidth(int currentWidth) {
		this.currentWidth = currentWidth;
	}

	@Override
	public int getCurrentHeight() {
		return currentHeight;
	}

	@Override
	public void setCurrentHeight(int currentHeight) {
		this.currentHeight = currentHeight;
	}

	@Override
	public void setIsLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}
	
	@Override
	public boolean isLandscape() {
		return this.isLandscape;
	}
	
	@Override
	public Bitmap loadAndFitBitmap(Resources res, int drawableId) {
		Bitmap tempImage = loadImageFromResource(res, drawableId);
		Bitmap croppedImage = cropImage(tempImage);
		// cropImage always draws into a new bitmap, so the decoded source can be freed here.
		tempImage.recycle();
		
		// Upscales only when smaller on both sides; a FIT result already fills one side and keeps
		// its shape.
		if (croppedImage.getWidth() < currentWidth && croppedImage.getHeight() < currentHeight) {
			Bitmap scaledImage = scaleImage(croppedImage);  
			croppedImage.recycle();
			croppedImage = scaledImage;
		}
		 
		return croppedImage;
	}
    
    private ScalingLogic getCurrentScalingLogic() {
    	// FIT applies only to a target that is wider than tall while isLandscape is false, e.g.
    	// 1920x1080. A taller or square target, or any target once isLandscape is true, gets CROP.
    	return (currentHeight < currentWidth && !isLandscape) ? ScalingLogic.FIT : ScalingLogic.CROP; 
    }

    protected Bitmap scaleImage(Bitmap croppedImage) {
		// Stretches to exactly the target size, ignoring aspect ratio.
		Bitmap result = Bitmap.createScaledBitmap(croppedImage, this.currentWidth, this.currentHeight, true);
			
		return result;
	}

	protected Bitmap cropImage(Bitmap image) {
        Rect srcRect = calcSrcRectangle(image.getWidth(), image.getHeight());
        Rect destRect = calcDestRectangle(image.getWidth(), image.getHeight());
        Bitmap croppedImage = Bitmap.createBitmap(destRect.width(), destRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedImage);
        // The canvas draws srcRect scaled into destRect with bitmap filtering, so cropping and
        // resizing happen in one pass.
        canvas.drawBitmap(image, srcRect, destRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        
        return croppedImage;
    }

    private Rect calcSrcRectangle(int srcWidth, int srcHeight) {
        Rect rect;

        if (getCurrentScalingLogic() == ScalingLogic.CROP) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float destAspect = (float) this.currentWidth / (float) this.currentHeight;

            // When the source is wider than the target shape, this keeps the full height and takes
            // a centred strip of the target's aspect. For example, 2000x1000 into 1080x1920 gives
            // width 562 and left 719.
            if (srcAspect > destAspect) {
                final int srcRectWidth = (int) (srcHeight * destAspect);
                final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                rect = new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
            }
            else {
                final int srcRectHeight = (int) (srcWidth / destAspect);
                final int scrRectTop = (srcHeight - srcRectHeight) / 2;
                rect = new Rect(0, scrRectTop, srcWidth, scrRectTop + srcRectHeight);
            }
        }
        else {
            // FIT keeps the whole source; the shrinking comes from calcDestRectangle.
            rect = new Rect(0, 0, srcWidth, srcHeight);
        }

        return rect;
    }

    private Rect calcDestRectangle(int srcWidth, int srcHeight) {
    	Rect rect;

        if (getCurrentScalingLogic() == ScalingLogic.FIT) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float destAspect = (float) this.currentWidth / (float) this.currentHeight;

            // FIT output keeps the source aspect and fills the target on one side. For example,
            // 2000x1000 into 1920x1080 is relatively wider, so the output is 1920x960.
            if (srcAspect > destAspect) {
                rect = new Rect(0, 0, this.currentWidth, (int) (this.currentWidth / srcAspect));
            } else {
                rect = new Rect(0, 0, (int) (this.currentHeight * srcAspect), this.currentHeight);
            }
        } else {
            // CROP output is exactly the target size; the source rectangle already has the
            // target's aspect up to rounding, so the image is not visibly stretched.
            rect = new Rect(0, 0, this.currentWidth, this.currentHeight);
        }

        return rect;
    }
	
	protected Bitmap loadImageFromResource(Resources res, int drawableId) {
        BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
        bitmapOpts.inJustDecodeBounds = true;
        // Turns off density scaling in both passes so decoded sizes match the pixel sizes used in
        // calcSampleSize.
        bitmapOpts.inScaled = false;
        // This first pass only reads the dimensions into outWidth and outHeight and allocates no
        // pixels.
        BitmapFactory.decodeResource(res, drawableId, bitmapOpts);
        bitmapOpts.inJustDecodeBounds = false;
        bitmapOpts.inSampleSize = calcSampleSize(bitmapOpts.outWidth, bitmapOpts.outHeight, this.currentWidth, this.currentHeight);
		
        return BitmapFactory.decodeResource(res, drawableId, bitmapOpts);
	}
	
	 private int calcSampleSize(int srcWidth, int srcHeight, int destWidth, int destHeight) {
        int inSampleSize;

        if (getCurrentScalingLogic() == ScalingLogic.FIT) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float destAspect = (float) destWidth / (float) destHeight;

            // FIT shrinks to the side that limits the fit, so the factor comes from that side.
            if (srcAspect > destAspect) {
                inSampleSize = srcWidth / destWidth;
            }
            else {
                inSampleSize = srcHeight / destHeight;
            }
        }
        else {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float destAspect = (float) destWidth / (float) destHeight;

            // CROP keeps the narrower-relative side in full, so the factor comes from it. For
            // example, 4000x2000 into 500x800 gives 2000/800 = 2, and the decode is still at least
            // 800 tall.
            if (srcAspect > destAspect) {
                inSampleSize = srcHeight / destHeight;
            }
            else {
                inSampleSize = srcWidth / destWidth;
            }
        }
        
        // Integer division rounds down, so the decoded side never falls below the target. A result
        // of 0 for a smaller source is treated as no subsampling.
        return inSampleSize;
    }
}
