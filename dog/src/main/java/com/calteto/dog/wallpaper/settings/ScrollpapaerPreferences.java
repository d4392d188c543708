/*
 * Settings screen built from the preferences XML plus a layout that holds a banner ad. It
 * initialises AppBrain, validates the timer value and shows an interstitial from the more-apps
 * entry.
 */
package com.calteto.dog.wallpaper.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.calteto.dog.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ScrollpapaerPreferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		setContentView(R.layout.preferences_layout);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Each creation sends a fresh default ad request to the layout's banner.
		adView.loadAd(adRequest);
		
		AppBrain.init(this);		

		Resources resouces = getResources();

		// ui components
		Preference timerPreference = getPreferenceScreen()
				.findPreference(resouces
						.getString(R.string.timerPreferenceKey));
		// The listener fields are set when the activity is constructed, before onCreate runs, so
		// they are non-null here.
		timerPreference.setOnPreferenceChangeListener(timeValidator);

		Preference moreApps = getPreferenceScreen()
				.findPreference(
						resouces.getString(R.string.moreAppsPreferenceKey));
		moreApps.setOnPreferenceClickListener(moreFreeAppsListener);

	}

	
	private class MoreAppsClickListener implements Preference.OnPreferenceClickListener {
		@Override
		public boolean onPreferenceClick(Preference pref) {
			AppBrain.getAds().showInterstitial(ScrollpapaerPreferences.this);
			// Returning false reports the click as not handled.
			return false;
		}
	}

	private class TimerPreferenceValidator implements
			Preference.OnPreferenceChangeListener {
		@Override
		public boolean onPreferenceChange(Preference pref, Object newValue) {
			boolean result = true;
			try {
				int interval = Integer.valueOf(newValue.toString());
				// Accepts 1 to 86,400,000 inclusive. For example, "0" and "abc" both reach the
				// catch, while "60000" passes.
				if (interval < 1 || interval > (1000 * 60 * 60 * 24)) {
					// Throwing here gives out-of-range numbers the same toast and rejection as
					// text that does not parse.
					throw new NumberFormatException();
				}
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(),
						R.string.timeValidationNegativeMessage, Toast.LENGTH_LONG).show();
				// False makes the preference framework keep the old value.
				result = false;
			}

			return result;
		}
	}

	private MoreAppsClickListener moreFreeAppsListener = new MoreAppsClickListener();
	private TimerPreferenceValidator timeValidator = new TimerPreferenceValidator();


	@Override
    public void onBackPressed() {			
		AppBrain.getAds().shouldShowInterstitial(this);
        super.onBackPressed();
    }	
}
