/*
 * Drives a preference activity through Robolectric the way a user would: it taps rows in its list,
 * fills in and confirms dialogs, then reads what was written to the default shared preferences.
 * open() rebuilds the screen and clears the log before every test, so log counts and toasts belong
 * to a single test. Each preference is found through the string resource that holds its key, so
 * the checks follow the app's own key names. The wallpaper service class is used only to start an
 * engine that reads the stored swipe sensitivity.
 */
package com.calteto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of a settings screen (ScrollpapaerPreferences of every app), run through the app's own
 * classes; each app's SettingsScreenTest names them.
 */
public abstract class SettingsScreenJobs {

    /**
     * Both classes come from each app's subclass; the service is started only in the swipe
     * sensitivity test.
     */
    private final Class<? extends PreferenceActivity> settingsScreen;
    private final Class<? extends WallpaperService> wallpaperService;

    /**
     * Rebuilt by open() before each test; every helper reads and taps through it.
     */
    private PreferenceActivity screen;

    protected SettingsScreenJobs(Class<? extends PreferenceActivity> settingsScreen,
                                 Class<? extends WallpaperService> wallpaperService) {
        this.settingsScreen = settingsScreen;
        this.wallpaperService = wallpaperService;
    }

    @Before
    public void open() {
        ShadowLog.clear();
        screen = Robolectric.buildActivity(settingsScreen).setup().get();
    }

    private String string(String name) {
        return screen.getString(MainScreenJobs.resource(screen, "string", name));
    }

    private Preference preference(String keyName) {
        // findPreference matches the key's value, not its resource name, so the resource is
        // resolved first.
        return screen.getPreferenceScreen().findPreference(string(keyName));
    }

    /** Taps the preference in the list, as a person does. */
    private void tap(Preference preference) {
        // The preference's order is passed as the list position, so this reaches the intended row
        // only when the two agree.
        shadowOf(screen.getListView()).performItemClick(preference.getOrder());
        // Idling lets the work posted by the click, such as showing the dialog, run before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the interval into the timer's dialog and presses OK. */
    private void enterInterval(String minutes) {
        EditTextPreference timer = (EditTextPreference) preference("timerPreferenceKey");
        tap(timer);
        // Setting the text and then pressing OK goes through the preference's own dialog, so any
        // check on the value runs just as it would for a user.
        timer.getEditText().setText(minutes);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String storedInterval() {
        // Returns null when nothing is stored, so no default hides a missing value.
        return PreferenceManager.getDefaultSharedPreferences(screen).getString(string("timerPreferenceKey"), null);
    }

    @Test
    public void startsWithItsScreen() {
        for (String key : new String[] {"enableTouchPreferenceKey", "effectPreferenceKey", "swipeSensitivityPreferenceKey",
                "wallpaperScrollablePreferenceKey",
                "enableTimerPreferenceKey", "timerPreferenceKey", "moreAppsPreferenceKey"}) {
            assertNotNull(key, preference(key));
        }
        assertNotNull(screen.findViewById(MainScreenJobs.resource(screen, "id", "adView")));
        assertEquals(1, MainScreenJobs.logged("AdView", "loadAd"));
    }

    @Test
    public void timerIntervalTakesOnlyWholeMinutesFromOneToADay() {
        // Accepted values run from 1 to 86400000; 0, one above the top, and a non-number each
        // raise the same toast and leave the stored 5 unchanged.
        enterInterval("5");
        assertEquals("5", storedInterval());
        assertNull(ShadowToast.getLatestToast());

        for (String refused : new String[] {"0", "86400001", "abc"}) {
            // Resetting toasts means each refusal must produce its own toast, not reuse the
            // previous one.
            ShadowToast.reset();
            enterInterval(refused);
            // The refused value is the assertion message, so a failure names the input that got
            // through.
            assertEquals(refused, string("timeValidationNegativeMessage"), ShadowToast.getTextOfLatestToast());
            assertEquals("5", storedInterval());
        }

        enterInterval("86400000");
        assertEquals("86400000", storedInterval());
    }

    @Test
    public void swipeSensitivityIsStoredAsAnIntThatTheWallpaperTakes() {
        WallpaperService wallpaper = Robolectric.setupService(wallpaperService);
        // The engine is created before the change, so the last check shows that the running
        // wallpaper picks up a value stored afterwards.
        wallpaper.onCreateEngine();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(screen);
        String key = string("swipeSensitivityPreferenceKey");
        int defaultScale = screen.getResources().getInteger(
                MainScreenJobs.resource(screen, "integer", "defaultSwipeSensitivityScale"));
        // getInt throws ClassCastException if the value was stored as a string, so this also
        // proves the stored type before anything is tapped.
        assertEquals(defaultScale, preferences.getInt(key, 0));

        tap(preference("swipeSensitivityPreferenceKey"));
        // Item index 3 is the fourth entry, whose stored value is expected to be 4.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, preferences.getInt(key, 0));
        // Reads the private field by reflection to see the value the running wallpaper now holds.
        assertEquals(4, (int) ReflectionHelpers.<Integer>getField(wallpaper, "sensitivityScale"));
    }

    @Test
    public void moreAppsAndBackAskForAnInterstitial() {
        tap(preference("moreAppsPreferenceKey"));
        assertEquals(1, MainScreenJobs.logged("AppBrain", "showInterstitial"));
        screen.onBackPressed();
        // Unlike the launcher screen, back here only asks whether to show an interstitial, so the
        // showInterstitial count stays at one.
        assertEquals(1, MainScreenJobs.logged("AppBrain", "shouldShowInterstitial"));
        assertTrue(screen.isFinishing());
    }
}
