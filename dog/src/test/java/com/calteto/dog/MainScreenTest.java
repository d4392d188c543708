/*
 * Binds the inherited MainScreenJobs to this module's MainScreen class and runs them under
 * Robolectric.
 */
package com.calteto.dog;

import com.calteto.jobs.MainScreenJobs;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainScreenJobs {

    public MainScreenTest() {
        super(MainScreen.class);
    }
}
