/*
 * Lists the stored app-lock profiles so the user can manage them. onCreate fills the list through
 * loadProfiles, which deletes profile rows whose name is null before reading the final list. The
 * list and the shared DatabaseHelper then go to ProfileListAdapter, and the add button gets a
 * NewProfileAdListener. The helper comes from OpenHelperManager, is kept in a field and is
 * released once in onDestroy. When a child screen returns with request code 1200 or 101, the list
 * is reloaded into the adapter. Leaving the screen always sets a RESULT_OK intent carrying
 * "profile_update".
 */
package com.midaza.calculatorvault.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.data.ApplockUserProfile;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import app.base.SensorReviewActivity;
import app.applock.ProfileListAdapter;
import applock.listeners.NewProfileAdListener;
import applock.listeners.ProfileNoOpListener;
import app.prefs.VaultHelper;

import java.sql.SQLException;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class AppLockEditProfileActivity extends SensorReviewActivity {

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public List<ApplockUserProfile> profiles;
    public ProfileListAdapter adapter;
    public ImageView fabAdd;

    public DatabaseHelper databaseHelper;

    /**
     * The helper starts null so that whichever of onCreate or loadProfiles runs first acquires it,
     * and only once.
     */
    public AppLockEditProfileActivity() {
        getClass().getSimpleName();
        databaseHelper = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_edit_profile);
        VaultHelper.setupToolbar(this, "Edit Profile");
        recyclerView = findViewById(R.id.recyclerview);
        fabAdd = findViewById(R.id.fab_add);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        profiles = loadProfiles();
        // loadProfiles has normally set the helper already. The check keeps it to one getHelper
        // call, so the single releaseHelper in onDestroy balances the count that OpenHelperManager
        // keeps.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        adapter = new ProfileListAdapter(this, profiles, databaseHelper);
        recyclerView.setAdapter(adapter);

        fabAdd.setOnClickListener(new NewProfileAdListener(this));


        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500L);
        // Giving the sequence an ID lets the library remember it under "sequence_04", so the
        // add-button hint is tied to that key rather than shown on every visit.
        MaterialShowcaseSequence showcaseSequence = new MaterialShowcaseSequence(
                this,
                "sequence_04");
        showcaseSequence.setOnItemShownListener(new ProfileNoOpListener(this));
        showcaseSequence.setConfig(config);

        // hint pointing at the add button
        String msg = getString(R.string.add_edit_profile_message);
        int bgColor = getResources().getColor(R.color.color_light_black);
        showcaseSequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(fabAdd)
                .setContentText(msg)
                .setDismissOnTouch(true)
                .setMaskColour(bgColor)
                .build());
        showcaseSequence.start();

    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        FrameLayout adContainer = findViewById(R.id.fl_ads);
        TextView textView = findViewById(R.id.tv_placeholder);
        AdsManager.showBannerAd(new AdModel(this, adContainer, textView));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The release happens only if a helper was acquired. Nulling the field afterwards prevents
        // a second release on a repeated call.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
    /**
     * Reads every profile, deletes those with a null name, then queries again so the returned list
     * no longer contains the deleted rows. For example, with rows {Home, null, Work}, it deletes
     * one row and returns {Home, Work}. On SQLException the error is only printed, and the method
     * returns whatever the profiles field held before: the previous list, or null on the first
     * call.
     */
    public List<ApplockUserProfile> loadProfiles() {
        try {
            if (databaseHelper == null) {
                databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            }
            Dao<ApplockUserProfile, Integer> userProfileDao = databaseHelper.getUserProfilesDao();
            profiles = userProfileDao.queryForAll();
            for (ApplockUserProfile profile : profiles) {
                if (profile.getProfileName() == null)
                    userProfileDao.delete(profile);
            }
            profiles = userProfileDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return profiles;
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar home button is handled here. It goes through onBackPressed so the
        // result intent is set the same way as for the system back key.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("profile_update", true);
        setResult(RESULT_OK, intent);
        // The result is set before the ad and before super.onBackPressed, so it is attached when
        // the activity finishes; the result intent is not started.
        AdsManager.showInterstitialCommonAd(this, Boolean.FALSE, Boolean.FALSE, -1, intent);
        super.onBackPressed();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the list reloads even when the child screen was
        // cancelled. Any other request code leaves the adapter untouched.
        if (requestCode == 1200 || requestCode == 101) {
            adapter.profiles = loadProfiles();
            adapter.notifyDataSetChanged();
        }
    }
}
