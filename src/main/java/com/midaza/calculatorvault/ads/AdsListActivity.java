package com.midaza.calculatorvault.ads;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.midaza.calculatorvault.MyApp;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.SplashActivity;

import app.base.SensorReviewActivity;
import app.prefs.VaultHelper;

import java.util.Collections;

/**
 * Screen listing SplashActivity.moreApps. It preloads a common interstitial and shows it when the
 * user leaves.
 */
public class AdsListActivity extends SensorReviewActivity {

    public RecyclerView adRecyclerView;
    public AdListAdapter adListAdapter;
    public String welcomeMessage;
    private InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        // The progress dialog and interstitial are shown first; the activity finishes once the ad
        // is closed, or at once without one.
        VaultHelper.showProgressDialog(AdsListActivity.this);
        // The interstitial loaded in onCreate under KEY_GA_I_COMMON is the one expected here.
        AdsManager.showInterstitialCommonAd(this, false, true, -1, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_list);
        VaultHelper.setupToolbar(this, getString(R.string.more_apps));
        Log.e("TAG", "onCreate: " + SplashActivity.moreApps.size() + "====" + SplashActivity.moreAppListMax);
        adRecyclerView = findViewById(R.id.adRecyclerViewL);
        // Shuffles the shared static list in place, so every other user of SplashActivity.moreApps
        // sees the new order too. Combined with the moreAppListMax cap, a different subset may show
        // each time.
        Collections.shuffle(SplashActivity.moreApps);
        adRecyclerView.setHasFixedSize(true);
        adRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter holds the same list instance rather than a copy, so later changes to
        // moreApps show up on rebind.
        adListAdapter = new AdListAdapter(this, SplashActivity.moreApps);
        adRecyclerView.setAdapter(adListAdapter);
        // Preloads now so the interstitial is likely ready by the time onBackPressed runs.
        AdsManager.preLoadAdmobInterstitial(this, MyApp.getPref(Const.PREF_ADMOB_INTERSTITIAL), Const.KEY_GA_I_COMMON);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow follows the same exit path as the back key, including the
                // interstitial.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
