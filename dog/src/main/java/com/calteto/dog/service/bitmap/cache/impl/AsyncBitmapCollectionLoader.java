/*
 * Steps through a fixed, ordered list of drawable ids and hands each fitted bitmap to a callback,
 * leaving decoding and all size settings to the wrapped IBitmapManager. index holds the position,
 * and loadNextBitmap and loadPreviousBitmap move it with wraparound. loadBitmapAsync then cancels
 * any earlier task and starts a new AsyncTask. Every decode, background or synchronous, goes
 * through loadImage, which serializes decodes and updates the load-time figure.
 */
package com.calteto.dog.service.bitmap.cache.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.calteto.dog.service.bitmap.cache.IAsyncBitmapLoader;
import com.calteto.dog.service.bitmap.manager.IBitmapManager;
import com.calteto.dog.service.callback.IOnResourceLoadedCallback;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class AsyncBitmapCollectionLoader implements IAsyncBitmapLoader {
	/**
	 * Static, so decodes from every instance of this class run one at a time, not only those of
	 * one loader.
	 */
	private static Object lock = new Object();
	private long startTime = 0L;
	private long endTime = 0L;
	/**
	 * This is a running figure, not a true mean: each load halves the old value and adds half the
	 * new time. For example, 0 followed by an 80 ms load gives 40, and then a 120 ms load gives
	 * 80.
	 */
	private long loadTime = 0L;
	private IBitmapManager bitmapManager = null;
	private List<Integer> drawableIds = new LinkedList<Integer>();
	
	/**
	 * Weak, so this field does not keep a finished task alive; cancelAnyWork therefore checks both
	 * the reference and its target for null.
	 */
	private WeakReference<BitmapAsyncLoader> bitmapLoadTask = null;
	
	protected Integer index = 0;
	
	public AsyncBitmapCollectionLoader(IBitmapManager bitmapManager, Integer... drawableIds) {
		this.bitmapManager = bitmapManager;
		for (Integer drawableId : drawableIds) {
			this.drawableIds.add(drawableId);
		}
	}
	
	@Override
	public long getAvgBitmapLoadTimeMillis() {
		return this.loadTime;
	}
	
	@Override
	public synchronized void getUpdatedBitmapNoAsync(IOnResourceLoadedCallback<Bitmap> callback, Resources res) {
		// Cancelling first means a background load still in flight recycles its bitmap instead of
		// calling its callback after this result.
		cancelAnyWork();
		int drawableId = drawableIds.get(index);
		
		Bitmap result = loadImage(res, drawableId);     
		callback.performCallback(result);
	}
	
	private Bitmap loadImage(Resources res, int drawableId) {
		synchronized(lock) {
			System.gc();
			startTime = System.currentTimeMillis();
			Bitmap result = bitmapManager.loadAndFitBitmap(res, drawableId);
			endTime = System.currentTimeMillis();
			long loadTime = endTime - startTime;
			this.loadTime = (this.loadTime + loadTime) / 2; // calc avg load time
			return result;
		}
	}
	
	@Override
	public synchronized void loadBitmapAsync(IOnResourceLoadedCallback<Bitmap> callback, Resources res) {
		// Read before the task starts; the task receives this id, so later index changes do not
		// affect it.
		int drawableId = drawableIds.get(index);
		cancelAnyWork();
		BitmapAsyncLoader task = new BitmapAsyncLoader(callback,res);
		this.bitmapLoadTask = new WeakReference<BitmapAsyncLoader>(task);
		task.execute(drawableId);
	}
	
	private void cancelAnyWork() {
		if (this.bitmapLoadTask != null) {
			BitmapAsyncLoader currentTask = this.bitmapLoadTask.get();
			if (currentTask != null) {
				// Passing true lets the worker thread be interrupted; onCancelled or the
				// isCancelled check in onPostExecute then recycles any bitmap produced.
				currentTask.cancel(true);
			}   	
		}
	}
	
	@Override
	public void loadNextBitmap(IOnResourceLoadedCallback<Bitmap> callback, Resources res) {
		Integer index = this.index;
		this.index++;
		
		if (this.index < drawableIds.size()) {
			loadBitmapAsync(callback, res);
		} else {
			// Set to -1 so the recursive call's increment lands on 0. With 3 ids and index 2,
			// index becomes 3, then -1, then 0, and the first id is loaded.
			this.index = -1;
			loadNextBitmap(callback, res);
		}
	}
	
	@Override
	public void loadPreviousBitmap(IOnResourceLoadedCallback<Bitmap> callback, Resources res) {
		Integer index = this.index;
		this.index--;
		
		if (this.index > -1) {
			loadBitmapAsync(callback, res);
		} else {
			// Set to the size so the recursive call's decrement lands on the last id. With 3 ids
			// and index 0, index goes to -1, then 3, then 2.
			this.index = drawableIds.size();
			loadPreviousBitmap(callback, res);
		}
	}
	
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
	
	@Override
	public void purgeCache() {
		cancelAnyWork();
	}
	
	@Override
	public void setParallax(boolean isWallpaperScrollable) {
		bitmapManager.setParallax(isWallpaperScrollable);
		
	}
	
	class BitmapAsyncLoader extends AsyncTask<Integer, Void, Bitmap> {
		private IOnResourceLoadedCallback<Bitmap> callback = null;
		private Resources res;
		private int drawableId = 0;
		
		public BitmapAsyncLoader(IOnResourceLoadedCallback<Bitmap> callback, Resources res) {
			this.callback = callback;
			this.res = res;
		}
		
		@Override
		protected Bitmap doInBackground(Integer... params) {
			this.drawableId = params[0];
			Bitmap result = loadImage(res, drawableId);
			// Drops the Resources reference once the decode is finished.
			res = null;
			return result;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// A task cancelled after decoding frees its bitmap here instead of passing it to a
			// callback that a newer load has replaced.
			if (isCancelled()) {
				if (result != null) {
					result.recycle();
				}
			} else {
				callback.performCallback(result);
			}
		} 
		
		@Override
		protected void onCancelled(Bitmap result) {
			if (result != null) {
				result.recycle();
			}
		}
	}
}
