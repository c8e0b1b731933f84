/*
 * Lists the stored time locks and offers an add button. onCreate sets up the list and calls
 * loadTimeLocks, which reads every TimeLock row through the lazily acquired DatabaseHelper. It
 * then shows an empty-state text when there are none and installs a new TimeLockAdapter. The add
 * button gets a TimerSaveListener, and a one-time hint keyed "sequence_05" points at it. The
 * helper is released in onDestroy.
 */
package com.midaza.calculatorvault.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.TimeLock;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import app.base.SensorReviewActivity;
import app.applock.TimeLockAdapter;
import applock.listeners.TimerSaveListener;
import app.prefs.VaultHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class AppLockTimerActivity extends SensorReviewActivity {

    public static final int defaultValue = 0;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public TimeLockAdapter adapter;
    public List<TimeLock> timeLocks;
    public ImageView fabAdd;
    public TextView emptyTextView;

    public DatabaseHelper databaseHelper;
    public Dao<TimeLock, Integer> timeLockDao;

    public AppLockTimerActivity() {
        getClass().getSimpleName();
        databaseHelper = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_timer);
        VaultHelper.setupToolbar(this, "Time Lock");
        new ArrayList<>();
        fabAdd = findViewById(R.id.fab_add);
        recyclerView = findViewById(R.id.rv_time_lock);
        emptyTextView = findViewById(R.id.txt_empty_time_lock);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        // This runs after emptyTextView and the layout manager are set, because loadTimeLocks
        // toggles the empty text and attaches the adapter to the list.
        loadTimeLocks();

        fabAdd.setOnClickListener(new TimerSaveListener(this)

        );

        String message = getString(R.string.schedule_timelock);
        int bgColor = getResources().getColor(R.color.color_light_black);
        // singleUse under "sequence_05" makes the library show this hint once for that key. It
        // appears after a 1000 ms delay.
        new MaterialShowcaseView.Builder(this)
                .setTarget(fabAdd)
                .setContentText(message)
                .setDismissOnTouch(true)
                .singleUse("sequence_05")
                .setDelay(1000)
                .setMaskColour(bgColor)
                .show();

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
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * Each call builds a new adapter from a fresh query rather than updating the old one. On
     * SQLException the error is printed and the empty text is left as it was. The adapter is still
     * built from the previous timeLocks, which is null on the first call.
     */
    public void loadTimeLocks() {
        try {
            if (databaseHelper == null) {
                databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            }
            Dao<TimeLock, Integer> timeLockDao = databaseHelper.getTimeLockDao();
            timeLocks = timeLockDao.queryForAll();
            if (timeLocks.size() == 0)
                emptyTextView.setVisibility(View.VISIBLE);
            else
                emptyTextView.setVisibility(View.GONE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // getDatabaseHelper returns the helper the query already acquired, so no second getHelper
        // call is made.
        adapter = new TimeLockAdapter(this, timeLocks, getDatabaseHelper());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id != android.R.id.home) {

            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the activity is already finishing when the
        // interstitial call is made.
        super.onBackPressed();

        AdsManager.showInterstitialCommonAd(this, Boolean.FALSE, Boolean.TRUE, -1, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * A lazy getter that shares the same field as loadTimeLocks. Both paths therefore reuse one
     * acquisition, which onDestroy releases.
     */
    public final DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }
}
