/*
 * Lists the stored intruder selfies, newest first. A switch saves a preference that turns the
 * feature on or off. onCreate opens the shared OrmLite helper and loads every IntruderSelfie row
 * by time, descending. Only when at least one row exists does it attach an adapter and an
 * ItemTouchHelper, and show a one-time showcase over the switch. The same helper goes to the
 * adapter and is released in onDestroy, which also starts the backup service. onResume requests a
 * banner ad, and back navigation calls the interstitial ad helper.
 */
package com.midaza.calculatorvault.intruderSelfie;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.SensorReviewActivity;
import app.applock.IntruderSelfieAdapter;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;
import app.itemtouch.ElevationTouchCallback;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.IntruderSelfie;
import com.midaza.calculatorvault.receiver.BackupFilesIntentService;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class IntruderSelfieActivity extends SensorReviewActivity {

    /**
     * Filled in onCreate from the database. It stays null if the query throws, and in that case
     * updateEmptyState is never reached.
     */
    public ArrayList<IntruderSelfie> intruderSelfies;
    /**
     * Taken through OpenHelperManager in onCreate and released in onDestroy. Each getHelper call
     * is paired with one releaseHelper call, hence the reset to null.
     */
    public DatabaseHelper dbHelper = null;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public PreferenceHelper prefs;
    public SwitchCompat intruderSwitch;

    /**
     * Shows the empty text and hides the list when there are no selfies, and the reverse
     * otherwise. It dereferences intruderSelfies, so it must run only after the query has filled
     * it.
     */
    public void updateEmptyState() {
        if (intruderSelfies.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the vault navigation helper, then the
        // interstitial ad call.
        super.onBackPressed();
        VaultHelper.handleBackNavigation(this);
        AdsManager.showInterstitialCommonAd(IntruderSelfieActivity.this, false, true, -1, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);

        VaultHelper.setStatusBarColor(this, R.color.colorPrimaryDark);
        VaultHelper.setupToolbar(this, getString(R.string.intruder_selfie));

        prefs = new PreferenceHelper(this);

        intruderSwitch = findViewById(R.id.intruderselfie_switchCompact);
        // Starts from the stored preference, default off, so the switch matches the saved setting.
        intruderSwitch.setChecked(prefs.getBoolean(R.string.pref_key_intruder_selfie, false));
        intruderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves only when the user physically pressed the switch, so programmatic changes
                // to its checked state are not written back.
                if (buttonView.isPressed()) {
                    prefs.putBoolean(R.string.pref_key_intruder_selfie, isChecked);
                    prefs.commit();
                }
            }
        });

        recyclerView = findViewById(R.id.intruderSelfie_recyclerView);
        emptyView = findViewById(R.id.intruderSelfie_empty);

        // Tells RecyclerView that adapter changes never change its own size, which lets it skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        try {
            // Avoids taking a second helper reference when one is already held.
            if (dbHelper == null) {
                dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            }
            // Ordering on the time column with ascending set to false puts the most recent selfie
            // first. The cast relies on the query result being an ArrayList.
            this.intruderSelfies = (ArrayList<IntruderSelfie>) dbHelper.getIntruderSelfieDao().queryBuilder().orderBy("time", false).query();

            updateEmptyState();

            // With no rows, no adapter, touch helper or showcase is set up, so only the empty view
            // shows.
            if (intruderSelfies != null && intruderSelfies.size() > 0) {
                IntruderSelfieAdapter photoSelfieAdapter = new IntruderSelfieAdapter(this, this.intruderSelfies, dbHelper);
                recyclerView.setAdapter(photoSelfieAdapter);
                ElevationTouchCallback elevationTouchCallback = new ElevationTouchCallback(photoSelfieAdapter);
                ItemTouchHelper touchHelper = new ItemTouchHelper(elevationTouchCallback);
                touchHelper.attachToRecyclerView(recyclerView);

                // 130 is passed through as the padding around the highlighted switch.
                showSwitchShowcase(130);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The backup starts before the helper is released.
        BackupFilesIntentService.startBackup(this);
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button is treated like the back key, so it also runs the navigation
        // and ad steps.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a banner request is made each time the screen returns to the
        // front.
        FrameLayout frameLayout = findViewById(R.id.fl_ads);
        TextView textView = findViewById(R.id.tv_placeholder);
        AdModel adModel = new AdModel(this, frameLayout, textView);
        AdsManager.showBannerAd(adModel);

    }

    /**
     * Builds a circle highlight around the switch with the given padding, dismissed by a touch.
     * singleUse with the key Showcase_003 makes the library show it only the first time for that
     * key.
     */
    public final void showSwitchShowcase(int showcaseMargin) {
        View view = findViewById(R.id.intruderselfie_switchCompact);
        MaterialShowcaseView.Builder showcaseBuilder = new MaterialShowcaseView.Builder(this);
        showcaseBuilder.setTarget(view);
        showcaseBuilder.setMaskColour(ContextCompat.getColor(this, R.color.color_light_black));
        String text = getString(R.string.intruder_on_off);
        showcaseBuilder.setContentText(text);
        showcaseBuilder.setDismissOnTouch(true);
        showcaseBuilder.withRectangleShape(false);
        showcaseBuilder.setShapePadding(showcaseMargin);
        showcaseBuilder.singleUse("Showcase_003");
        showcaseBuilder.show();

    }

}
