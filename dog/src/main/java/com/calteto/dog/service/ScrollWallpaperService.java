/*
 * Runs a live wallpaper that shows one image at a time from a fixed set of drawables and changes
 * it on a vertical swipe or on a repeating timer. The service copies preferences into fields that
 * every engine reads. Each ScrollEngine builds a bitmap loader in onCreate and gets bitmaps
 * through one callback that replaces the current image. It redraws through a handler loop that
 * reposts itself every 10 ms while visible. Swipes and timer ticks go through nextImage or
 * previousImage, which pick the effect, resize the loader and request the adjacent bitmap; a
 * second handler runs the timer.
 */
package com.calteto.dog.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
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

import com.calteto.dog.R;
import com.calteto.dog.service.bitmap.cache.IAsyncBitmapLoader;
import com.calteto.dog.service.bitmap.cache.impl.AsyncBitmapCollectionLoader;
import com.calteto.dog.service.bitmap.manager.IBitmapManager;
import com.calteto.dog.service.bitmap.manager.impl.BitmapManager;
import com.calteto.dog.service.callback.IOnResourceLoadedCallback;
import com.calteto.dog.service.drawer.impl.BitmapDrawer;
import com.calteto.dog.service.drawer.impl.BitmapDrawerFactory;
import com.calteto.dog.service.effect.SwipeDirection;

/**
 * Live wallpaper for Android which implements sliding images and takes an input to slide them
 * to the next or previous image. It also provides users with the different nice slide animations.
 * You can also set the wallpaper to update every 'x' minutes.
 *
 */
public class ScrollWallpaperService extends WallpaperService implements OnSharedPreferenceChangeListener {

    /**
     * Contains static variables required for this class.
     *
     */
    private interface ScrollEngineConstants {
        /**
         * Horizontal travel in pixels at or above which a gesture counts as a cross swipe and
         * changes no image, e.g. a finger moving from x=50 to x=200 travels 150 and is rejected.
         */
        int HORIZONTAL_SWIPE_LIMIT = 100;
    }

    /**
     * One drawer held by the service, so every engine created by onCreateEngine shares its
     * animation, direction and loading flags.
     */
    private BitmapDrawer bitmapDrawer = new BitmapDrawer();
    /**
     * These four preference values live on the service, are written by its listener and by each
     * engine's constructor, and are read by every engine.
     */
    private boolean isTouchEnabled;
    private String effectName;
    private int sensitivityScale;
    private boolean isWallpaperScrollable;

    /**
     * A new engine is created for each wallpaper instance, e.g. the preview and the home screen,
     * and they share the service fields above.
     */
    @Override
    public Engine onCreateEngine() {
        return new ScrollEngine();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String prefName) {
        // Rereads every shared preference on any change, whichever key changed, so the fields
        // always match the stored values.
        Resources resources = getResources();
        isTouchEnabled = sharedPreferences.getBoolean(resources
                        .getString(R.string.enableTouchPreferenceKey),
                resources.getBoolean(R.bool.defaultEnableTouchPreferenceValue));
        effectName = sharedPreferences.getString(resources
                .getString(R.string.effectPreferenceKey), resources
                .getString(R.string.defaultEffectName));
        sensitivityScale = sharedPreferences.getInt(resources.getString(R.string.swipeSensitivityPreferenceKey),
                resources.getInteger(R.integer.defaultSwipeSensitivityScale));
        isWallpaperScrollable = sharedPreferences.getBoolean(resources.getString(R.string.wallpaperScrollablePreferenceKey),
                resources.getBoolean(R.bool.defaultWallpaperScrollableValue));

        // The timer flag is read here only to decide the reset below; the engine keeps its own
        // copy for scheduling.
        boolean isTimerEnabled = sharedPreferences.getBoolean(resources.getString(R.string.enableTimerPreferenceKey),
                resources.getBoolean(R.bool.defaultTimerEnabledValue));

        // If the timer is disabled, reset the touch preference to its default value.
        if (!isTimerEnabled) {
            sharedPreferences.edit().putBoolean(resources.getString(R.string.enableTouchPreferenceKey),
                    resources.getBoolean(R.bool.defaultEnableTouchPreferenceValue)).apply();
        }
    }

    /**
     * Private inner class that takes care of provisioning the views and animations.
     */
    private class ScrollEngine extends Engine implements OnSharedPreferenceChangeListener {

        // float required for keeping track of the touch event motion.
        private float preX = 0;
        private float preY = 0;
        private float postX = 0;
        private float postY = 0;
        private IAsyncBitmapLoader asyncBitmapLoader;
        /**
         * Horizontal pixel offset from the launcher, applied as a canvas translation in draw; it
         * stays 0 when scrolling is off.
         */
        private float mPixelsOffset = 0f;
        /**
         * Fraction of the width per launcher page, used by initSize to widen the bitmap in
         * landscape.
         */
        private float mXStep = 0;
        /**
         * Bitmap currently drawn; the load callback replaces it and recycles the previous one.
         */
        private Bitmap image = null;
        private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        /**
         * Shared by every load request so all results flow into the same image field and clear the
         * loading flag.
         */
        private IOnResourceLoadedCallback<Bitmap> callback;
        private long interval = 60000; // 1 minute.
        /**
         * Both handlers are created on the thread that builds the engine, so draw and timer runs
         * happen on that thread's looper.
         */
        private final Handler mHandler = new Handler();
        private final Handler timeHandler = new Handler();
        private boolean mVisible = false;
        /**
         * Set by the preference listener and consumed by draw, which performs the reload and
         * clears it.
         */
        private boolean fireImageReload = false;
        private boolean isTimerEnabled = false;
        /**
         * Guards against posting the timer twice when the enabled flag is seen as true more than
         * once.
         */
        private boolean isTimerSet = false;

        public ScrollEngine() {
            // The service listener keeps the shared fields current; the engine listener
            // reschedules this engine's timer.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ScrollWallpaperService.this);
            preferences.registerOnSharedPreferenceChangeListener(ScrollWallpaperService.this);
            preferences.registerOnSharedPreferenceChangeListener(this);
            Resources resources = ScrollWallpaperService.this.getResources();
            isTouchEnabled = preferences.getBoolean(resources
                            .getString(R.string.enableTouchPreferenceKey),
                    resources.getBoolean(R.bool.defaultEnableTouchPreferenceValue));
            effectName = preferences.getString(resources
                    .getString(R.string.effectPreferenceKey), resources
                    .getString(R.string.defaultEffectName));
            ScrollWallpaperService.this.sensitivityScale = preferences.getInt(resources.getString(R.string.swipeSensitivityPreferenceKey),
                    resources.getInteger(R.integer.defaultSwipeSensitivityScale));
            isWallpaperScrollable = preferences.getBoolean(resources.getString(R.string.wallpaperScrollablePreferenceKey),
                    resources.getBoolean(R.bool.defaultWallpaperScrollableValue));

            String time = preferences.getString(resources.getString(R.string.timerPreferenceKey), resources.getString(R.string.defaultTimerValue));
            // The timer preference holds minutes as a string, converted to milliseconds, e.g. "5"
            // gives 5 * 60000 = 300000.
            interval = 60 * 1000 * Integer.valueOf(time);

            isTimerEnabled = preferences.getBoolean(resources.getString(R.string.enableTimerPreferenceKey), resources.getBoolean(R.bool.defaultTimerEnabledValue));
            // Schedules the first tick only once; a disabled timer clears any pending tick and the
            // guard.
            if (isTimerEnabled && !isTimerSet) {
                isTimerSet = true;
                timeHandler.postDelayed(timer, interval);
            } else if (!isTimerEnabled) {
                isTimerSet = false;
                timeHandler.removeCallbacks(timer);
            }
            
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String prefName) {
            Resources resources = ScrollWallpaperService.this.getResources();
            // The key is compared as a literal string rather than through a resource lookup.
            if ("isWallpaperScrollable".equals(prefName)) {
                // Defer the reload until the next draw.
                this.fireImageReload = true;
            }

            // The timer settings are reread on every change, so the interval used by the next
            // reposting of the timer is always current.
            isTimerEnabled = sharedPreferences.getBoolean(resources.getString(R.string.enableTimerPreferenceKey),
                    resources.getBoolean(R.bool.defaultTimerEnabledValue));
            String time = sharedPreferences.getString(resources.getString(R.string.timerPreferenceKey), resources.getString(R.string.defaultTimerValue));
            interval = 60 * 1000 * Integer.valueOf(time);

            // Remove the callback when user changes the timer so that a new entry can be made with the
            // the new time settings.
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

        /**
         * Only its run method is used: the handler calls it as a Runnable and the thread is never
         * started.
         */
        private final Thread mUpdateDisplay = new Thread() {
            @Override
            public void run() {
                draw();
            }
        };

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            // When hidden, the drawer is reset so a half-finished animation does not resume, and
            // the draw loop stops; showing again restarts it.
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
            // Stops the draw loop since no surface is left to lock.
            mVisible = false;
            mHandler.removeCallbacks(mUpdateDisplay);
        }

        @Override
        public void onDestroy() {
            mVisible = false;
            mHandler.removeCallbacks(mUpdateDisplay);
            // Cancels the timer and frees cached bitmaps before clearing references; only the
            // engine's own listener is unregistered here.
            timeHandler.removeCallbacks(timer);
            isTimerSet = false;
            asyncBitmapLoader.purgeCache();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ScrollWallpaperService.this);
            preferences.unregisterOnSharedPreferenceChangeListener(this);
            image = null;
            asyncBitmapLoader = null;
            callback = null;
            super.onDestroy();
        }

        /**
         * Whenever the wallpaper is created, we get the display size for setting up the
         * image size. AsyncImageLoader needs to know whether it is currently dealing a landscape
         * or a portrait for scaling the images accordingly.
         */
        private void initSize() {
            // Example: a 720x1280 portrait display with scrolling on gives a width of 1440; a
            // 1280x720 landscape display with mXStep 0.25 gives 1280 + 0.25 * 1280 = 1600. The
            // preview always uses the plain display width.
            int finalWidth = getDisplayWidth();
            int height = getDisplayHeight();
            // If wallpaper is scrollable, we need to take twice the size.
            if (isWallpaperScrollable && !isPreview()) {
                if (!isLandscape()) {
                    finalWidth = finalWidth * 2;
                } else {
                    finalWidth = (int) (finalWidth + (Math.abs(mXStep) * finalWidth));
                }
            }
            asyncBitmapLoader.setCurrentWidth(finalWidth);
            asyncBitmapLoader.setCurrentHeight(height);
            // Storing the orientation lets onSurfaceChanged detect a rotation by comparing it with
            // the current one.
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
            WindowManager wm = (WindowManager) ScrollWallpaperService.this.getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            mXStep = xOffsetStep;
            // The step is stored even when scrolling is off, since initSize still reads it.
            if (isWallpaperScrollable) {
                mPixelsOffset = xPixelOffset;
            } else {
                mPixelsOffset = 0;
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Reloads only when the rotation no longer matches what the loader was sized for,
            // fetching synchronously so the new bitmap is ready for the next draw.
            if(asyncBitmapLoader.isLandscape() != isLandscape()) {
                bitmapDrawer.setImageLoading(true);
                bitmapDrawer.restoreDefaultState();
                initSize();
                asyncBitmapLoader.getUpdatedBitmapNoAsync(callback, getResources());
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Required for onTouchEvent to receive swipes.
            setTouchEventsEnabled(true);

            // The BitmapManager decoding options depend upon the orientation of the device.
            // So it is fine to pass parameters only at this point.
            final IBitmapManager bitmapManager = new BitmapManager(isLandscape());

            // The custom images can be added here, in the order they are to be displayed.
            asyncBitmapLoader = new AsyncBitmapCollectionLoader(bitmapManager, R.drawable.one, R.drawable.two,
                    R.drawable.three, R.drawable.four, R.drawable.five);
            initSize();
            // A null result keeps the old image, but the loading flag is always cleared so touches
            // and the timer work again.
            callback = new IOnResourceLoadedCallback<Bitmap>() {
                @Override
                public void performCallback(Bitmap resource) {
                    if (resource != null) {
                        if(image != null) {
                            image.recycle();
                        }
                        image = resource;
                    }
                    bitmapDrawer.setImageLoading(false);
                }
            };
            asyncBitmapLoader.loadBitmapAsync(callback, getResources());
            // Starts the self-reposting draw loop.
            mHandler.post(mUpdateDisplay);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public synchronized void onTouchEvent(MotionEvent event) {
            // Swipes are ignored in preview, while hidden, during an animation or while a bitmap
            // loads, so requests never overlap.
            if (isTouchEnabled && !isPreview() && !bitmapDrawer.isAnimationDrawing()
                    && !bitmapDrawer.isImageLoading() && mVisible) {
                // when user touches the screen, we record the x,y coordinates.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    preX = event.getX();
                    preY = event.getY();
                }

                // when user removes the finger from screen, we take the x,y coordinates and decide the swipe direction
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    postX = event.getX();
                    postY = event.getY();
                    // An upward swipe longer than the threshold shows the next image; when it
                    // fails that test but the vertical distance still exceeds the threshold, the
                    // finger moved down and the previous image is shown.
                    if ((preY - postY) > getMinSwipeDistance() && !isCrossSwipe()) {
                        nextImage();
                    } else if (Math.abs(postY - preY) > getMinSwipeDistance() && !isCrossSwipe()) {
                        previousImage();
                    }
                }
            }
        }

        /**
         * Order matters: the direction and effect are set and the loading flag raised before the
         * loader is resized and asked for the bitmap that the callback delivers.
         */
        private synchronized void previousImage() {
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
            // The effect named "none" changes the image without marking an animation as running.
            bitmapDrawer.setAnimationDrawing(!effectName.equals(BitmapDrawerFactory.DEFAULT));
            // The draw step is the average load time divided by 35.
            bitmapDrawer.setDrawStep(asyncBitmapLoader.getAvgBitmapLoadTimeMillis() != 0 ?
                    (int) (asyncBitmapLoader.getAvgBitmapLoadTimeMillis() / 35) : 0);
        }

        private int getMinSwipeDistance() {
            // A zero scale is replaced by 1 to avoid division by zero, and the fix is written back
            // to the shared field.
            if (sensitivityScale == 0) {
                sensitivityScale = 1;
            }
            // A larger scale means a shorter swipe is enough, e.g. a desired height of 1920 with
            // scale 2 gives 1920 / 2 / 2 = 480 pixels.
            return getWallpaperDesiredMinimumHeight() / 2 / sensitivityScale;
        }

        public boolean isCrossSwipe() {
            if (Math.abs(preX - postX) < ScrollEngineConstants.HORIZONTAL_SWIPE_LIMIT) {
                return false;
            }
            return true;
        }

        private synchronized void draw() {
            Canvas canvas = null;
            SurfaceHolder holder = getSurfaceHolder();
            try {
                canvas = holder.lockCanvas();
                // The deferred reload runs here, on the draw thread, before the frame is drawn, so
                // the frame uses the new size.
                if (fireImageReload) {
                    bitmapDrawer.setImageLoading(true);
                    initSize();
                    asyncBitmapLoader.getUpdatedBitmapNoAsync(callback, getResources());
                    fireImageReload = false;
                }
                // Draws only when a surface and a live bitmap exist; the canvas is cleared first
                // because translation can leave areas the bitmap does not cover.
                if (canvas != null && image != null && !image.isRecycled()) {
                    canvas.save();
                    canvas.translate(mPixelsOffset, 0);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    bitmapDrawer.draw(canvas, paint, image);
                    canvas.restore();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // A locked canvas must always be posted back, even when drawing threw, or later
                // lockCanvas calls fail.
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Clearing pending runs first keeps at most one frame queued, and the loop stops once
            // the engine is hidden.
            mHandler.removeCallbacks(mUpdateDisplay);
            if (mVisible) {
                mHandler.postDelayed(mUpdateDisplay, 10);
            }
        }

        private final Runnable timer = new Runnable() {
            @Override
            public void run() {
                // Skips the advance while animating, in preview or when hidden, but always
                // reposts, so the timer keeps running until removed.
                if (!bitmapDrawer.isAnimationDrawing() && !isPreview() && mVisible) {
                    nextImage();
                }
                // Post again for next run.
                timeHandler.postDelayed(timer, interval);
            }
        };

    }
}
