/*
 * Cycles through a fixed list of drawable resource ids, decoding the one at the current index
 * through an IBitmapManager and passing the result to a callback. loadNextBitmap and
 * loadPreviousBitmap move the index with wrap-around and then call loadBitmapAsync, which cancels
 * the previous task before starting a new BitmapAsyncLoader. getUpdatedBitmapNoAsync does the same
 * decode on the caller's thread. Every decode goes through loadImage, which holds a lock shared by
 * all instances and updates the load-time figure.
 */
package com.calteto.catone.service.bitmap.cache.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.calteto.catone.service.bitmap.cache.IAsyncBitmapLoader;
import com.calteto.catone.service.bitmap.manager.IBitmapManager;
import com.calteto.catone.service.callback.IOnResourceLoadedCallback;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Bitmap Collection Loader that executes the load on a separate thread
 *
 */
public class AsyncBitmapCollectionLoader implements IAsyncBitmapLoader {
	/**
	 * Static, so decodes from every instance of this class run one at a time, not just those of
	 * one loader.
	 */
	private static Object lock = new Object();
	private long startTime = 0l;
	private long endTime = 0l;
	/**
	 * Not a true mean: each decode sets it to (previous + latest) / 2, so 0 then 400 ms gives 200,
	 * and another 400 ms gives 300.
	 */
	private long loadTime = 0l;
	private IBitmapManager bitmapManager = null;
	private List<Integer> drawableIds = new LinkedList<Integer>();
	/**
	 * Held weakly and used only to cancel the task in flight.
	 */
	private WeakReference<BitmapAsyncLoader> bitmapLoadTask = null;
	/**
	 * Position in drawableIds; the next and previous methods bring it back into 0..size-1 before a
	 * load reads it.
	 */
	protected Integer index = 0;
	
	/**
	 * Create a new instance of AsyncBitmapCollectionLoader
	 * 
	 * @param bitmapManager
	 * @param drawableIds
	 */
	public AsyncBitmapCollectionLoader(IBitmapManager bitmapManager, Integer...drawableIds) {
		this.bitmapManager = bitmapManager;
		for(Integer drawableId : drawableIds) {
			this.drawableIds.add(drawableId);
		}
	}
	
	/**
	 * @see com.calteto.catone.service.bitmap.cache.IAsyncBitmapLoader#getAvgBitmapLoadTimeMillis()
	 */
	public long getAvgBitmapLoadTimeMillis() {
		return loadTime;
	}
	
	/**
	 * @see com.calteto.catone.service.bitmap.cache.IAsyncBitmapLoader#getUpdatedBitmapNoAsync(com.calteto.catone.service.callback.IOnResourceLoadedCallback, android.content.res.Resources)
	 */
	public synchronized void getUpdatedBitmapNoAsync(IOnResourceLoadedCallback<Bitmap> callback, 
			Resources res) 
	{	
		//if viewing a collection, then cancel any outstanding work
		cancelAnyWork();
		
		// The decode and the callback both run on the calling thread, after any async task is
		// cancelled so it cannot deliver an older bitmap later.
		int drawableId = drawableIds.get(index);
		Bitmap result = loadImage(res, drawableId);
		callback.performCallback(result);
	}
	
	private Bitmap loadImage(Resources res, int drawableId) {
		synchronized(lock) {
			// Requests a collection before a full-size bitmap is decoded under the lock.
			System.gc();
			this.startTime = System.currentTimeMillis();
			Bitmap result = bitmapManager.loadAndFitBitmap(res, drawableId);
			this.endTime = System.currentTimeMillis();
			long loadTime = endTime - startTime;
			this.loadTime = (this.loadTime + loadTime) / 2;
			return result;
		}				
	}
	
	/**
	 * @see com.calteto.catone.service.bitmap.cache.IAsyncBitmapLoader#loadBitmapAsync(com.calteto.catone.service.callback.IOnResourceLoadedCallback, android.content.res.Resources)
	 */
	public synchronized void loadBitmapAsync(IOnResourceLoadedCallback<Bitmap> callback, 
			Resources res) 
	{	
		int drawableId = drawableIds.get(index);
				
		//if viewing a collection, then cancel any outstanding work
		cancelAnyWork();
		
		BitmapAsyncLoader task = new BitmapAsyncLoader(callback, res);
		bitmapLoadTask = new WeakReference<BitmapAsyncLoader>(task);
		// The old task is cancelled first, so only the latest request reaches its callback;
		// execute passes the id to doInBackground.
		task.execute(drawableId);
	}
	
	/**
	 * Cancels any outstanding work that may be executing
	 */
	private void cancelAnyWork() {		
		if(bitmapLoadTask != null) {
			BitmapAsyncLoader currentTask = bitmapLoadTask.get();
			if(currentTask != null) {
				// true also interrupts the worker thread if the decode is already running.
				currentTask.cancel(true);
			}
		}
	}
	
	class BitmapAsyncLoader extends AsyncTask<Integer, Void, Bitmap> {
		private IOnResourceLoadedCallback<Bitmap> callback = null;
		private int drawableId = 0;
		private Resources res;
		
		public BitmapAsyncLoader(IOnResourceLoadedCallback<Bitmap> callback, Resources res) {
			this.callback = callback;
			this.res = res;
		}
		
		@Override
		protected Bitmap doInBackground(Integer... params) {
			drawableId = params[0];
			Bitmap result = loadImage(res, drawableId);
			this.res = null;
			return result;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread; a cancelled task recycles its bitmap instead of delivering
			// it.
			if(isCancelled()) {
				if(result != null) {
					result.recycle();
				}
			} else {
				callback.performCallback(result);
			}
		}
		
		@Override
		protected void onCancelled(Bitmap result) {
			// Receives the result when the task was cancelled; recycling frees its pixels at once.
			if(result != null) {
				result.recycle();
			}
		}		
	}

	/**
	 * @see com.calteto.catone.service.bitmap.cache.IAsyncBitmapLoader#loadNextBitmap(com.calteto.catone.service.callback.IOnResourceLoadedCallback, android.content.res.Resources)
	 */
	public void loadNextBitmap(IOnResourceLoadedCallback<Bitmap> callback, Resources res) {
		index++;
		if(index < drawableIds.size()) {
			loadBitmapAsync(callback, res);
		} else {
			// Wraps past the end: with 3 ids and index 2, index becomes 3, is reset to -1, and the
			// recursive call raises it to 0.
			index = -1;
			loadNextBitmap(callback, res);
		}
	}

	/**
	 * @see com.calteto.catone.service.bitmap.cache.IAsyncBitmapLoader#loadPreviousBitmap(com.calteto.catone.service.callback.IOnResourceLoadedCallback, android.content.res.Resources)
	 */
	public void loadPreviousBitmap(IOnResourceLoadedCallback<Bitmap> callback, Resources res) {
		index--;
		if(index > -1) {
			loadBitmapAsync(callback, res);
		} else {
			// Wraps past the start: with 3 ids and index 0, index becomes -1, is reset to 3, and
			// the recursive call lowers it to 2.
			index = drawableIds.size();
			loadPreviousBitmap(callback, res);
		}
	}

	/**
	 * Size, orientation and parallax are stored in the wrapped manager, which reads them on each
	 * loadAndFitBitmap call.
	 */
	@Override
	public int getCurrentWidth() {
		return bitmapManager.getCurrentWidth();
	}

	@Override
	public void setCurrentWidth(int currentWidth) {
		bitmapManager.setCurrentWidth(currentWidth);
	}

	@Override
	public int getCurrentHeight() {
		return bitmapManager.getCurrentHeight();
	}

	@Override
	public void setCurrentHeight(int currentHeight) {
		bitmapManager.setCurrentHeight(currentHeight);
	}

	@Override
	public void setIsLandscape(boolean isLandscape) {
		bitmapManager.setIsLandscape(isLandscape);
	}

	@Override
	public boolean isLandscape() {
		return bitmapManager.isLandscape();
	}
	
	/**
	 * @see com.calteto.catone.service.bitmap.cache.IAsyncBitmapLoader#purgeCache()
	 */
	public void purgeCache() {
		//if viewing a collection, then cancel any outstanding work
		cancelAnyWork();
	}
	
	/**
	 * @see com.calteto.catone.service.bitmap.cache.IAsyncBitmapLoader#setParallax(boolean)
	 */
	public void setParallax(boolean isWallpaperScrollable) {
		bitmapManager.setParallax(isWallpaperScrollable);
	}
}
