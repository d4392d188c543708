/*
 * Drives a WallpaperService subclass under Robolectric the way the system would. It builds and
 * binds the service, attaches an engine through a proxied IWallpaperConnection that captures the
 * engine's binder, then takes the Engine out by reflection and feeds it visibility, touch, offset
 * and surface callbacks. Tests write preferences to the default SharedPreferences, then idle the
 * main looper or move its clock on so that posted frames and timer runnables run. They check
 * results through private fields of the engine and of the service's drawer. Every test must call
 * attach first, because service, engine and controller are only set there.
 */
package com.calteto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * The jobs of a live wallpaper (ScrollWallpaperService of every app), run as the system runs it:
 * attached through its binder, then shown, touched, scrolled, turned and hidden through the
 * Engine's own callbacks. Each app's WallpaperTest names them.
 */
public abstract class WallpaperJobs {

    /**
     * The service class under test, fixed by each subclass through the constructor.
     */
    private final Class<? extends WallpaperService> wallpaperService;

    /**
     * Set by attach; engineBinder is filled in from inside the connection proxy rather than by
     * attach itself.
     */
    private ServiceController<? extends WallpaperService> controller;
    private WallpaperService service;
    private IBinder engineBinder;
    private WallpaperService.Engine engine;

    protected WallpaperJobs(Class<? extends WallpaperService> wallpaperService) {
        this.wallpaperService = wallpaperService;
    }

    /** Attaches an engine as the system does, makes it visible and waits for its first image. */
    private void attach(boolean preview) throws Exception {
        controller = Robolectric.buildService(wallpaperService).create();
        service = controller.get();
        // The proxy returns null for every IWallpaperConnection call and only records the binder
        // passed to attachEngine, which is how the engine becomes reachable.
        IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IWallpaperConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("attachEngine")) {
                        engineBinder = ((IInterface) args[0]).asBinder();
                    }
                    return null;
                });
        // The preview flag is passed straight through, so the same path serves both the
        // home-screen engine and the preview engine.
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(connection, new Binder(), 2013, preview, 640, 470, new Rect(), 0, 1, null);
        // The engine is created from a message posted to the main looper, so this idle has to run
        // before engineBinder is read on the next line.
        idle();
        // mEngine is a private field of the binder object, read by reflection.
        engine = ReflectionHelpers.getField(engineBinder, "mEngine");
        engine.onVisibilityChanged(true);
        // Runs the frame that showing posts, however soon the image comes.
        idle();
        awaitImage();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock on, then runs what is due: the timer, and one frame of the
     * draw loop, as after a busy spell.
     */
    private void advance(long millis) {
        // advanceBy moves the uptime clock, so delayed messages become due; idle then runs them in
        // one pass.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        idle();
    }

    private Object drawer() {
        return ReflectionHelpers.getField(service, "bitmapDrawer");
    }

    private boolean loading() {
        return ReflectionHelpers.<Boolean>callInstanceMethod(drawer(), "isImageLoading");
    }

    private boolean animating() {
        return ReflectionHelpers.<Boolean>callInstanceMethod(drawer(), "isAnimationDrawing");
    }

    /** Waits for the loader's background work to hand its bitmap to the main looper. */
    private void awaitImage() throws InterruptedException {
        // Polls at most 2000 times with 5 ms sleeps, about 10 s in all. It idles each round so the
        // bitmap the loader posts back is delivered. It stops only when loading has ended and an
        // image is present.
        for (int i = 0; i < 2000 && (loading() || image() == null); i++) {
            Thread.sleep(5);
            idle();
        }
        assertFalse("the image loads", loading() || image() == null);
    }

    private Bitmap image() {
        return ReflectionHelpers.getField(engine, "image");
    }

    private String shown() {
        // A shadow bitmap's description records where it was decoded from. The first of the five
        // drawable names found is returned; otherwise the whole description is returned, so a
        // failed assertEquals shows it.
        String description = shadowOf(image()).getDescription();
        for (String name : new String[] {"one", "two", "three", "four", "five"}) {
            if (description.contains("drawable/" + name)) {
                return name;
            }
        }
        return description;
    }

    /**
     * Both events share the same down time, with the up event 100 ms later and no move in between,
     * so only the two end points set the direction.
     */
    private void swipe(float fromX, float fromY, float toX, float toY) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        awaitImage();
    }

    private void swipeUp() throws InterruptedException {
        // The finger moves from y 300 to y 100, upward on screen.
        swipe(100, 300, 100, 100);
    }

    private void swipeDown() throws InterruptedException {
        swipe(100, 100, 100, 300);
    }

    private String key(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Keys are looked up by resource name, so the tests use whatever strings the app defines
        // for its preference keys.
        return app.getString(MainScreenJobs.resource(app, "string", name));
    }

    /**
     * A Boolean value is stored as a boolean; any other value is cast to String.
     */
    private void set(String keyName, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key(keyName), (Boolean) value);
        } else {
            editor.putString(key(keyName), (String) value);
        }
        // commit writes synchronously, so the stored value is in place before the next step reads
        // it.
        editor.commit();
    }

    private int screenWidth() {
        return service.getResources().getDisplayMetrics().widthPixels;
    }

    private int screenHeight() {
        return service.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Unchecked reflective read whose type comes from the assignment target.
     */
    private <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    @Test
    public void showsDrawableOneFittedToTheScreen() throws Exception {
        attach(false);
        // With no preferences set, the first image shown is drawable one.
        assertEquals("one", shown());
        // Scrolling doubles the width, wider than the screen is tall: the 40x60 image fits the
        // height and keeps its shape.
        assertEquals(screenHeight(), image().getHeight());
        assertEquals(screenHeight() * 40 / 60, image().getWidth());
    }

    @Test
    public void previewShowsTheScreenWidthAndTakesNoSwipe() throws Exception {
        attach(true);
        // A preview engine is sized to the screen width without the scrolling width, and ignores
        // swipes.
        assertEquals(screenWidth(), image().getWidth());
        swipeUp();
        assertEquals("one", shown());
    }

    @Test
    public void verticalSwipesStepThroughTheImagesAndWrap() throws Exception {
        set("effectPreferenceKey", "none");
        // With no effect, each swipe changes the image at once. Down from one wraps back to five,
        // and the diagonal swipe that follows leaves five in place.
        attach(false);
        swipeUp();
        assertEquals("two", shown());
        swipeDown();
        assertEquals("one", shown());
        swipeDown();
        assertEquals("five", shown());
        swipe(100, 300, 200, 100);
        assertEquals("five", shown());
    }

    @Test
    public void swipesDoNothingWithTouchSwipesOff() throws Exception {
        // Touch swipes stay off only while the timer is on: turning the timer off resets them.
        set("enableTimerPreferenceKey", true);
        set("enableTouchPreferenceKey", false);
        attach(false);
        swipeUp();
        assertEquals("one", shown());
    }

    @Test
    public void effectsRunToTheirEndThenTakeTheNextSwipe() throws Exception {
        // The image starts at one. Each effect takes one swipe and ignores the second, which comes
        // while it still runs. Three effects move the image from one to four.
        attach(false);
        for (String effect : new String[] {"slide", "fade", "rotate"}) {
            set("effectPreferenceKey", effect);
            swipeUp();
            assertTrue(effect, animating());
            swipeUp();
            // At most 1000 frames of 10 ms, 10 s of clock, before the test gives up waiting.
            for (int frame = 0; frame < 1000 && animating(); frame++) {
                advance(10);
            }
            assertFalse(effect, animating());
        }
        // One swipe taken per effect; those made while an effect ran changed nothing.
        assertEquals("four", shown());
    }

    @Test
    public void rotationEndsWhateverItsPace() throws Exception {
        set("effectPreferenceKey", "rotate");
        attach(false);
        // The pace follows the average load time: 280 ms gives a draw step of 8.
        ReflectionHelpers.setField(field(engine, "asyncBitmapLoader"), "loadTime", 280L);
        swipeUp();
        // At most 1000 frames of 10 ms are run while the rotation animates.
        for (int frame = 0; frame < 1000 && animating(); frame++) {
            advance(10);
        }
        assertFalse(animating());
    }

    @Test
    public void timerShowsTheNextImageEveryIntervalUntilTurnedOff() throws Exception {
        set("effectPreferenceKey", "none");
        attach(false);
        set("timerPreferenceKey", "1");
        set("enableTimerPreferenceKey", true);
        // With an interval of "1", each 60 s advance shows the next image: one, then two, then
        // three.
        advance(60_000);
        awaitImage();
        assertEquals("two", shown());
        advance(60_000);
        awaitImage();
        assertEquals("three", shown());

        advance(30_000);
        set("timerPreferenceKey", "2");
        // The new interval counts from the change, not from the last image. Changing to "2" at 30
        // s means 30 + 90 = 120 s shows nothing new, and the next 30 s reaches 150 s = 30 + 120,
        // which shows four.
        advance(90_000);
        assertEquals("three", shown());
        advance(30_000);
        awaitImage();
        assertEquals("four", shown());

        set("enableTouchPreferenceKey", false);
        set("enableTimerPreferenceKey", false);
        // Turning the timer off has stored touch swipes as on again, even though they were just
        // set off.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(service).getBoolean(key("enableTouchPreferenceKey"), false));
        advance(300_000);
        assertEquals("four", shown());
    }

    @Test
    public void scrollingFollowsTheHomeScreenOnlyWhileOn() throws Exception {
        attach(false);
        // The sixth argument, -160 horizontal pixels, is stored as mPixelsOffset while scrolling
        // is on.
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -160, 0);
        assertEquals(-160f, this.<Float>field(engine, "mPixelsOffset"), 0);

        set("wallpaperScrollablePreferenceKey", false);
        // Turning scrolling off reloads the same image at screen width. Later offsets are then
        // ignored and the pixel offset stays 0.
        advance(10);
        assertEquals("one", shown());
        assertEquals(screenWidth(), image().getWidth());
        engine.onOffsetsChanged(1, 0, 0.5f, 0, -320, 0);
        assertEquals(0f, this.<Float>field(engine, "mPixelsOffset"), 0);
    }

    @Test
    public void turningTheScreenReloadsTheImageForIt() throws Exception {
        attach(false);
        // The qualifiers switch to landscape and the display reports 90 degrees. onSurfaceChanged
        // then passes the display's new size, and the same image is reloaded to exactly that size.
        RuntimeEnvironment.setQualifiers("+land");
        Display display = ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        shadowOf(display).setRotation(Surface.ROTATION_90);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, display.getWidth(), display.getHeight());
        assertEquals("one", shown());
        assertEquals(display.getWidth(), image().getWidth());
        assertEquals(display.getHeight(), image().getHeight());
    }

    @Test
    public void hiddenStopsDrawingAndAnEffectDestroyedStopsTheTimer() throws Exception {
        set("effectPreferenceKey", "rotate");
        set("enableTimerPreferenceKey", true);
        attach(false);
        // The handlers and runnables are captured here so the test can check later whether they
        // are still posted.
        Handler drawHandler = field(engine, "mHandler");
        Runnable draw = field(engine, "mUpdateDisplay");
        Handler timeHandler = field(engine, "timeHandler");
        Runnable timer = field(engine, "timer");
        swipeUp();
        assertTrue(animating());

        // Hiding ends a running rotation and removes the posted draw frame; showing posts it
        // again.
        engine.onVisibilityChanged(false);
        assertFalse(animating());
        assertFalse(drawHandler.hasCallbacks(draw));
        engine.onVisibilityChanged(true);
        assertTrue(drawHandler.hasCallbacks(draw));

        assertTrue(timeHandler.hasCallbacks(timer));
        // Destroying the service removes the timer runnable from its handler.
        controller.destroy();
        idle();
        assertFalse(timeHandler.hasCallbacks(timer));
    }
}
