/*
 * Runs the inherited WallpaperJobs under Robolectric, which supplies Android classes on the JVM,
 * against this module's ScrollWallpaperService.
 */
package com.calteto.dog;

import com.calteto.dog.service.ScrollWallpaperService;
import com.calteto.jobs.WallpaperJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest extends WallpaperJobs {

    public WallpaperTest() {
        super(ScrollWallpaperService.class);
    }
}
