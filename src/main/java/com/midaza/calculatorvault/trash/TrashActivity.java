/*
 * Shows the trash as four cards (photos, videos, other files, intruder selfies) and opens the
 * matching trash screen when one is tapped. A tap maps the card's view id to a category string,
 * blocks further taps for two seconds, and then starts an activity with a "trash" extra. Photos
 * and videos share PhotoMovieActivity and differ only in a boolean extra. Other files are first
 * read from the trash table and passed along as a list, using the static database helper set in
 * onCreate. Going back shows a progress dialog and an interstitial ad, and each resume loads a
 * square ad.
 */
package com.midaza.calculatorvault.trash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.Trash;
import com.midaza.calculatorvault.eldaTo.OtherActivity;
import com.midaza.calculatorvault.photovideomanager.PhotoMovieActivity;
import com.j256.ormlite.stmt.Where;

import app.base.SensorReviewActivity;
import app.prefs.VaultHelper;

import java.sql.SQLException;
import java.util.ArrayList;

public class TrashActivity extends SensorReviewActivity implements View.OnClickListener{

    public CardView photoVaultCard;
    public CardView movieVaultCard;
    public CardView eldaToCard;
    public CardView intruderSelfieCard;

    /**
     * Category chosen by the last recognised card tap; it stays set between taps and is null until
     * the first one.
     */
    public String selectedVault;

    /**
     * Set by onClick and cleared by a delayed callback on the main thread. While it is true, every
     * card tap is ignored.
     */
    public boolean clickLocked = false;

    /**
     * Static and assigned in onCreate, so it is ready before any card can be tapped; only the
     * "other" branch of onClick reads it.
     */
    public static DatabaseHelper database = null;

    private String TAG = getClass().getSimpleName();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VaultHelper.showProgressDialog(this);
        AdsManager.showInterstitialCommonAd(this, false, true, -1, null);
    }

    @Override
    public void onClick(View v) {
        if (!clickLocked) {
            // Each card id maps to one of the four strings that the branches below compare
            // against. A view with any other id leaves the previous selectedVault unchanged.
            switch(v.getId()) {
                case R.id.photo_vault:
                    selectedVault = "photo";
                    break;
                case R.id.movie_vault:
                    selectedVault = "video";
                    break;
                case R.id.other_vault:
                    selectedVault = "other";
                    break;
                case R.id.intruder_selfie:
                    selectedVault = "intruder";
                    break;

            }

            // Ignore further taps for two seconds
            clickLocked = true;
            // A Handler built with no arguments uses the current thread's looper, so the reset
            // runs on the UI thread 2000 ms after the tap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickLocked = false;
                }
            }, 2000);

            if (selectedVault != null && !selectedVault.equals("")) {

                if (selectedVault.equals("photo")) {
                    Intent intent = new Intent(this, PhotoMovieActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // The boolean extra, keyed by a string resource, makes the shared screen show
                    // photos (false) or movies (true). The "trash" extra makes it list trashed
                    // items.
                    intent.putExtra(getString(R.string.is_media_type_Movie), false);
                    intent.putExtra("trash", true);
                    startActivity(intent);
                } else if (selectedVault.equals("video")) {
                    Intent intent = new Intent(this, PhotoMovieActivity.class);
                    intent.putExtra(getString(R.string.is_media_type_Movie), true);
                    intent.putExtra("trash", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                } else if (selectedVault.equals("other")) {
                    try {
                        // Only trash rows whose whichVault column equals "Other" are loaded, and
                        // the whole list goes into the intent. On SQLException the stack trace is
                        // printed and no screen opens.
                        Where where = database.getTrashDao().queryBuilder().where();
                        ArrayList<Trash> filteredOthers = (ArrayList<Trash>) where.eq("whichVault", "Other").query();
                        Intent intent = new Intent(this, OtherActivity.class);
                        intent.putExtra("trashOthersList", filteredOthers);
                        intent.putExtra("trash", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else if (selectedVault.equals("intruder")) {
                    Intent intent = new Intent(this, TrashIntruderSelfieActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash);

        VaultHelper.setStatusBarColor(this, R.color.colorPrimaryDark);
        VaultHelper.setupToolbar(this, getString(R.string.trash));

        // Must run before the listeners are attached, because onClick reads this static field.
        database = VaultHelper.getDatabaseHelper(this);

        photoVaultCard = findViewById(R.id.photo_vault);
        movieVaultCard = findViewById(R.id.movie_vault);
        eldaToCard = findViewById(R.id.other_vault);
        intruderSelfieCard = findViewById(R.id.intruder_selfie);

        photoVaultCard.setOnClickListener(this);
        movieVaultCard.setOnClickListener(this);
        eldaToCard.setOnClickListener(this);
        intruderSelfieCard.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        FrameLayout frameLayout = findViewById(R.id.fl_ads);
        TextView textPlacerHolder = findViewById(R.id.tv_placeholder);

        AdsManager.showSqureCommonAd(new AdModel(this, frameLayout, textPlacerHolder));
    }
}
