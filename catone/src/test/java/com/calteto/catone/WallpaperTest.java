/*
 * Runs the inherited wallpaper jobs under Robolectric for this app, declaring no tests of its own.
 */
package com.calteto.catone;

import com.calteto.catone.service.ScrollWallpaperService;
import com.calteto.jobs.WallpaperJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest extends WallpaperJobs {

    public WallpaperTest() {
        super(ScrollWallpaperService.class);
    }
}
