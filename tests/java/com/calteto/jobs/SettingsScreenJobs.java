package com.calteto.jobs;

import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The jobs of a settings screen (ScrollpapaerPreferences of every app), run through the app's own
 * classes; each app's SettingsScreenTest names them.
 */
public abstract class SettingsScreenJobs {

    private final Class<? extends PreferenceActivity> settingsScreen;

    protected SettingsScreenJobs(Class<? extends PreferenceActivity> settingsScreen) {
        this.settingsScreen = settingsScreen;
    }

    @Test
    public void startsWithItsScreen() {
        PreferenceActivity screen = Robolectric.buildActivity(settingsScreen).setup().get();
        assertNotNull(screen.getListView());
        assertNotNull(screen.findViewById(screen.getResources().getIdentifier("adView", "id", screen.getPackageName())));
    }
}
