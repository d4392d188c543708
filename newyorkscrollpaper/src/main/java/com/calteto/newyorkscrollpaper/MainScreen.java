/*
 * Launcher screen that loads a banner ad on every resume and shows either a more-free-apps or a
 * rate-us dialog on each creation. It also exposes public View handlers for changing the
 * wallpaper, opening settings, rating and more apps. A static counter picks the dialog, so the
 * rotation spans recreated instances within one process. The dialogs are built once per creation
 * and kept in fields, and their own button listeners dismiss them through those fields.
 */
package com.calteto.newyorkscrollpaper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.calteto.newyorkscrollpaper.service.ScrollWallpaperService;
import com.calteto.newyorkscrollpaper.wallpaper.settings.ScrollpapaerPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainScreen extends Activity {
	private AdView adView;
	private AlertDialog moreFreeAppsDialog = null; 
	private AlertDialog rateUsDialog = null;
	
	/**
	 * Static, so it outlives each activity instance but not the process.
	 */
	private static int entryCount = 0;

	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_screen);

		adView = (AdView) this.findViewById(R.id.adView);
		AppBrain.init(this);
		
		// Assigned before any show call, since the positive button's listener dismisses through
		// this field.
		moreFreeAppsDialog = createMoreFreeAppsDialong();
		rateUsDialog = createRateUsDialong();
		
		// Creations with counts 0, 1 and 2 show the more-apps prompt and count up. The fourth
		// creation shows rate-us and resets the count, so rate-us appears every fourth creation.
		if(entryCount == 3) {
			rateUsDialog.show();
			entryCount = 0;
		} else {
			moreFreeAppsDialog.show();
			entryCount++;
		}
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		AdRequest adRequest = new AdRequest.Builder().build();
		// A new request on each resume, so returning to the screen refreshes the banner.
		adView.loadAd(adRequest);		
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_screen, menu);
		return true;
	}

	/**
	 * Tells lint that the Jelly Bean constants are guarded by the version check below.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onWallpaperChangeButtonClick(View view) {
		Intent wallpaperChange = null;
		// From API 16 the intent opens this app's live wallpaper service directly; older versions
		// only get the general live wallpaper chooser.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			wallpaperChange = new Intent(
					WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			wallpaperChange
					.putExtra(
							WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							new ComponentName(this,
									ScrollWallpaperService.class));
		} else {
			wallpaperChange = new Intent(
					WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		}

		startActivity(wallpaperChange);

	}

	public void onWallpaperSettingsClick(View view) {
		Intent wallpaperChange = new Intent(this,
				ScrollpapaerPreferences.class);
		startActivity(wallpaperChange);		
	}
	
	public void onRateUsClick(View view) {
		// Shares rateUs with the rate-us dialog's positive button.
		rateUs();
	}	
	
	
	
	
	private AlertDialog createMoreFreeAppsDialong() {
		Resources resources = getResources();
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(resources.getString(R.string.moreFreeAppsDialogTitle))
					 .setPositiveButton(resources.getString(R.string.moreFreeAppsDialogPositiveButtonText), 
					 new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		                   AppBrain.getAds().showInterstitial(MainScreen.this);
		                   moreFreeAppsDialog.dismiss();
		               }
		        	})
		        	.setNegativeButton(resources.getString(R.string.moreFreeAppsDialogNegativeButtonText), null);
		// The negative button has no listener, and the dialog closes itself on that tap.
		return dialogBuilder.create();
	}
	
	private AlertDialog createRateUsDialong() {
		Resources resources = getResources();
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(resources.getString(R.string.rateUsDialogTitle))
					 .setPositiveButton(resources.getString(R.string.rateUsDialogPositiveButtonText), 
					 new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		            	   rateUs();
		                   rateUsDialog.dismiss();
		               }
		        	})
		        	.setNegativeButton(resources.getString(R.string.rateUsDialogNegativeButtonText), null);
		return dialogBuilder.create();		
	}	
	
	private void rateUs() {
		// Builds a store link from this app's package name. If no app can handle it, startActivity
		// throws and a toast explains instead.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent rateUs = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(rateUs);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(),
					R.string.marketNotFoundMessage, Toast.LENGTH_LONG).show();
		}		
	}
	

	public void onMoreFreeAppsClick(View view) {
		// Shows the same interstitial as the more-apps dialog's positive button.
		AppBrain.getAds().showInterstitial(this);		
	}
	
	@Override
	protected void onDestroy() {
		// Closes the prompts and the ad with the screen, so a recreated screen leaks neither.
		moreFreeAppsDialog.dismiss();
		rateUsDialog.dismiss();
		adView.destroy();
		super.onDestroy();	
	}

	@Override
    public void onBackPressed() {			
		// Shown before super.onBackPressed finishes the activity.
		AppBrain.getAds().showInterstitial(this);
        super.onBackPressed();
    }	
}
