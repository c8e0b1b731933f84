/*
 * Lets the user hide the app's launcher entry with a switch whose state is stored under
 * pref_key_dial_launch. Turning the switch on sends a launcher broadcast to remove the shortcut
 * and disables the MainActivityAlias component. Turning it off re-adds the shortcut when it is not
 * marked installed and re-enables that alias. Back navigation, from the hardware key or the
 * toolbar home item, shows a progress dialog and then requests an interstitial ad. Each resume
 * fills the layout's ad frame with a square ad.
 */
package com.midaza.calculatorvault.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.SplashActivity;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;

import app.base.SensorReviewActivity;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

/**
 * Activity with the option to hide the launcher icon of the app
 */
public class MagicActivity extends SensorReviewActivity {

    /**
     * Restored from the stored preference in onCreate before its listener is attached, so that
     * initial setChecked triggers no launcher changes.
     */
    public SwitchCompat dialLaunchSwitch;
    /**
     * Created in onCreate; every put in the listener is followed by save() or apply(), so the
     * change is persisted and not only staged.
     */
    public PreferenceHelper prefs;

    @Override
    public void onBackPressed() {
        // The superclass handling runs first; the progress dialog and interstitial request follow
        // it, the same sequence used by the other settings screens.
        super.onBackPressed();

        VaultHelper.showProgressDialog(this);
        AdsManager.showInterstitialCommonAd(this,false,true,-1,null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic);

        // Setup toolbar
        VaultHelper.setupToolbar(this, getString(R.string.magic));

        //Initialize the variables
        dialLaunchSwitch = findViewById(R.id.customCallSwitch);
        prefs = new PreferenceHelper(this);
        // Html.fromHtml turns the markup in the string resource into styled text for the switch
        // label.
        dialLaunchSwitch.setText(Html.fromHtml(getString(R.string.hide_appicon_msg_inline)));
        //Reaffirm the state of toggle
        dialLaunchSwitch.setChecked(prefs.getBoolean(R.string.pref_key_dial_launch, Boolean.FALSE));
        dialLaunchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // Only changes made by touch get through, so programmatic setChecked calls cause
                // no shortcut broadcasts or component changes.
                if (buttonView.isPressed()) {
                    dialLaunchSwitch.setChecked(isChecked);
                    prefs.put(R.string.pref_key_dial_launch, isChecked);
                    prefs.save();
                    // Used by both branches to flip MainActivityAlias while the process stays
                    // alive (DONT_KILL_APP).
                    final PackageManager pm = getPackageManager();
                    if (isChecked) {

                        /* toggle on
                         * 1. Uninstall the short cut
                         * 2. Disable main activity alias
                         */

                        /* Removing shortcut */

                        {
                            // The removal intent repeats the SplashActivity target, ACTION_MAIN
                            // and shortcut name used when installing, so the launcher can match
                            // the shortcut it created.
                            Intent shortcutIntent = new Intent(getApplicationContext(), SplashActivity.class);
                            shortcutIntent.setAction(Intent.ACTION_MAIN);
                            Intent addIntent = new Intent();
                            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name_launcher));
                            addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
                            getApplicationContext().sendBroadcast(addIntent);

                            // Clearing the installed flag lets a later switch-off add the shortcut
                            // again.
                            prefs.put(R.string.pref_is_app_installed, Boolean.FALSE).apply();
                        }
                        // Disable the Main Activity Alias
                        pm.setComponentEnabledSetting(new ComponentName(MagicActivity.this, "com.midaza.calculatorvault.MainActivityAlias"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);


                    } else {

                        /* When toggle off
                         * 1. Add the short cut if it is not marked as installed
                         * 2. Enable Main activity Alias
                         */
                        boolean isAppInstalled = prefs.getBoolean(R.string.pref_is_app_installed, Boolean.FALSE);
                        // Runs on every switch-off, whether or not a shortcut is added: it stamps
                        // the current time as install time and sets the ad-feature flag.
                        prefs.put(R.string.pref_installed_time, System.currentTimeMillis()).apply();
                        prefs.put(R.string.pref_is_ad_feature_apply, Boolean.TRUE).apply();


                        /* Adding shortcut */
                        if (!isAppInstalled) {
                            // Reached only while pref_is_app_installed is false. For example, a
                            // switch-on clears the flag, the next switch-off adds the shortcut and
                            // sets the flag true, and a second add is skipped until the next
                            // switch-on.
                            Intent shortcutIntent = new Intent(getApplicationContext(), SplashActivity.class);
                            shortcutIntent.setAction(Intent.ACTION_MAIN);
                            Intent addIntent = new Intent();
                            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name_launcher));

                            // Points the shortcut icon at the app's own launcher mipmap resource.
                            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher);
                            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

                            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                            getApplicationContext().sendBroadcast(addIntent);

                            // Marks the shortcut as present so repeated switch-offs do not
                            // broadcast duplicate installs.
                            prefs.put(R.string.pref_is_app_installed, Boolean.TRUE).apply();

                        }
                        // Enable the Main Activity Alias
                        pm.setComponentEnabledSetting(new ComponentName(MagicActivity.this, "com.midaza.calculatorvault.MainActivityAlias"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    }
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case has no break; after onBackPressed it still falls through to the superclass
        // return.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Runs on every resume, so the square ad is requested again each time the screen comes
        // back to the foreground.
        FrameLayout frameLayout = findViewById(R.id.fl_ads);
        TextView tv_placeHolder = findViewById(R.id.tv_placeholder);
        AdModel adModel = new AdModel(this, frameLayout, tv_placeHolder);

        AdsManager.showSqureCommonAd(adModel);

    }


}
