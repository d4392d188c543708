/*
 * Settings screen that loads the preference layout, shows a banner ad and sets up AppBrain, then
 * attaches a validator to the timer preference and an interstitial-showing click listener to the
 * more-apps entry. Both preferences are looked up by keys taken from string resources, so those
 * keys must match the ones in the preferences XML.
 */
package com.calteto.newyorkscrollpaper.wallpaper.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.calteto.newyorkscrollpaper.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ScrollpapaerPreferences extends PreferenceActivity
{
    private TimerPreferenceValidator timeValidator = new TimerPreferenceValidator();
    private MoreAppsClickListener moreFreeAppsListener = new MoreAppsClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        setContentView(R.layout.preferences_layout);

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AppBrain.init(this);

        Resources resouces = getResources();
        Preference timerPreference = getPreferenceScreen().findPreference(
                resouces.getString(R.string.timerPreferenceKey));
        timerPreference.setOnPreferenceChangeListener(timeValidator);

        Preference moreApps = getPreferenceScreen().findPreference(
                resouces.getString(R.string.moreAppsPreferenceKey));
        moreApps.setOnPreferenceClickListener(moreFreeAppsListener);
    }

    // Override the back button method, so once the user goes back, this method will be called
    // and the AppBrain ad will be shown if available
    @Override
    public void onBackPressed()
    {
        AppBrain.getAds().shouldShowInterstitial(this);
        super.onBackPressed();
    }

    private class TimerPreferenceValidator implements Preference.OnPreferenceChangeListener
    {
        @Override
        public boolean onPreferenceChange(Preference pref, Object value)
        {
            boolean isValid = true;

            try
            {
                // Integer.valueOf also throws for text outside the int range, which ends up in the
                // same rejection path.
                int time = Integer.valueOf(value.toString());

                // Accepts whole numbers from 1 to 86400000 inclusive; out-of-range values throw
                // the same exception as unparsable text so both share one toast. For example "0"
                // or "abc" is rejected and "5000" accepted.
                if((time < 1) || time > 86400000)
                {
                    throw new NumberFormatException();
                }
            }
            catch(NumberFormatException nfe)
            {
                Toast
                        .makeText(getApplicationContext(), R.string.timeValidationNegativeMessage,
                                Toast.LENGTH_LONG).show();
                // Returning false makes the framework discard the new value, leaving the stored
                // one unchanged.
                isValid = false;
            }

            return isValid;
        }
    }

    private class MoreAppsClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference pref)
        {
            AppBrain.getAds().showInterstitial(ScrollpapaerPreferences.this);
            // Returning false reports the click as unhandled, so the preference's default click
            // handling still runs.
            return false;
        }
    }
}
