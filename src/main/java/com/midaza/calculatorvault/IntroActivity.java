/*
 * Shows the first welcome screen and, when its menu area is tapped, routes the user onward. It
 * opens a second or third welcome screen when the SplashActivity flags ask for one. Otherwise it
 * opens password setup when no PIN is stored, or the calculator for verification when the launch
 * intent did not report a matched password. The PIN comes from PreferenceHelper, the flags from
 * static fields on SplashActivity, and the match state from the "Password_match" extra read once
 * in onCreate. Each time the screen resumes it asks AdsManager to fill the ad frame.
 */
package com.midaza.calculatorvault;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;

import app.prefs.PreferenceHelper;

public class IntroActivity extends AppCompatActivity{
    public LinearLayout menuLayout;
    public PreferenceHelper prefs;
    /**
     * Copied from the "Password_match" extra in onCreate, and false when that extra is absent.
     */
    public boolean passwordMatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);
        prefs = new PreferenceHelper(this);

        passwordMatch = getIntent().getBooleanExtra("Password_match", false);

        // Linking attributes to java object
        menuLayout = findViewById(R.id.lin_menu);


        menuLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // showWelcome2 is checked before showWelcome3, so when both are true only the
                // second screen opens. Neither welcome branch finishes this activity, so it stays
                // on the back stack.
                if (SplashActivity.showWelcome2) {
                    Log.e("TAG", "onResponseListCheck2=== ");
                    Intent intent = new Intent(IntroActivity.this, IntroActivity2.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                } else if (SplashActivity.showWelcome3) {
                    Log.e("TAG", "onResponseListCheck3=== ");
                    Intent intent = new Intent(IntroActivity.this, IntroActivity3.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                } else {

                    // Moving ahead
                    if (TextUtils.isEmpty(prefs.getString(R.string.pin_code_lock))) {

                        // Showing new launch screen
                        Intent intent = new Intent(IntroActivity.this, ConfigurePasswordActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        // The setup route and the calculator route both finish this screen, so
                        // back does not return to it.
                        intent.putExtra("ACTION", "ACTION_CREATE");

                        startActivity(intent);
                        finish();
                    } else if (!passwordMatch) {
                        // Reached only when a PIN exists and no match was reported. The stored PIN
                        // and the reset flag from this screen's own intent are passed on, and the
                        // reset flag defaults to false. When a match was reported, the tap does
                        // nothing at all.
                        Intent intent = new Intent(IntroActivity.this, CalculatorActivity.class);
                        intent.putExtra("FIRST_VERIFY", false);
                        intent.putExtra("PASSWORD", prefs.getString(R.string.pin_code_lock));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.putExtra("reset_applock_password", getIntent().getBooleanExtra("reset_applock_password", false));
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The views are looked up again on every resume and wrapped in a new AdModel, so each
        // return to the screen requests a fresh square welcome ad.
        FrameLayout fl_ads = findViewById(R.id.fl_ads);
        TextView tv_placeholder = findViewById(R.id.tv_placeholder);


        AdModel adModel = new AdModel(IntroActivity.this, fl_ads, tv_placeholder);
        AdsManager.showSqureWelcomeAd(adModel);
    }
}
