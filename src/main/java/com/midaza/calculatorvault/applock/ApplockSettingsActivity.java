/*
 * Settings screen for app lock. Two switches store the vibration and new-install notification
 * preferences. Four text rows open the theme, password and fake cover screens or show an FAQ
 * dialog. Each onResume loads a square ad into fl_ads.
 */
package com.midaza.calculatorvault.applock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.base.SensorReviewActivity;
import applock.listeners.SettingsDismissListener;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

import com.facebook.ads.NativeAdLayout;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;

import androidx.appcompat.app.AlertDialog;

/**
 * The single onClick switch, keyed by view id, serves the four text rows.
 */
public class ApplockSettingsActivity extends SensorReviewActivity implements View.OnClickListener {


    public SwitchCompat vibrationSwitch, notifyNewInstallSwitch;
    public PreferenceHelper preferences;
    public TextView changeThemeText, changePasswordText, fakeCoverText, appLockInfoText;
    /**
     * These hold the values read in onCreate. The switch listeners write to preferences and don't
     * update these fields.
     */
    public boolean vibrationEnabled, notifyNewInstallEnabled;

    public FrameLayout nativeAdContainer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_settings);
        preferences = new PreferenceHelper(this);
        VaultHelper.setupToolbar(ApplockSettingsActivity.this, getString(R.string.applock_settings));


        changeThemeText = findViewById(R.id.txt_change_theme);
        changePasswordText = findViewById(R.id.txt_change_applock_password);
        fakeCoverText = findViewById(R.id.fakeCover);
        appLockInfoText = findViewById(R.id.txt_applock_info);


        vibrationSwitch = findViewById(R.id.vibrationSwitch);
        notifyNewInstallSwitch = findViewById(R.id.notifyNewInstallSwitch);

        // A preference that was never stored counts as off.
        vibrationEnabled = preferences.getBoolean(R.string.pref_key_vibrate, false);
        // The checked state is set before the listeners are attached, so restoring it doesn't
        // write back to preferences.
        vibrationSwitch.setChecked(vibrationEnabled);

        notifyNewInstallEnabled = preferences.getBoolean(R.string.pref_key_notify_new_install, false);
        notifyNewInstallSwitch.setChecked(notifyNewInstallEnabled);

        nativeAdContainer = findViewById(R.id.frameNativeAdmob);
        NativeAdLayout nativeAdLayout = findViewById(R.id.nativeAdLayoutFB);
        LinearLayout llSquereBanner = findViewById(R.id.llSquareBanner);
        TextView tvNativePlaceholder = findViewById(R.id.tvNativePlaceholder);

        changeThemeText.setOnClickListener(this);
        changePasswordText.setOnClickListener(this);
        fakeCoverText.setOnClickListener(this);
        appLockInfoText.setOnClickListener(this);

        notifyNewInstallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only while the user is touching the switch, so changes made
                // from code, such as a restored checked state, aren't saved.
                if (buttonView.isPressed()) {
                    preferences.put(R.string.pref_key_notify_new_install, isChecked);
                    // put only stages the value, and save writes it.
                    preferences.save();
                    Log.v("TAG", "isChecked-->" + isChecked);
                }
            }
        });
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    preferences.put(R.string.pref_key_vibrate, isChecked);
                    // Stored the same way as the notify switch, guarded by the same touch check.
                    preferences.save();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad views are looked up again on each resume, and a fresh AdModel is handed to
        // AdsManager each time.
        FrameLayout fl_ads = findViewById(R.id.fl_ads);
        TextView tv_placeholder = findViewById(R.id.tv_placeholder);
        AdModel ad = new AdModel(this, fl_ads, tv_placeholder);
        AdsManager.showSqureCommonAd(ad);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onClick(View v) {
        // One intent variable serves the three navigation branches, and each branch adds
        // NO_USER_ACTION before starting its activity.
        Intent intent;
        switch (v.getId()) {
            case R.id.txt_change_theme:
                intent = new Intent(this, ChangeThemeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                break;
            case R.id.txt_change_applock_password:
                intent = new Intent(this, SecureApplicationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Both extras go to SecureApplicationActivity to mark this launch as a password
                // change, not an unlock.
                intent.putExtra("from", "changepassword");
                intent.putExtra("ACTION", "ACTION_UPDATE_PASSWORD");
                startActivity(intent);
                break;
            case R.id.fakeCover:
                intent = new Intent(this, LockFakeCoverPagerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                break;
            case R.id.txt_applock_info:
                // The FAQ dialog can't be cancelled, so the OK button and its
                // SettingsDismissListener are the only way to close it.
                AlertDialog.Builder builder = new AlertDialog.Builder(ApplockSettingsActivity.this);
                builder.setTitle("FAQs");
                builder.setMessage(R.string.choose_apps_info);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new SettingsDismissListener(this));
                builder.create().show();
                break;
        }
    }
}
