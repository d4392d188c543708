/*
 * Runs a live wallpaper whose engines draw a cached, resized drawable every 10 ms and switch to
 * the next or previous one on a vertical swipe or a repeating timer. The service reads the shared
 * settings into fields that every engine uses, including one BitmapDrawer, so effect and loading
 * flags are common to all engines. Each engine owns a loader sized to the display, a load callback
 * that swaps in the new bitmap and clears the loading flag, a draw loop on mHandler and a timer on
 * timeHandler. onCreate must run before any draw, swipe or timer tick, because those calls use the
 * loader it creates.
 */
package com.calteto.catone.service;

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

import com.calteto.catone.R;
import com.calteto.catone.service.bitmap.cache.IAsyncBitmapLoader;
import com.calteto.catone.service.bitmap.cache.impl.AsyncBitmapCollectionLoader;
import com.calteto.catone.service.bitmap.manager.IBitmapManager;
import com.calteto.catone.service.bitmap.manager.impl.BitmapManager;
import com.calteto.catone.service.callback.IOnResourceLoadedCallback;
import com.calteto.catone.service.drawer.impl.BitmapDrawer;
import com.calteto.catone.service.drawer.impl.BitmapDrawerFactory;
import com.calteto.catone.service.effect.SwipeDirection;

/**
 * Live wallpaper that shows one of five drawables at a time and changes it on a vertical swipe or
 * on a repeating timer, through the chosen effect. The touch, effect, sensitivity and scrolling
 * settings live on the service, which every engine shares; each engine keeps its own timer.
 */
public class ScrollWallpaperService extends WallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Horizontal travel in pixels at or above which a swipe is a cross swipe and changes nothing.
     */
    private static final int HORIZONTAL_SWIPE_LIMIT = 100;

    /**
     * One drawer for the whole service: a swipe on one engine marks loading and animating for
     * every engine until its callback or effect finishes.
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

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String prefName) {

        // Reloads every shared field on any key change, since the changed key is not checked.
        Resources r = getResources();

        this.isTouchEnabled = sharedPreferences.getBoolean(r.getString(R.string.enableTouchPreferenceKey),
                r.getBoolean(R.bool.defaultEnableTouchPreferenceValue));
        this.effectName = sharedPreferences.getString(r.getString(R.string.effectPreferenceKey),
                r.getString(R.string.defaultEffectName));
        this.sensitivityScale = sharedPreferences.getInt(r.getString(R.string.swipeSensitivityPreferenceKey),
                r.getInteger(R.integer.defaultSwipeSensitivityScale));
        this.isWallpaperScrollable = sharedPreferences.getBoolean(r.getString(R.string.wallpaperScrollablePreferenceKey),
                r.getBoolean(R.bool.defaultWallpaperScrollableValue));

        boolean isTimerEnabled = sharedPreferences.getBoolean(r.getString(R.string.enableTimerPreferenceKey),
                r.getBoolean(R.bool.defaultTimerEnabledValue));

        // Turning the timer off puts the touch swipes back to their default.
        if (!isTimerEnabled) {
            // apply() writes the value back, so registered listeners are notified again for the
            // touch key.
            sharedPreferences.edit().putBoolean(r.getString(R.string.enableTouchPreferenceKey),
                    r.getBoolean(R.bool.defaultEnableTouchPreferenceValue)).apply();
        }

    }

    private class ScrollEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private float preX = 0f;
        private float preY = 0f;
        private float postX = 0f;
        private float postY = 0f;
        private IAsyncBitmapLoader asyncBitmapLoader = null;
        /**
         * Horizontal canvas shift applied in draw; onOffsetsChanged sets it.
         */
        private float mPixelsOffset = 0f;
        /**
         * Home-screen page step, used by initSize to widen the image in landscape.
         */
        private float mXStep = 0f;
        private Bitmap image = null;
        private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private IOnResourceLoadedCallback<Bitmap> callback = null;
        /**
         * Milliseconds between timer changes; 60000 until the constructor reads the setting.
         */
        private long interval = 60000;
        private final Handler mHandler = new Handler();
        private final Handler timeHandler = new Handler();
        private boolean mVisible = false;
        /**
         * Set by a settings change and consumed by the next draw, so the reload runs on the draw
         * path.
         */
        private boolean fireImageReload = false;
        private boolean isTimerEnabled = false;
        /**
         * Guards against posting the timer twice, since scheduleTimer runs on every settings
         * change.
         */
        private boolean isTimerSet = false;

        public ScrollEngine() {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ScrollWallpaperService.this);
            // The service listener keeps the shared fields current; the engine listener handles
            // timer and reload state.
            prefs.registerOnSharedPreferenceChangeListener(ScrollWallpaperService.this);
            prefs.registerOnSharedPreferenceChangeListener(this);

            Resources r = getResources();

            // Fills the shared fields now, before any settings change has arrived.
            isTouchEnabled = prefs.getBoolean(r.getString(R.string.enableTouchPreferenceKey),
                    r.getBoolean(R.bool.defaultEnableTouchPreferenceValue));
            effectName = prefs.getString(r.getString(R.string.effectPreferenceKey), r.getString(R.string.defaultEffectName));
            sensitivityScale = prefs.getInt(r.getString(R.string.swipeSensitivityPreferenceKey),
                    r.getInteger(R.integer.defaultSwipeSensitivityScale));
            isWallpaperScrollable = prefs.getBoolean(r.getString(R.string.wallpaperScrollablePreferenceKey),
                    r.getBoolean(R.bool.defaultWallpaperScrollableValue));

            // The interval is kept as a count of minutes.
            this.interval = 60000 * Integer.valueOf(prefs.getString(r.getString(R.string.timerPreferenceKey),
                    r.getString(R.string.defaultTimerValue)));
            this.isTimerEnabled = prefs.getBoolean(r.getString(R.string.enableTimerPreferenceKey),
                    r.getBoolean(R.bool.defaultTimerEnabledValue));

            // Posts the first tick only when the timer setting is on.
            this.scheduleTimer();

        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String prefName) {

            Resources r = getResources();

            // Switching the scrolling reloads the image at its new size on the next draw.
            if ("isWallpaperScrollable".equals(prefName)) {
                this.fireImageReload = true;
            }

            this.isTimerEnabled = sharedPreferences.getBoolean(r.getString(R.string.enableTimerPreferenceKey),
                    r.getBoolean(R.bool.defaultTimerEnabledValue));
            // A non-numeric stored value makes Integer.valueOf throw NumberFormatException here.
            this.interval = 60000 * Integer.valueOf(sharedPreferences.getString(r.getString(R.string.timerPreferenceKey),
                    r.getString(R.string.defaultTimerValue)));

            // A new interval restarts the countdown.
            if (r.getString(R.string.timerPreferenceKey).equals(prefName)) {
                // Reposted before scheduleTimer runs, so if the timer is off, scheduleTimer's
                // removal wins; if it is on and already set, this restart is the only repost.
                this.timeHandler.removeCallbacks(this.timer);
                this.timeHandler.postDelayed(this.timer, this.interval);
            }

            this.scheduleTimer();

        }

        private void scheduleTimer() {
            // Enabled and not yet posted: post once. Enabled and already posted: leave the pending
            // tick alone.
            if (this.isTimerEnabled && !this.isTimerSet) {
                this.isTimerSet = true;
                this.timeHandler.postDelayed(this.timer, this.interval);
            } else if (!this.isTimerEnabled) {
                this.isTimerSet = false;
                this.timeHandler.removeCallbacks(this.timer);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {

            super.onCreate(surfaceHolder);
            // Without this, onTouchEvent receives no swipes.
            setTouchEventsEnabled(true);

            IBitmapManager bitmapManager = new BitmapManager(this.isLandscape());
            this.asyncBitmapLoader = new AsyncBitmapCollectionLoader(bitmapManager, R.drawable.one, R.drawable.two,
                    R.drawable.three, R.drawable.four, R.drawable.five);
            // Sets the loader's width and height before the first load; the bitmap manager divides
            // by them when cropping.
            this.initSize();

            // A null bitmap keeps the old image; either way the load is over.
            this.callback = new IOnResourceLoadedCallback<Bitmap>() {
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

            // The first image arrives through the callback; until then draw skips because image is
            // null.
            this.asyncBitmapLoader.loadBitmapAsync(this.callback, getResources());
            // Starts the draw loop, which keeps itself alive while mVisible is true.
            this.mHandler.post(this.mUpdateDisplay);

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.mVisible = visible;
            if (visible) {
                this.mHandler.post(this.mUpdateDisplay);
            } else {
                // Resets the shared effect so an animation does not resume half way on return.
                bitmapDrawer.restoreDefaultState();
                this.mHandler.removeCallbacks(this.mUpdateDisplay);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            super.onSurfaceChanged(holder, format, width, height);

            // The screen has turned: reload the image for the new orientation.
            if (this.asyncBitmapLoader.isLandscape() != this.isLandscape()) {
                // Marks loading before the reload; the callback clears it, which also blocks
                // swipes meanwhile.
                bitmapDrawer.setImageLoading(true);
                bitmapDrawer.restoreDefaultState();
                this.initSize();
                this.asyncBitmapLoader.getUpdatedBitmapNoAsync(this.callback, getResources());
            }

        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.mVisible = false;
            this.mHandler.removeCallbacks(this.mUpdateDisplay);
        }

        @Override
        public void onDestroy() {

            // Draw and timer callbacks are stopped before the loader is nulled, since both use it.
            this.mVisible = false;
            this.mHandler.removeCallbacks(this.mUpdateDisplay);
            this.timeHandler.removeCallbacks(this.timer);
            this.isTimerSet = false;
            this.asyncBitmapLoader.purgeCache();

            PreferenceManager.getDefaultSharedPreferences(ScrollWallpaperService.this)
                             .unregisterOnSharedPreferenceChangeListener(this);

            this.image = null;
            this.asyncBitmapLoader = null;
            this.callback = null;

            super.onDestroy();

        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            this.mXStep = xOffsetStep;
            // Zero keeps the image fixed when scrolling is off, whatever the launcher reports.
            this.mPixelsOffset = isWallpaperScrollable ? xPixelOffset : 0;
        }

        /**
         * Shares the engine's lock with draw, nextImage and previousImage.
         */
        @Override
        public synchronized void onTouchEvent(MotionEvent event) {

            // No swipe while an image loads or an effect runs, in preview or while hidden.
            if (!isTouchEnabled || this.isPreview() || bitmapDrawer.isAnimationDrawing()
                    || bitmapDrawer.isImageLoading() || !this.mVisible) {
                return;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.preX = event.getX();
                this.preY = event.getY();
            }

            // Example: with a 1920 desired height and scale 2, the limit is 480; a lift from y
            // 1500 to y 900 with under 100 px sideways moves 600 up and shows the next image.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.postX = event.getX();
                this.postY = event.getY();
                // Up shows the next image, down the previous one.
                if ((this.preY - this.postY) > this.getMinSwipeDistance() && !this.isCrossSwipe()) {
                    this.nextImage();
                } else if (Math.abs(this.postY - this.preY) > this.getMinSwipeDistance() && !this.isCrossSwipe()) {
                    this.previousImage();
                }
            }

        }

        private boolean isCrossSwipe() {
            return Math.abs(this.preX - this.postX) >= HORIZONTAL_SWIPE_LIMIT;
        }

        /**
         * A larger scale makes a shorter swipe enough; 0 is taken as 1.
         */
        private int getMinSwipeDistance() {
            // Writes the shared field, so every engine then uses 1.
            if (sensitivityScale == 0) {
                sensitivityScale = 1;
            }
            return getWallpaperDesiredMinimumHeight() / 2 / sensitivityScale;
        }

        /**
         * Order matters: initAnimation sets the effect and the loading flag before the load, so
         * the callback's clearing of that flag ends the effect's first phase.
         */
        private synchronized void nextImage() {
            bitmapDrawer.setDirection(SwipeDirection.UP);
            this.initAnimation();
            this.initSize();
            this.asyncBitmapLoader.loadNextBitmap(this.callback, getResources());
        }

        private synchronized void previousImage() {
            bitmapDrawer.setDirection(SwipeDirection.DOWN);
            this.initAnimation();
            this.initSize();
            this.asyncBitmapLoader.loadPreviousBitmap(this.callback, getResources());
        }

        private void initAnimation() {
            // An unknown name is resolved by the factory.
            bitmapDrawer.setDrawer(BitmapDrawerFactory.getInstance().getBitmapDrawer(effectName));
            bitmapDrawer.setImageLoading(true);
            // The default effect draws no animation, so touch and timer stay unblocked.
            bitmapDrawer.setAnimationDrawing(!BitmapDrawerFactory.DEFAULT.equals(effectName));
            // The effect's pace follows the average load time.
            long loadTime = this.asyncBitmapLoader.getAvgBitmapLoadTimeMillis();
            // Example: an average of 700 ms gives step 20; no history yet gives 0, which the
            // effects ignore.
            bitmapDrawer.setDrawStep(loadTime != 0 ? (int) (loadTime / 35) : 0);
        }

        /**
         * The image is twice the screen width when it scrolls with the home screen (in portrait),
         * the screen width plus one page's share in landscape, and the screen width in preview.
         */
        private void initSize() {

            int width = this.getDisplay().getWidth();
            int height = this.getDisplay().getHeight();

            if (isWallpaperScrollable && !this.isPreview()) {
                if (this.isLandscape()) {
                    // Example: width 1920 with step 0.25 gives 1920 + 480 = 2400.
                    width = (int) (width + Math.abs(this.mXStep) * width);
                } else {
                    // Example: portrait width 1080 becomes 2160.
                    width = width * 2;
                }
            }

            this.asyncBitmapLoader.setCurrentWidth(width);
            this.asyncBitmapLoader.setCurrentHeight(height);
            // Records the orientation that onSurfaceChanged later compares against.
            this.asyncBitmapLoader.setIsLandscape(this.isLandscape());

        }

        private boolean isLandscape() {
            // A display wider than tall is landscape, whatever its rotation.
            return this.getDisplay().getWidth() > this.getDisplay().getHeight();
        }

        private Display getDisplay() {
            return ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }

        /**
         * Posted to mHandler as a Runnable; the thread is never started.
         */
        private final Thread mUpdateDisplay = new Thread() {
            @Override
            public void run() {
                draw();
            }
        };

        private synchronized void draw() {

            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;

            try {

                // lockCanvas may return null, for example when the surface is gone; drawing is
                // then skipped but the loop still reschedules.
                c = holder.lockCanvas();

                // The reload blocks this pass until the callback has replaced the image.
                if (this.fireImageReload) {
                    bitmapDrawer.setImageLoading(true);
                    this.initSize();
                    this.asyncBitmapLoader.getUpdatedBitmapNoAsync(this.callback, getResources());
                    this.fireImageReload = false;
                }

                // A recycled bitmap cannot be drawn, so it is skipped until the callback swaps in
                // the new one.
                if (c != null && this.image != null && !this.image.isRecycled()) {
                    c.save();
                    c.translate(this.mPixelsOffset, 0);
                    // Clears the previous frame so shifted or rotated effects leave no trails.
                    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    bitmapDrawer.draw(c, this.paint, this.image);
                    c.restore();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    try {
                        // Only a canvas that was locked is posted back, and posting failures are
                        // printed without stopping the loop.
                        holder.unlockCanvasAndPost(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Keeps one frame queued while visible.
            this.mHandler.removeCallbacks(this.mUpdateDisplay);
            // Removing first keeps a single loop even when onVisibilityChanged also posted a
            // frame.
            if (this.mVisible) {
                this.mHandler.postDelayed(this.mUpdateDisplay, 10);
            }

        }

        private final Runnable timer = new Runnable() {
            @Override
            public void run() {
                // A tick during an effect, in preview or while hidden changes nothing but still
                // reschedules.
                if (!bitmapDrawer.isAnimationDrawing() && !isPreview() && mVisible) {
                    nextImage();
                }
                // Always reposts, so only scheduleTimer or onDestroy stop the chain.
                timeHandler.postDelayed(timer, interval);
            }
        };

    }

}
