/*
 * Collects a recovery email address, typed twice, and sends it to the web API through
 * MyApp.webApi, with RecoveryLockCallback handling the reply. When an address is already saved it
 * fills both fields with it, and a changed address is sent as new_email next to the saved one.
 * When opened from settings, the ad frame hides and shows as the keyboard opens and closes, and
 * back goes through an interstitial; otherwise the ad frame is removed. A result for request code
 * 100 that reports a matched password opens MainActivity.
 */
package com.midaza.calculatorvault;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.model.Request;

import app.base.RecoveryLockCallback;
import app.base.SensorReviewActivity;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

public class RecoverySecurityLockActivity extends SensorReviewActivity {

    public EditText emailField, confirmEmailField;

    public boolean fromSettings = false;

    public FrameLayout adLayout;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set from the "reset_applock_password" extra, not from "Password_match".
     */
    public boolean passwordMatch;
    public PreferenceHelper prefs;

    /**
     * Shown while the addEmail request runs. The callback receives this activity, so this public
     * field is within its reach.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK is acted on. The data intent is read without a null
        // check, so such a result must carry one.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            boolean isPasswordMatched = data.getBooleanExtra("Password_match", false);

            if (isPasswordMatched) {

                Intent intent = new Intent(RecoverySecurityLockActivity.this, MainActivity.class);
                intent.putExtra("Password_match", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                finish();
            }
        }
        // super runs in every case, including after starting MainActivity.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Opened from settings, the progress dialog and interstitial are shown first and the screen
        // finishes once the ad is closed, or at once without one; else the default back handling runs.
        if (fromSettings) {
            VaultHelper.showProgressDialog(RecoverySecurityLockActivity.this);
            AdsManager.showInterstitialCommonAd(RecoverySecurityLockActivity.this, false, true, -1, null);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_security_lock);

        VaultHelper.setupToolbar(RecoverySecurityLockActivity.this, getString(R.string.recovery_of_security_locks));

        prefs = new PreferenceHelper(this);

        emailField = findViewById(R.id.edit_email_address);
        confirmEmailField = findViewById(R.id.edit_confirm_email_address);

        Button confirm = findViewById(R.id.button_check);

        adLayout = findViewById(R.id.fl_ads);

        passwordMatch = getIntent().getBooleanExtra("reset_applock_password", false);

        fromSettings = getIntent().getBooleanExtra("FromSettings", false);


        if (fromSettings){
            //Check Keyboard Visibility
            final View activityRootView = findViewById(R.id.activityRoot);
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Anything taller than a fifth of the root counts as the keyboard. With a 2000
                    // px root and a 1400 px activity, the difference of 600 is over 400, so the ad
                    // is hidden. A 1900 px activity gives 100, so the ad shows. INVISIBLE keeps
                    // the frame's space, so the layout does not jump.
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    if (heightDiff > activityRootView.getRootView().getHeight() / 5) {
                        //  keyboard is opened
                        adLayout.setVisibility(View.INVISIBLE);
                    } else {
                        //  keyboard is closed
                        adLayout.setVisibility(View.VISIBLE);
                    }

                }
            });
        }else {
            adLayout.setVisibility(View.GONE);
        }

        // The first check is the only null check. The click handler later calls isEmpty on this
        // same value.
        if (PreferenceHelper.getSavedEmail(this) != null) {
            emailField.setText(PreferenceHelper.getSavedEmail(this));
            confirmEmailField.setText(PreferenceHelper.getSavedEmail(this));
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!emailField.getText().toString().equalsIgnoreCase(confirmEmailField.getText().toString())) {
                    confirmEmailField.setError(getString(R.string.mo_match_email));
                } else if (emailField.getText().toString().trim().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches() && emailField.getText().toString().equalsIgnoreCase(confirmEmailField.getText().toString())) {

                    Request requestEmail = new Request();
                    if (!PreferenceHelper.getSavedEmail(RecoverySecurityLockActivity.this).isEmpty()){
                        if (PreferenceHelper.getSavedEmail(RecoverySecurityLockActivity.this).equals(emailField.getText().toString())){
                            requestEmail.setEmail(emailField.getText().toString());
                        }else {
                            requestEmail.setEmail(PreferenceHelper.getSavedEmail(RecoverySecurityLockActivity.this));
                            requestEmail.setNew_email(emailField.getText().toString());
                        }
                    }else {
                        requestEmail.setEmail(emailField.getText().toString());
                    }

                    // Without a network, a message dialog is shown, and neither the progress
                    // dialog nor a request is started.
                    if (VaultHelper.isNetworkAvailable(RecoverySecurityLockActivity.this)) {
                        RecoverySecurityLockActivity.this.progressDialog = ProgressDialog.show(RecoverySecurityLockActivity.this, "Loading", "Please Wait");
                        MyApp.webApi.addEmail(requestEmail).enqueue(new RecoveryLockCallback(RecoverySecurityLockActivity.this));
                    } else {
                        VaultHelper.showMessageDialog(RecoverySecurityLockActivity.this, getString(R.string.check_internet_connection_msg));
                    }
                } else {
                    emailField.setError(getString(R.string.enter_valid_email_address));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            // The home arrow goes through onBackPressed, so the settings interstitial applies to
            // it as well. The super result is still returned afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is the same frame as adLayout. When the screen was not opened from settings the
        // frame is GONE, yet an ad is still requested on every resume.
        FrameLayout fl_ads = findViewById(R.id.fl_ads);
        TextView tv_placeholder = findViewById(R.id.tv_placeholder);


        AdModel adModel = new AdModel(RecoverySecurityLockActivity.this, fl_ads, tv_placeholder);
        AdsManager.showSqureWelcomeAd(adModel);
    }
}
