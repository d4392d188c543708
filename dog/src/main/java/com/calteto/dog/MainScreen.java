/*
 * Launcher screen of the dog app: it shows a banner ad and exposes public click handlers, each
 * taking a View. The handlers open the live wallpaper picker, the wallpaper settings, the store
 * page or an AppBrain interstitial. Each time the screen is created it shows one of two prompts,
 * using a static counter so that every fourth creation asks for a rating and the others offer more
 * free apps. Both prompts are built once per instance in onCreate, and onDestroy dismisses them
 * and destroys the ad view.
 */
package com.calteto.dog;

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
import com.calteto.dog.service.ScrollWallpaperService;
import com.calteto.dog.wallpaper.settings.ScrollpapaerPreferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainScreen extends Activity {

    private AdView adView = null;

    private AlertDialog moreFreeAppsDialog = null;

    private AlertDialog rateUsDialog = null;

    /**
     * Static, so it counts creations across all instances in one process, rotations included; a
     * new process starts it again at zero.
     */
    private static int entryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        this.adView = (AdView) this.findViewById(R.id.adView);

        AppBrain.init(this);

        this.moreFreeAppsDialog = this.createMoreFreeAppsDialong();
        this.rateUsDialog = this.createRateUsDialong();

        // From a fresh process the counts 0, 1 and 2 show the apps offer and step up, then count 3
        // shows the rating prompt and resets. So creations four, eight and so on ask for a rating.
        if (MainScreen.entryCount == 3){

            this.rateUsDialog.show();

            MainScreen.entryCount = 0;

        } else {

            this.moreFreeAppsDialog.show();

            MainScreen.entryCount ++;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a new ad on every return to the foreground, not only on creation.
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_screen, menu);
        return true;
    }

    public void onWallpaperChangeButtonClick(View v){

        Intent i = null;

        // From API 16 the intent names this app's wallpaper service so the system opens its
        // preview directly; older versions only get the general chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

            i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

            i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, ScrollWallpaperService.class));

        } else {

            i = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

        }

        startActivity(i);

    }

    public void onWallpaperSettingsClick(View v){

        Intent i = new Intent(this, ScrollpapaerPreferences.class);

        this.startActivity(i);

    }

    public void onRateUsClick(View v){
        // Same action as the rating prompt's positive button.
        this.rateUs();
    }

    private AlertDialog createMoreFreeAppsDialong() {

        Resources res = this.getResources();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // A null listener on the negative button still closes the dialog, because AlertDialog
        // dismisses after any button click.
        dialogBuilder.setMessage(res.getString(R.string.moreFreeAppsDialogTitle))
                     .setPositiveButton(res.getString(R.string.moreFreeAppsDialogPositiveButtonText), new DialogInterface.OnClickListener() {

                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             AppBrain.getAds().showInterstitial(MainScreen.this);
                             // Reads the field, which onCreate sets before the dialog can be
                             // shown.
                             MainScreen.this.moreFreeAppsDialog.dismiss();
                         }

                     })
                     .setNegativeButton(res.getString(R.string.moreFreeAppsDialogNegativeButtonText), null);

        return dialogBuilder.create();

    }

    private AlertDialog createRateUsDialong() {

        Resources res = this.getResources();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setMessage(res.getString(R.string.rateUsDialogTitle))
                     .setPositiveButton(res.getString(R.string.rateUsDialogPositiveButtonText), new DialogInterface.OnClickListener() {

                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             MainScreen.this.rateUs();
                             MainScreen.this.rateUsDialog.dismiss();
                         }

                     })
                     .setNegativeButton(res.getString(R.string.rateUsDialogNegativeButtonText), null);

        return dialogBuilder.create();

    }

    private void rateUs() {

        // The market scheme opens the store page for this package; if no app can handle it, the
        // launch throws and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);

        try {

            this.startActivity(i);

        } catch (ActivityNotFoundException anfe) {

            Toast.makeText(this.getApplicationContext(),
                           R.string.marketNotFoundMessage, Toast.LENGTH_LONG)
                 .show();

        }

    }

    public void onMoreFreeAppsClick(View v){
        AppBrain.getAds().showInterstitial(this);
    }

    @Override
    protected void onDestroy() {
        // Closes the prompts and the ad with the screen, so a recreated screen leaks neither.
        this.moreFreeAppsDialog.dismiss();
        this.rateUsDialog.dismiss();
        this.adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AppBrain.getAds().showInterstitial(this);
        super.onBackPressed();
    }

}
