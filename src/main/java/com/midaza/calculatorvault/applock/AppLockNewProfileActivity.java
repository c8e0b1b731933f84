/*
 * Builds or edits an app-lock profile by letting the user choose apps from a searchable list.
 * onCreate picks the mode from two serializable extras. When both are present, it edits that
 * profile and starts from its current app rows in selectedApps; otherwise it starts with an empty
 * selection. The adapter reports loading through onLoadStarted and onLoadFinished, which swap the
 * progress bar and the list. Search text and the select/deselect-all menu items drive the adapter.
 * The static saveProfile renames and updates the profile, reconciles its app rows against
 * selectedApps, then sets a result and finishes. The DatabaseHelper is acquired lazily by
 * getDatabaseHelper and released in onDestroy.
 */
package com.midaza.calculatorvault.applock;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.data.AppLockUserProfileApps;
import com.midaza.calculatorvault.data.ApplockUserProfile;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import app.base.SensorReviewActivity;
import app.applock.AppListAdapter;
import app.listeners.AppListLoadListener;
import applock.listeners.CancelDialogListener;
import applock.listeners.SaveProfileClickListener;
import applock.listeners.SaveProfileDialogListener;
import app.prefs.VaultHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class AppLockNewProfileActivity extends SensorReviewActivity implements AppListLoadListener, SearchView.OnQueryTextListener {
    public static final int defaultValue = 0;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * In edit mode this holds the app rows the profile had when the screen opened, and saveProfile
     * diffs against it. The constructor sets it to an empty list, so in create mode the adapter
     * receives an empty selection rather than null.
     */
    public ArrayList<AppLockUserProfileApps> selectedApps;
    public AppListAdapter adapter;
    public ApplockUserProfile profile;
    public ProgressBar progressBar;
    public Button saveButton;
    public EditText nameEditText;
    public boolean isEditMode;
    public MenuItem selectAllItem, deselectAllItem;
    public DatabaseHelper databaseHelper;
    /**
     * Both DAOs are assigned only inside saveProfile and hold whatever the helper returned at save
     * time.
     */
    public Dao<AppLockUserProfileApps, Integer> profileAppsDao;
    public Dao<ApplockUserProfile, Integer> profileDao;

    public AppLockNewProfileActivity() {
        getClass().getSimpleName();
        selectedApps = new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_new_profile);
        VaultHelper.setStatusBarColor(this, R.color.colorPrimaryDark);
        VaultHelper.setupToolbar(this, "AppLock New Profile");
        progressBar = findViewById(R.id.progressBar);
        saveButton = findViewById(R.id.btn_save);
        nameEditText = findViewById(R.id.update_profile_name);

        recyclerView =
                findViewById(R.id.appListRecyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        // Any exception in this block is only printed. If it happens before the adapter is
        // assigned, adapter stays null, which is why the menu handlers check it.
        try {
            // Edit mode needs both extras. A profile without its app list, or the reverse, falls
            // through to create mode with an empty selection.
            if (getIntent().getSerializableExtra("action_edit_profile") != null &&
                    getIntent().getSerializableExtra("action_edit_profile_apps") != null) {
                profile = (ApplockUserProfile) getIntent().getSerializableExtra("action_edit_profile");
                getSupportActionBar().setTitle(profile.getProfileName());
                selectedApps = (ArrayList<AppLockUserProfileApps>) getIntent().getSerializableExtra("action_edit_profile_apps");
                isEditMode = true;
                adapter = new AppListAdapter(this, this, getDatabaseHelper(), selectedApps);
                recyclerView.setAdapter(adapter);
                nameEditText.setVisibility(View.VISIBLE);
                nameEditText.setText(profile.getProfileName());
                // The profile whose name equals the guest string keeps its name: the field shows
                // it but cannot be edited.
                if (profile.getProfileName().equals(getString(R.string.guest)))
                    nameEditText.setEnabled(false);
            } else {
                adapter = new AppListAdapter(this, this, getDatabaseHelper(), selectedApps);
                recyclerView.setAdapter(adapter);
                isEditMode = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        saveButton.setOnClickListener(new SaveProfileClickListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The two items start as a pair, with select-all shown and deselect-all hidden.
        // onOptionsItemSelected swaps them each time one is used, so only one is visible at a
        // time.
        selectAllItem = menu.findItem(R.id.action_select_all).setVisible(true);
        deselectAllItem = menu.findItem(R.id.action_deselect_all).setVisible(false);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);

        // Posting to the main thread's Handler runs the tutorial after onCreateOptionsMenu has
        // returned. The search action view is therefore looked up only once the menu has been set
        // up.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(500L);

                // The ID "sequence_03" lets the library record that this two-step tutorial has
                // been shown, first the search hint and then the save-button hint.
                MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(
                        AppLockNewProfileActivity.this,
                        "sequence_03");
                sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
                    @Override
                    public void onShow(MaterialShowcaseView showcaseView, int position) {

                    }

                });
                sequence.setConfig(config);

                // hint pointing at the search action
                View searchAction = AppLockNewProfileActivity.this.findViewById(R.id.action_search);
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(AppLockNewProfileActivity.this)
                        .setTarget(searchAction)
                        .setContentText(getString(R.string.searching_app))
                        .setDismissOnTouch(true)
                        .setMaskColour(getResources().getColor(R.color.color_light_black))
                        .build());

                // hint pointing at the save button; the save button gets a rectangle instead of
                // the round default used for the search hint.
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(AppLockNewProfileActivity.this)
                        .setTarget(saveButton)
                        .setContentText(getString(R.string.save_profile))
                        .setDismissOnTouch(true)
                        .setMaskColour(getResources().getColor(R.color.color_light_black))
                        .withRectangleShape()
                        .build());
                sequence.start();

            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {


        // Unlike the profile list screen, this method neither calls super.onBackPressed nor sets a
        // result; only the AdsManager call runs. The toolbar home button also comes here.
        AdsManager.showInterstitialCommonAd(this, Boolean.FALSE, Boolean.TRUE, -1, null);
    }

    @Override
    public void onStateChanged(boolean menuvisible) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * After a select or deselect action, control breaks out and still returns the superclass
     * result. Only home returns true directly. When adapter is null, both toggles do nothing and
     * the menu items keep their state.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_select_all:
                if (adapter != null) {
                    adapter.setAllLocked(true);
                    deselectAllItem.setVisible(true);
                    selectAllItem.setVisible(false);
                }
                break;
            case R.id.action_deselect_all:
                if (adapter != null) {
                    adapter.setAllLocked(false);
                    selectAllItem.setVisible(true);
                    deselectAllItem.setVisible(false);
                }
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit and every keystroke both filter the adapter with the current text. Returning true
        // marks the query as handled, so the SearchView takes no default action.
        adapter.filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.filter(newText);
        return true;
    }




    @Override
    public void onResume() {
        super.onResume();
        FrameLayout adContainer = findViewById(R.id.fl_ads);
        TextView textView = findViewById(R.id.tv_placeholder);
        AdsManager.showBannerAd(new AdModel(this, adContainer, textView));
    }

    /**
     * Every database access in this screen goes through this lazy getter. That keeps it to one
     * OpenHelperManager acquisition, which onDestroy releases.
     */
    public final DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }


    /**
     * The apps are loaded: the list shows again; while they load, the progress bar shows.
     */
    @Override
    public void onLoadFinished() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onLoadStarted() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows a non-cancelable dialog with a name field. On "add", SaveProfileDialogListener
     * receives the activity, the field and the chosen apps. On "cancel", CancelDialogListener
     * receives the activity and the separately created dialog.
     */
    public static void showAddProfileDialog(AppLockNewProfileActivity activity, ArrayList<AppLockUserProfileApps> profileApps) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog built here only receives the cancelable flags and is handed to the cancel
        // listener. The dialog actually shown comes from builder.show() below, so the builder
        // makes it not cancelable too.
        AlertDialog newProfileDialog = builder.create();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.add_new_profile_dialog, null);


        final EditText editText = (EditText) view.findViewById(R.id.edit_profile_name);
        builder.setTitle(R.string.app_name);

        builder.setPositiveButton(R.string.add, new SaveProfileDialogListener(activity, editText, profileApps));

        builder.setNegativeButton(R.string.cancel, new CancelDialogListener(activity, newProfileDialog));
        newProfileDialog.setCancelable(false);
        newProfileDialog.setCanceledOnTouchOutside(false);
        builder.setView(view);
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Saves an edited profile. It takes the name from the text field, updates the profile row by
     * its id, deletes rows from selectedApps that are no longer in profileApps, and inserts only
     * the apps that are new. For example, with selectedApps {A, B} and profileApps {B, C}: A is
     * deleted, B is dropped from the list as already stored, and C is linked to the profile and
     * created, leaving B and C. Membership uses the equals of AppLockUserProfileApps.
     */
    public static void saveProfile(final AppLockNewProfileActivity activity, ApplockUserProfile userProfile, final ArrayList<AppLockUserProfileApps> profileApps) {
        try {
            userProfile.profileName = activity.nameEditText.getText().toString();
            activity.profileDao = activity.getDatabaseHelper().getUserProfilesDao();
            activity.profileDao.update(userProfile);
            activity.profileAppsDao = activity.getDatabaseHelper().getUserProfileAppsDao();
            try {
                ArrayList<AppLockUserProfileApps> toBeDeleted = new ArrayList<>();
                for (AppLockUserProfileApps app : activity.selectedApps) {
                    if (!profileApps.contains(app)) {
                        toBeDeleted.add(app);
                    }
                }
                // A failed delete is only printed, and saving goes on to the inserts.
                activity.profileAppsDao.delete(toBeDeleted);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The iterator removes entries from the caller's own profileApps list, so after this
            // loop the list holds only the newly inserted apps.
            for (Iterator<AppLockUserProfileApps> iterator = profileApps.iterator(); iterator.hasNext(); ) {
                AppLockUserProfileApps profileApp = iterator.next();
                if (activity.selectedApps.contains(profileApp)) {
                    iterator.remove();
                } else {
                    profileApp.setUserProfile(userProfile);
                }
            }
            activity.profileAppsDao.create(profileApps);
            Intent result = new Intent();
            result.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            result.putExtra("update_profile", true);
            activity.setResult(RESULT_OK, result);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
