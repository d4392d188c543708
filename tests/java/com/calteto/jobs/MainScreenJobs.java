package com.calteto.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The jobs of a launcher screen (MainScreen of dog and newyorkscrollpaper), run through the app's
 * own classes; each app's MainScreenTest names them.
 */
public abstract class MainScreenJobs {

    private final Class<? extends Activity> mainScreen;

    protected MainScreenJobs(Class<? extends Activity> mainScreen) {
        this.mainScreen = mainScreen;
    }

    private int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void startsWithItsScreen() {
        Activity screen = Robolectric.buildActivity(mainScreen).setup().get();
        assertNotNull(screen.findViewById(id(screen, "adView")));
        assertNotNull(screen.findViewById(id(screen, "wallpaperChangeButton")));
    }
}
