/*
 * Settings screen for the wallpaper: it loads preferences from XML, switches to a layout holding a
 * banner ad, starts AppBrain, and attaches two listeners to entries found by keys read from string
 * resources. The timer entry's new value is checked before it is stored, and anything unparsable
 * or outside 1 to 86400000 is refused with a toast. Both the more-apps entry and the back key call
 * AppBrain interstitials.
 */
package com.calteto.catone.wallpaper.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.calteto.catone.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ScrollpapaerPreferences extends PreferenceActivity{

    private TimerPreferenceValidator timeValidator = new TimerPreferenceValidator();
    private MoreAppsClickListener moreFreeAppsListener = new MoreAppsClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

        setContentView(R.layout.preferences_layout);

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        AppBrain.init(this);

		Resources r = getResources();

		Preference timerPreference = this.getPreferenceScreen().findPreference(r.getString(R.string.timerPreferenceKey));

		timerPreference.setOnPreferenceChangeListener(this.timeValidator);

        Preference moreApps = this.getPreferenceScreen().findPreference(r.getString(R.string.moreAppsPreferenceKey));

        moreApps.setOnPreferenceClickListener(this.moreFreeAppsListener);

	}

    @Override
    public void onBackPressed() {

        AppBrain.getAds().shouldShowInterstitial(this);

        super.onBackPressed();

    }

    private class TimerPreferenceValidator implements Preference.OnPreferenceChangeListener{

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            boolean isValid = true;
            try {

                // A parse failure and an out-of-range value both end in the same catch, so one
                // toast covers either case: "0" or "abc" is refused, while "60000" passes.
                int timerValue = Integer.valueOf(newValue.toString());

                if (timerValue < 1 || timerValue > 86400000){
                    throw new NumberFormatException();
                }

            } catch (NumberFormatException nfEx){

                isValid = false;
                Toast.makeText(ScrollpapaerPreferences.this.getApplicationContext(), R.string.timeValidationNegativeMessage, Toast.LENGTH_LONG)
                     .show();

            }

            // Returning false makes the preference keep its previous value.
            return isValid;

        }

    }

    private class MoreAppsClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            AppBrain.getAds().showInterstitial(ScrollpapaerPreferences.this);
            // Returning false leaves the click unhandled, so the preference's default click
            // behavior still runs.
            return false;
        }
    }

}
