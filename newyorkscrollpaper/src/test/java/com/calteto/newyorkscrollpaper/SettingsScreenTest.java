/*
 * Runs the shared settings-screen jobs against this app's preference activity, and passes its
 * wallpaper service so the swipe sensitivity job can create an engine.
 */
package com.calteto.newyorkscrollpaper;

import com.calteto.newyorkscrollpaper.service.ScrollWallpaperService;
import com.calteto.newyorkscrollpaper.wallpaper.settings.ScrollpapaerPreferences;
import com.calteto.jobs.SettingsScreenJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest extends SettingsScreenJobs {

    public SettingsScreenTest() {
        super(ScrollpapaerPreferences.class, ScrollWallpaperService.class);
    }
}
