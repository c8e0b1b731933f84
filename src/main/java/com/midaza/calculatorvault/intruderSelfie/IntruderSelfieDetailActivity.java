/*
 * Shows intruder selfies one per page in a ViewPager. It starts at the index given by the
 * launching Intent's position extra, which defaults to 0. It queries the rows in the same
 * newest-first order that IntruderSelfieActivity uses. The OrmLite helper is held for the
 * activity's life and released in onDestroy.
 */
package com.midaza.calculatorvault.intruderSelfie;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.base.SensorReviewActivity;
import app.applock.IntruderPagerAdapter;
import app.prefs.VaultHelper;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.IntruderSelfie;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;

public class IntruderSelfieDetailActivity extends SensorReviewActivity {

    public DatabaseHelper dbHelper = null;
    /**
     * Starts as an empty list, so the pager adapter still gets a non-null list if the query
     * throws.
     */
    public ArrayList<IntruderSelfie> selfies = new ArrayList<>();
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie_detail);
        VaultHelper.initialize();
        VaultHelper.setStatusBarColor(this, R.color.colorPrimaryDark);
        VaultHelper.setupToolbar(this, getString(R.string.intruder_selfie));

        int position = 0;
        if (getIntent() != null) {
            Intent intent = getIntent();
            // Without a position extra, the pager opens on the first, newest selfie.
            position = intent.getIntExtra("position", 0);
        }

        viewPager = findViewById(R.id.intruderSelfie_viewPager);

        try {
            if (dbHelper == null) {
                dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            }
            this.selfies = (ArrayList<IntruderSelfie>) dbHelper.getIntruderSelfieDao().queryBuilder().orderBy("time", false).query();

        } catch (SQLException e) {
            // A query failure is only logged, and the pager is then built over the empty list.
            e.printStackTrace();
        }
        IntruderPagerAdapter viewPagerAdapter = new IntruderPagerAdapter(this, selfies);
        viewPager.setAdapter(viewPagerAdapter);
        // ViewPager clamps an out-of-range position into the valid page range, for example 7
        // becomes 2 when there are three selfies.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onDestroy() {
        // Releases the single helper reference taken in onCreate.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }
}
