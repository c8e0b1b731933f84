/*
 * Lets the user turn on app locking from a list of apps, built by DefaultAppLockAdapter from the
 * ORMLite DatabaseHelper. The adapter gets this activity as its AppListLoadListener, so its load
 * callbacks switch the screen between the progress bar and the list with its lock button. The
 * button writes four true preferences, sets VaultHelper.enabledFlag, opens
 * ApplicationListActivity, restarts SecureApplicationService and closes this screen. The helper
 * taken in onCreate is given back in onDestroy, so those two calls must stay paired.
 */
package com.midaza.calculatorvault.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.receiver.SecureApplicationService;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import app.base.SensorReviewActivity;
import app.applock.DefaultAppLockAdapter;
import app.listeners.AppListLoadListener;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

public class DefaultApplicationLockActivity extends SensorReviewActivity
        implements AppListLoadListener {

    public DatabaseHelper databaseHelper = null;
    public PreferenceHelper prefs;
    public ProgressBar progressBar;
    public RecyclerView defaultAppList;
    public Button lockAppButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_application_lock);
        VaultHelper.setupToolbar(this, getResources().getString(R.string.system_vault));
        prefs = new PreferenceHelper(this);

        progressBar = findViewById(R.id.progressBar);
        defaultAppList = findViewById(R.id.default_app_list_recycler_view);
        lockAppButton = findViewById(R.id.default_lock_app);

        defaultAppList.setHasFixedSize(true);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this);
        recyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        defaultAppList.setLayoutManager(recyclerViewLayoutManager);

        // OpenHelperManager counts each getHelper call, and onDestroy releases it once. The null
        // check keeps this method from taking a second reference that would never be released.
        if (this.databaseHelper == null) {
            this.databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        // The activity is passed twice: once as the Context and once as the AppListLoadListener
        // whose onLoadStarted and onLoadFinished toggle the views below.
        DefaultAppLockAdapter appLockAdapter = new DefaultAppLockAdapter(this, this, databaseHelper);
        defaultAppList.setAdapter(appLockAdapter);

        lockAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each put is applied on its own line, so all four flags and the static
                // enabledFlag are set before the next screen starts.
                prefs.put(R.string.pref_key_vibrate, true).apply();
                prefs.put(R.string.pref_key_intruder_selfie, true).apply();
                prefs.put(R.string.pref_key_notify_new_install, true).apply();
                prefs.put(R.string.pref_default_apps, true).apply();
                VaultHelper.enabledFlag = true;

                Intent intent = new Intent(DefaultApplicationLockActivity.this, ApplicationListActivity.class);
                // FLAG_ACTIVITY_NO_USER_ACTION stops this screen from getting the user-leave-hint
                // callback when ApplicationListActivity is started from here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                // The service restart comes after the preferences are applied. finish() then
                // removes this screen, so Back from ApplicationListActivity does not come back to
                // it.
                SecureApplicationService.restartService(DefaultApplicationLockActivity.this);
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release happens only when a helper was taken. Clearing the field stops a second
        // onDestroy pass from releasing it again.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    // Hides the progress indicator and shows the app list and lock button
    @Override
    public void onLoadFinished() {
        progressBar.setVisibility(View.GONE);
        defaultAppList.setVisibility(View.VISIBLE);
        lockAppButton.setVisibility(View.VISIBLE);
    }

    // Shows the progress indicator while the app list is hidden
    @Override
    public void onLoadStarted() {
        progressBar.setVisibility(View.VISIBLE);
        defaultAppList.setVisibility(View.GONE);
        lockAppButton.setVisibility(View.GONE);
    }

    /**
     * Nothing on this screen depends on the listener's pin-screen state, so this callback is left
     * empty.
     */
    @Override
    public void onStateChanged(boolean showPinScreen) {
    }
}
