/*
 * Shows the third welcome screen, with a horizontal strip of other apps when SplashActivity has
 * loaded any, and a Continue text that routes onward. The app list is the static
 * SplashActivity.moreApps. It is shuffled in place here, so its order changes each time the screen
 * is created, and the shared list keeps that new order. Continue leads to PIN setup when no PIN is
 * stored, or to the calculator for verification when the intent did not report a matched password.
 * Each resume requests a square welcome ad.
 */
package com.midaza.calculatorvault;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.ads.AdAdapter;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;

import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

import java.util.Collections;

public class IntroActivity3 extends AppCompatActivity {

    public TextView continueText;


    public ImageView logoImage;

    public PreferenceHelper prefs;

    public boolean passwordMatch;


    public RecyclerView adRecycler;
    public AdAdapter adAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro3);
        // Asks VaultHelper to dismiss its progress dialog as this screen opens.
        VaultHelper.dismissProgressDialog();
        prefs = new PreferenceHelper(this);

        passwordMatch = getIntent().getBooleanExtra("Password_match", false);

        // Linking attributes to java object
        continueText = findViewById(R.id.txt_continue);

        adRecycler = findViewById(R.id.adRecyclerView);
        logoImage = findViewById(R.id.imgLogo);


        Log.e("TAG", "onCreateScreenList1: " + SplashActivity.moreApps);

        // shuffle reorders the shared static list itself, and the adapter below receives that same
        // list object.
        Collections.shuffle(SplashActivity.moreApps);
        Log.e("TAG", "onCreateScreenList: " + SplashActivity.moreApps);

        // With an empty list the logo stays visible and the recycler gets no layout manager or
        // adapter. With one or more apps the logo is set to GONE so the strip takes its place.
        if (SplashActivity.moreApps.size() > 0) {
            logoImage.setVisibility(View.GONE);
            adRecycler.setHasFixedSize(true);
            // The strip is horizontal and not reversed, so items run in the shuffled list order
            // from the start edge.
            adRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            adAdapter = new AdAdapter(this, SplashActivity.moreApps);
            adRecycler.setAdapter(adAdapter);
        }


        continueText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Moving ahead
                if (TextUtils.isEmpty(prefs.getString(R.string.pin_code_lock))) {

                    // Showing new launch screen
                    Intent intent = new Intent(IntroActivity3.this, ConfigurePasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("ACTION", "ACTION_CREATE");

                    startActivity(intent);
                    finish();
                } else if (!passwordMatch) {
                    Intent intent = new Intent(IntroActivity3.this, CalculatorActivity.class);
                    intent.putExtra("FIRST_VERIFY", false);
                    intent.putExtra("PASSWORD", prefs.getString(R.string.pin_code_lock));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // The reset flag is forwarded from this screen's own intent and defaults to
                    // false.
                    intent.putExtra("reset_applock_password", getIntent().getBooleanExtra("reset_applock_password", false));
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        FrameLayout fl_ads = findViewById(R.id.fl_ads);
        TextView tv_placeholder = findViewById(R.id.tv_placeholder);


        AdModel adModel = new AdModel(IntroActivity3.this, fl_ads, tv_placeholder);
        AdsManager.showSqureWelcomeAd(adModel);
    }


}
