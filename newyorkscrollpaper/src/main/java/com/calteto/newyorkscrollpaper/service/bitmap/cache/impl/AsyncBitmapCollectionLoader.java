/*
 * Loads drawables from a fixed list of resource ids one at a time and passes each fitted bitmap to
 * a callback. The current position in the list selects the drawable. Next and previous moves wrap
 * at either end and then start an AsyncTask, while getUpdatedBitmapNoAsync loads on the calling
 * thread. Starting any load first cancels the last task that is still reachable, and all decoding
 * goes through loadImage under one lock, which also times each load. Size, orientation and
 * parallax calls pass straight to the wrapped bitmap manager.
 */
package com.calteto.newyorkscrollpaper.service.bitmap.cache.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.calteto.newyorkscrollpaper.service.bitmap.cache.IAsyncBitmapLoader;
import com.calteto.newyorkscrollpaper.service.bitmap.manager.IBitmapManager;
import com.calteto.newyorkscrollpaper.service.callback.IOnResourceLoadedCallback;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class AsyncBitmapCollectionLoader implements IAsyncBitmapLoader {

	/**
	 * Static, so loads from every instance of this class run one at a time, whether they start on
	 * the calling thread or in a background task.
	 */
	private static Object lock = new Object();
	private long startTime = 0;
	private long endTime = 0;
	private long loadTime = 0;
	private IBitmapManager bitmapManager = null;
	private List<Integer> drawableIds =  new LinkedList<Integer>();
	/**
	 * Held weakly so a finished task can be collected; cancelAnyWork then finds nothing to cancel.
	 */
	private WeakReference<BitmapAsyncLoader> bitmapLoadTask = null;
	/**
	 * Position in drawableIds of the drawable to load; after a next or previous move returns, it
	 * lies in 0 to size-1.
	 */
	protected Integer index = 0;
	
	
	public AsyncBitmapCollectionLoader(IBitmapManager bitmapManager,Integer... drawableIds) {
		this.bitmapManager = bitmapManager;
		for (Integer drawableId : drawableIds) {
			this.drawableIds.add(drawableId);
		}
		
	}
	
	public long getAvgBitmapLoadTimeMillis() {
		return loadTime;
	}
	
	/**
	 * Cancels any background load first, so that load's result is recycled instead of reaching a
	 * callback after this one. The list must not be empty, because get(index) would throw
	 * IndexOutOfBoundsException.
	 */
	public synchronized void getUpdatedBitmapNoAsync(IOnResourceLoadedCallback<Bitmap> callback, Resources res) {
		cancelAnyWork();
		final int drawableId =  drawableIds.get(index);
		final Bitmap result = loadImage(res, drawableId);
		callback.performCallback(result);
	}
	
	private Bitmap loadImage(Resources res, int drawableId) {
		
		synchronized (lock) {
			System.gc();
			// The timing fields are written inside the lock, so two loads cannot mix their start
			// and end times.
			startTime= System.currentTimeMillis();
			final Bitmap result = bitmapManager.loadAndFitBitmap(res, drawableId);
			endTime = System.currentTimeMillis();
			// Each new duration counts for half. A stored 100 ms and a new 50 ms give 75 ms, and a
			// first load of 80 ms, starting from 0, gives 40 ms.
			long loadTime = endTime-startTime;
			// running average of the load durations
			this.loadTime = (this.loadTime+loadTime)/2;
			return result;
		}
				
	}
	
	/**
	 * Reads the id before cancelling, then keeps only a weak handle to the new task. The task runs
	 * loadImage on a worker thread and delivers the result on the main thread.
	 */
	public synchronized void loadBitmapAsync(IOnResourceLoadedCallback<Bitmap> callback, Resources res) {
		final int drawableId =  drawableIds.get(index);
		cancelAnyWork();
		BitmapAsyncLoader task = new BitmapAsyncLoader(callback,res);
		bitmapLoadTask = new WeakReference<BitmapAsyncLoader>(task);
		task.execute(drawableId);
	}
	
	private void cancelAnyWork() {
		if (bitmapLoadTask != null) {
			BitmapAsyncLoader currentTask = bitmapLoadTask.get();
			if(currentTask != null) {
				// cancel(true) may interrupt the worker; AsyncTask then calls onCancelled with
				// whatever bitmap was produced, instead of onPostExecute.
				currentTask.cancel(true);
			}
		}
	}
	
	class BitmapAsyncLoader extends AsyncTask<Integer, Void, Bitmap> {

		private IOnResourceLoadedCallback<Bitmap> callback = null;
		private Resources res;
		private int drawableId = 0;
		
		public BitmapAsyncLoader(IOnResourceLoadedCallback<Bitmap> callback, Resources res) {
			super();
			this.callback = callback;
			this.res = res;
		}
		@Override
		protected Bitmap doInBackground(Integer... params){

			drawableId = params[0];
			Bitmap result = loadImage(res, drawableId);
			// Drops the Resources reference once decoding is done, so the finished task no longer
			// holds it.
			res = null;
			return result;
		}
		
		@Override 
		protected void onPostExecute(Bitmap result){
			// A result that arrives after cancellation is freed rather than passed on.
			if (isCancelled()) {
				if (result != null) {
					result.recycle();
				}
				return;
			}


			callback.performCallback(result);

		}

		@Override 
		protected void onCancelled(Bitmap result){
			if (result != null) {
				result.recycle();
			}
		}
	}

	@Override
	public void loadNextBitmap(IOnResourceLoadedCallback<Bitmap> callback,Resources res) {
		// Example with three ids: index 2 becomes 3, is reset to -1, and the recursive call raises
		// it to 0.
		index++;
		if(index<drawableIds.size()) {
			loadBitmapAsync(callback,res);
		}else {
			// wrap around to the first drawable
			index=-1;
			loadNextBitmap(callback,res);
		}
		
	}

	@Override
	public void loadPreviousBitmap(IOnResourceLoadedCallback<Bitmap> callback,Resources res) {
	
		// Example with three ids: index 0 becomes -1, is set to 3, and the recursive call lowers
		// it to 2.
		index--;
		if(index>-1) {
			loadBitmapAsync(callback,res);
		}else {
			// wrap around to the last drawable
			index=drawableIds.size();
			loadPreviousBitmap(callback,res);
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
		// Only cancels a pending background load; this class holds no bitmaps that would need
		// releasing.
		cancelAnyWork();
		
	}

	@Override
	public void setParallax(boolean isWallpaperScrollable) {
		bitmapManager.setParallax(isWallpaperScrollable);
		
	}


}
