/*
 * Drives a launcher activity through Robolectric and checks what it does: each test builds a fresh
 * activity with open(), clicks views found by resource name, and then inspects started intents,
 * dialogs, toasts and log lines. AdView and AppBrain log each call under their own tag, so
 * logged() counts those lines to show that an ad call was made. firstOpening resets the static
 * entryCount and clears the log before every test, and the dialog sequence test depends on that
 * because it counts openings from zero.
 */
package com.calteto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of a launcher screen (MainScreen of dog and newyorkscrollpaper), run through the app's
 * own classes; each app's MainScreenTest names them.
 */
public abstract class MainScreenJobs {

    /**
     * The activity class under test comes from each app's subclass; open() builds it, and
     * firstOpening writes its static entryCount.
     */
    private final Class<? extends Activity> mainScreen;

    protected MainScreenJobs(Class<? extends Activity> mainScreen) {
        this.mainScreen = mainScreen;
    }

    @Before
    public void firstOpening() {
        // The count is static and lasts as long as the process; each test starts a new process's.
        ReflectionHelpers.setStaticField(mainScreen, "entryCount", 0);
        // Clearing the log limits the counts in logged() to calls made during this test.
        ShadowLog.clear();
    }

    /**
     * setup() runs create, start and resume, so a dialog shown at startup is already up when this
     * returns.
     */
    private Activity open() {
        return Robolectric.buildActivity(mainScreen).setup().get();
    }

    /** The id of the app's resource of that type and name. */
    static int resource(Context app, String type, String name) {
        // getIdentifier returns 0 for an unknown name, so a renamed resource fails later, at
        // findViewById or getString, not here.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    private void click(Activity screen, String buttonId) {
        // performClick runs the listener at once, so started activities and toasts can be checked
        // straight after.
        screen.findViewById(resource(screen, "id", buttonId)).performClick();
    }

    private String string(Activity screen, String name) {
        return screen.getString(resource(screen, "string", name));
    }

    /**
     * Counts lines under the tag whose message begins with the call name and a space; for example,
     * "showInterstitial MainScreen" counts for showInterstitial, but "shouldShowInterstitial
     * MainScreen" does not.
     */
    static int logged(String tag, String call) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(call + " ")) {
                count++;
            }
        }
        return count;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs what the click posted, such as dismissing the dialog, before
        // the caller checks isShowing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithItsScreen() {
        Activity screen = open();
        assertNotNull(screen.findViewById(resource(screen, "id", "adView")));
        // A PopupMenu supplies an empty Menu to inflate into, and true means the screen wants its
        // menu shown.
        assertTrue(screen.onCreateOptionsMenu(new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu()));
        // Exactly one ad request is expected for a single opening.
        assertEquals(1, logged("AdView", "loadAd"));
    }

    @Test
    public void showsMoreAppsThreeTimesThenRateUs() {
        // Because entryCount starts at 0, openings one to three each show the more-apps dialog,
        // the fourth asks for a rating, and the fifth shows more-apps again.
        for (int opening = 1; opening <= 3; opening++) {
            Activity screen = open();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(string(screen, "moreFreeAppsDialogTitle"), shadowOf(dialog).getMessage().toString());
            assertTrue(dialog.isShowing());
            if (opening == 1) {
                press(dialog, DialogInterface.BUTTON_POSITIVE);
                // The positive button on the first opening asks AppBrain for one interstitial.
                assertEquals(1, logged("AppBrain", "showInterstitial"));
            } else {
                press(dialog, DialogInterface.BUTTON_NEGATIVE);
                // The log is not cleared between openings, so the count staying at one shows that
                // the negative button asks for none.
                assertEquals(1, logged("AppBrain", "showInterstitial"));
            }
            assertFalse(dialog.isShowing());
        }
        Activity screen = open();
        AlertDialog rateUs = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(screen, "rateUsDialogTitle"), shadowOf(rateUs).getMessage().toString());
        // The rate-us positive button must both close the dialog and start the store intent for
        // this package.
        press(rateUs, DialogInterface.BUTTON_POSITIVE);
        assertFalse(rateUs.isShowing());
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=" + screen.getPackageName(), store.getDataString());

        // A fifth opening brings the more-apps dialog back, so the cycle repeats.
        open();
        assertEquals(string(screen, "moreFreeAppsDialogTitle"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rateUsOpensTheStoreOrSaysThereIsNone() {
        Activity screen = open();
        click(screen, "rateUsButton");
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + screen.getPackageName(), store.getDataString());

        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // second click takes the no-store path and shows a toast.
        shadowOf(screen.getApplication()).checkActivities(true);
        click(screen, "rateUsButton");
        assertEquals(string(screen, "marketNotFoundMessage"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeWallpaperNamesThisAppsWallpaper() {
        Activity screen = open();
        click(screen, "wallpaperChangeButton");
        Intent change = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", change.getAction());
        ComponentName wallpaper = change.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        // The extra must name this app's wallpaper service, built from the package name.
        assertEquals(new ComponentName(screen, screen.getPackageName() + ".service.ScrollWallpaperService"), wallpaper);
    }

    @Test
    public void settingsButtonOpensTheSettings() {
        Activity screen = open();
        click(screen, "wallpaperSettingsButton");
        assertEquals(screen.getPackageName() + ".wallpaper.settings.ScrollpapaerPreferences",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreFreeAppsAndBackAskForAnInterstitial() {
        Activity screen = open();
        click(screen, "moreFreeAppsButton");
        assertEquals(1, logged("AppBrain", "showInterstitial"));
        screen.onBackPressed();
        // Both the more-apps button and the back press ask for an interstitial, so the count goes
        // from one to two, and back then finishes the screen.
        assertEquals(2, logged("AppBrain", "showInterstitial"));
        assertTrue(screen.isFinishing());
    }
}
