package com.midaza.calculatorvault.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.midaza.calculatorvault.R;

import app.base.SensorReviewActivity;
import app.prefs.VaultHelper;

/**
 * Activity that shows the privacy policy of the application
 */
public class PrivacyPolicyActivity extends SensorReviewActivity {

    public TextView policyTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // Setup toolbar
        VaultHelper.setupToolbar(this, getString(R.string.privacy_policy));

        //Initialize the text view and set the privacy policy text
        policyTextView = findViewById(R.id.text_view_privacy_policy);
        // This screen shows static text from resources only. It has no ads and no custom back
        // handling.
        policyTextView.setText(R.string.info_privacy_policy);
    }


}
