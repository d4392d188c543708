/*
 * Runs a live wallpaper that shows one bitmap at a time from a fixed set of five drawables,
 * switching to the next or previous image on a vertical swipe or on a repeating timer. Settings
 * from the default shared preferences live partly in service fields (touch, effect, sensitivity,
 * scrolling), which the service's listener refreshes, and partly in engine fields (timer), which
 * each engine's own listener refreshes. Each engine owns an asynchronous loader that produces
 * bitmaps sized to the screen and returns them through a single callback. That callback swaps the
 * shown image and clears the drawer's loading flag. A handler loop redraws about every 10 ms while
 * the wallpaper is visible, shifting the canvas by the launcher's pixel offset and handing
 * painting and transition effects to the drawer.
 */
package com.calteto.newyorkscrollpaper.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.calteto.newyorkscrollpaper.R;
import com.calteto.newyorkscrollpaper.service.bitmap.cache.IAsyncBitmapLoader;
import com.calteto.newyorkscrollpaper.service.bitmap.cache.impl.AsyncBitmapCollectionLoader;
import com.calteto.newyorkscrollpaper.service.bitmap.manager.IBitmapManager;
import com.calteto.newyorkscrollpaper.service.bitmap.manager.impl.BitmapManager;
import com.calteto.newyorkscrollpaper.service.callback.IOnResourceLoadedCallback;
import com.calteto.newyorkscrollpaper.service.drawer.impl.BitmapDrawer;
import com.calteto.newyorkscrollpaper.service.drawer.impl.BitmapDrawerFactory;
import com.calteto.newyorkscrollpaper.service.effect.SwipeDirection;

public class ScrollWallpaperService extends WallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * The drawer is a service field, so every engine created by onCreateEngine draws through the
	 * same instance and changes its flags.
	 */
	private BitmapDrawer bitmapDrawer = new BitmapDrawer();
	private boolean isTouchEnabled;
	private String effectName;
	private int sensitivityScale;
	private boolean isWallpaperScrollable;

	@Override
	public Engine onCreateEngine() {
		return new ScrollEngine();
	}

	private interface ScrollEngineConstants {

		/**
		 * If a swipe moves 100 px or more horizontally, it counts as a cross swipe and is ignored.
		 */
		int HORIZONTAL_SWIPE_LIMIT = 100;
	}

	private class ScrollEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * The pre values are captured on ACTION_DOWN and the post values on ACTION_UP, and they
		 * are compared only on ACTION_UP.
		 */
		private float preX = 0f, preY = 0f, postX = 0f, postY = 0f;
		private long interval = 60000;
		private boolean mVisible = false;
		private IAsyncBitmapLoader asyncBitmapLoader = null;
		/**
		 * This is the horizontal canvas translation applied on every frame, and it stays zero when
		 * wallpaper scrolling is off.
		 */
		private float mPixelsOffset = 0f;
		private float mXStep = 0f;
		private Bitmap image = null;
		private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private IOnResourceLoadedCallback<Bitmap> callback = null;
		private final Handler mHandler = new Handler();
		private final Handler timeHandler = new Handler();
		/**
		 * A preference change only raises this flag, and the next draw consumes it, so the reload
		 * runs inside the synchronized draw.
		 */
		private boolean fireImageReload = false;
		private boolean isTimerEnabled = false;
		/**
		 * This flag keeps the timer from being posted a second time while a post is already
		 * pending.
		 */
		private boolean isTimerSet = false;

		public ScrollEngine() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ScrollWallpaperService.this);
			// Both the service and this engine listen, so the shared fields and this engine's
			// timer fields are both updated on each change.
			prefs.registerOnSharedPreferenceChangeListener(ScrollWallpaperService.this);
			prefs.registerOnSharedPreferenceChangeListener(this);

			Resources resources = getResources();
			isTouchEnabled = prefs.getBoolean(resources.getString(R.string.enableTouchPreferenceKey),
					resources.getBoolean(R.bool.defaultEnableTouchPreferenceValue));
			effectName = prefs.getString(resources.getString(R.string.effectPreferenceKey),
					resources.getString(R.string.defaultEffectName));
			sensitivityScale = prefs.getInt(resources.getString(R.string.swipeSensitivityPreferenceKey),
					resources.getInteger(R.integer.defaultSwipeSensitivityScale));
			isWallpaperScrollable = prefs.getBoolean(resources.getString(R.string.wallpaperScrollablePreferenceKey),
					resources.getBoolean(R.bool.defaultWallpaperScrollableValue));

			// The stored value is a count of minutes, so a value of "5" gives 5 × 60000 = 300000
			// ms between automatic switches.
			interval = 60000 * Integer.valueOf(prefs.getString(resources.getString(R.string.timerPreferenceKey), resources.getString(R.string.defaultTimerValue)));
			isTimerEnabled = prefs.getBoolean(resources.getString(R.string.enableTimerPreferenceKey),
					resources.getBoolean(R.bool.defaultTimerEnabledValue));

			if (isTimerEnabled && !isTimerSet) {
				isTimerSet = true;
				timeHandler.postDelayed(timer, interval);
			} else if (!isTimerEnabled) {
				isTimerSet = false;
				timeHandler.removeCallbacks(timer);
			}
		}

		@Override
		public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String prefName) {
			Resources resources = getResources();
			// Only a change to this exact key triggers a reload on the next frame.
			if ("isWallpaperScrollable".equals(prefName)) {
				fireImageReload = true;
			}

			isTimerEnabled = sharedPreferences.getBoolean(resources.getString(R.string.enableTimerPreferenceKey),
					resources.getBoolean(R.bool.defaultTimerEnabledValue));
			interval = 60000 * Integer.valueOf(sharedPreferences.getString(resources.getString(R.string.timerPreferenceKey), resources.getString(R.string.defaultTimerValue)));

			// Changing the interval restarts the countdown, so the new period takes effect right
			// away instead of after the old pending post fires.
			if (resources.getString(R.string.timerPreferenceKey).equals(prefName)) {
				timeHandler.removeCallbacks(timer);
				timeHandler.postDelayed(timer, interval);
			}

			if (isTimerEnabled && !isTimerSet) {
				isTimerSet = true;
				timeHandler.postDelayed(timer, interval);
			} else if (!isTimerEnabled) {
				isTimerSet = false;
				timeHandler.removeCallbacks(timer);
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			// Hiding the wallpaper resets the drawer and stops the redraw loop, and showing it
			// again restarts the loop with a single post.
			if (!visible) {
				bitmapDrawer.restoreDefaultState();
				mHandler.removeCallbacks(mUpdateDisplay);
			} else {
				mHandler.post(mUpdateDisplay);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mUpdateDisplay);
		}

		@Override
		public void onDestroy() {
			mVisible = false;
			mHandler.removeCallbacks(mUpdateDisplay);
			timeHandler.removeCallbacks(timer);
			isTimerSet = false;
			// The loader is created in onCreate, so this relies on onCreate having run first.
			asyncBitmapLoader.purgeCache();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ScrollWallpaperService.this);
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			image = null;
			asyncBitmapLoader = null;
			callback = null;
			super.onDestroy();
		}

		private void initSize() {
			int finalWidth = getDisplayWidth();
			int height = getDisplayHeight();

			// Preview mode, or a wallpaper that isn't scrollable, keeps the plain screen width.
			// Portrait doubles it, so 1080 becomes 2160. Landscape adds one offset step's share,
			// so 1920 with a step of 0.25 becomes 1920 + 480 = 2400.
			if (isWallpaperScrollable && !isPreview()) {
				if (!isLandscape()) {
					finalWidth = 2 * finalWidth;
				} else {
					finalWidth = (int) (finalWidth + Math.abs(mXStep) * finalWidth);
				}
			}

			asyncBitmapLoader.setCurrentWidth(finalWidth);
			asyncBitmapLoader.setCurrentHeight(height);
			asyncBitmapLoader.setIsLandscape(isLandscape());
		}

		private int getDisplayWidth() {
			return getDisplay().getWidth();
		}

		private int getDisplayHeight() {
			return getDisplay().getHeight();
		}

		public boolean isLandscape() {
			// A display wider than tall is landscape, whatever its rotation, e.g. a tablet held
			// normally.
			return getDisplayWidth() > getDisplayHeight();
		}

		private Display getDisplay() {
			return ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			mXStep = xOffsetStep;
			// The step is always recorded because initSize uses it for the landscape width, even
			// when the offset itself is ignored.
			if (isWallpaperScrollable) {
				mPixelsOffset = xPixelOffset;
			} else {
				mPixelsOffset = 0;
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, final int format, final int width, final int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// The bitmap is resized and reloaded synchronously only when the orientation no longer
			// matches the one the loader was last sized for.
			if (asyncBitmapLoader.isLandscape() != isLandscape()) {
				bitmapDrawer.setImageLoading(true);
				bitmapDrawer.restoreDefaultState();
				initSize();
				asyncBitmapLoader.getUpdatedBitmapNoAsync(callback, getResources());
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			IBitmapManager bitmapManager = new BitmapManager(isLandscape());
			asyncBitmapLoader = new AsyncBitmapCollectionLoader(bitmapManager, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five);
			initSize();

			// A null resource keeps the current image but still ends the loading state. The old
			// bitmap is recycled before it is replaced, which is why draw checks isRecycled.
			callback = new IOnResourceLoadedCallback<Bitmap>() {

				@Override
				public void performCallback(Bitmap resource) {
					if (resource != null) {
						if (image != null) {
							image.recycle();
						}
						image = resource;
					}
					bitmapDrawer.setImageLoading(false);
				}
			};
			asyncBitmapLoader.loadBitmapAsync(callback, getResources());
			// This post starts the redraw loop, which keeps rescheduling itself from draw.
			mHandler.post(mUpdateDisplay);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public synchronized void onTouchEvent(MotionEvent event) {
			// Touches are ignored while a transition plays or a bitmap loads, so a swipe can't
			// start a second switch mid-animation.
			if (!isTouchEnabled || isPreview() || bitmapDrawer.isAnimationDrawing() || bitmapDrawer.isImageLoading() || !mVisible) {
				return;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				preX = event.getX();
				preY = event.getY();
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				postX = event.getX();
				postY = event.getY();
				// Swipe up shows the next image, swipe down the previous one
				if ((preY - postY > getMinSwipeDistance()) && !isCrossSwipe()) {
					// Y grows downward on screen, so a positive preY − postY means the finger
					// moved up.
					nextImage();
				} else if ((Math.abs(postY - preY) > getMinSwipeDistance()) && !isCrossSwipe()) {
					previousImage();
				}
			}
		}

		private synchronized void previousImage() {
			// The direction and animation state are set before loading begins, so the drawer is
			// already flagged as loading when the callback clears that flag.
			bitmapDrawer.setDirection(SwipeDirection.DOWN);
			initAnimation();
			initSize();
			asyncBitmapLoader.loadPreviousBitmap(callback, getResources());
		}

		private synchronized void nextImage() {
			bitmapDrawer.setDirection(SwipeDirection.UP);
			initAnimation();
			initSize();
			asyncBitmapLoader.loadNextBitmap(callback, getResources());
		}

		private void initAnimation() {
			bitmapDrawer.setDrawer(BitmapDrawerFactory.getInstance().getBitmapDrawer(effectName));
			bitmapDrawer.setImageLoading(true);
			bitmapDrawer.setAnimationDrawing(!effectName.equals(BitmapDrawerFactory.DEFAULT));
			// The draw step comes from the average load time, so an average of 700 ms gives a step
			// of 700 / 35 = 20, and no timing data yet gives 0.
			bitmapDrawer.setDrawStep(asyncBitmapLoader.getAvgBitmapLoadTimeMillis() != 0 ? (int) (asyncBitmapLoader.getAvgBitmapLoadTimeMillis() / 35) : 0);
		}

		/**
		 * This object is only ever posted to mHandler as a Runnable, so run executes on that
		 * handler's looper thread and not on a new thread.
		 */
		private final Thread mUpdateDisplay = new Thread() {
			@Override
			public void run() {
				draw();
			}
		};

		public boolean isCrossSwipe() {
			// The swipe is a cross swipe when horizontal drift is 100 px or more, so a touch that
			// goes down at x = 200 and up at x = 310 (110 px) is ignored.
			return !(Math.abs(preX - postX) < ScrollEngineConstants.HORIZONTAL_SWIPE_LIMIT);
		}

		private synchronized void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				// The deferred reload runs synchronously here and clears the flag only afterward,
				// so the loading flag stays set until the callback runs.
				if (fireImageReload) {
					bitmapDrawer.setImageLoading(true);
					initSize();
					asyncBitmapLoader.getUpdatedBitmapNoAsync(callback, getResources());
					fireImageReload = false;
				}

				if (c != null) {
					// Nothing is painted until the first bitmap arrives, and nothing is painted
					// after a bitmap has been recycled.
					if (image != null && !image.isRecycled()) {
						c.save();
						c.translate(mPixelsOffset, 0);
						// Clearing to transparent wipes the previous frame before the drawer
						// paints, which matters because transition effects draw over the canvas.
						c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						bitmapDrawer.draw(c, paint, image);
						c.restore();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (c != null) {
						holder.unlockCanvasAndPost(c);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Removing pending posts before reposting keeps at most one frame queued, even if draw
			// is entered from several posts.
			mHandler.removeCallbacks(mUpdateDisplay);
			if (mVisible) {
				mHandler.postDelayed(mUpdateDisplay, 10);
			}
		}

		private final Runnable timer = new Runnable() {

			@Override
			public void run() {
				// skip switching while an animation is still drawing
				if (!bitmapDrawer.isAnimationDrawing() && !isPreview() && mVisible) {
					nextImage();
				}
				timeHandler.postDelayed(timer, interval);
			}
		};

		/**
		 * With a desired minimum height of 1920 and a scale of 4, a swipe must travel (1920 / 2) /
		 * 4 = 240 px. A scale of 0 is treated as 1 so the division can't fail.
		 */
		private int getMinSwipeDistance() {
			if (sensitivityScale == 0) sensitivityScale = 1;
			return (getWallpaperDesiredMinimumHeight() / 2) / sensitivityScale;
		}
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String prefName) {
		Resources resources = getResources();

		isTouchEnabled = sharedPreferences.getBoolean(resources.getString(R.string.enableTouchPreferenceKey),
				resources.getBoolean(R.bool.defaultEnableTouchPreferenceValue));
		effectName = sharedPreferences.getString(resources.getString(R.string.effectPreferenceKey),
				resources.getString(R.string.defaultEffectName));
		sensitivityScale = sharedPreferences.getInt(resources.getString(R.string.swipeSensitivityPreferenceKey),
				resources.getInteger(R.integer.defaultSwipeSensitivityScale));
		isWallpaperScrollable = sharedPreferences.getBoolean(resources.getString(R.string.wallpaperScrollablePreferenceKey),
				resources.getBoolean(R.bool.defaultWallpaperScrollableValue));

		boolean isTimerEnabled = sharedPreferences.getBoolean(resources.getString(R.string.enableTimerPreferenceKey),
				resources.getBoolean(R.bool.defaultTimerEnabledValue));

		// Turning the timer off writes the touch-swipe setting back to its default value.
		if (!isTimerEnabled) {
			sharedPreferences.edit().putBoolean(resources.getString(R.string.enableTouchPreferenceKey), resources.getBoolean(R.bool.defaultEnableTouchPreferenceValue)).apply();
		}
	}
}
