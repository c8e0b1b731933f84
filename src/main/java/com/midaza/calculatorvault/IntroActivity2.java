/*
 * Shows the second welcome screen, with four card buttons that each get a listener object from
 * app.base: start, developer page, rate and share. Unlike the first and third intro screens, it
 * makes no routing decisions itself, because the start card's behaviour lives in
 * IntroStartListener. On every resume it requests a native welcome ad into the ad frame.
 */
package com.midaza.calculatorvault;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;

import app.base.DeveloperPageListener;
import app.base.IntroStartListener;
import app.base.RateAppListener;
import app.base.ShareAppListener;
import app.prefs.PreferenceHelper;

public class IntroActivity2 extends AppCompatActivity {

    public CardView welcomeButton, rateButton,moreButton,shareButton;

    public PreferenceHelper prefs;
    public static final int DEFAULT_VALUE = 0;
    public boolean passwordMatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro2);
        prefs = new PreferenceHelper(this);

        passwordMatch = getIntent().getBooleanExtra("Password_match", false);

        // Linking attributes to java object
        welcomeButton = findViewById(R.id.llWelcomeBtn);

        rateButton = findViewById(R.id.ivRate);

        moreButton = findViewById(R.id.ivMore);

        shareButton = findViewById(R.id.ivShare);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        // Each listener is built with this activity, so the work a tap does lives in those
        // listener classes and not in this screen.
        welcomeButton.setOnClickListener(new IntroStartListener(IntroActivity2.this));
        moreButton.setOnClickListener(new DeveloperPageListener(IntroActivity2.this));
        rateButton.setOnClickListener(new RateAppListener(IntroActivity2.this));
        shareButton.setOnClickListener(new ShareAppListener(IntroActivity2.this));

    }


    @Override
    public void onResume() {
        super.onResume();

        FrameLayout fl_ads = findViewById(R.id.fl_ads);
        TextView tv_placeholder = findViewById(R.id.tv_placeholder);


        // This screen asks for the native welcome ad, while the first and third intro screens ask
        // for the square format.
        AdModel adModel = new AdModel(IntroActivity2.this, fl_ads, tv_placeholder);
        AdsManager.showNativeWelcomeAd(adModel);
    }


}
