/*
 * Loads every HidePhotos row whose parentDir equals the album path from the intent and shows them
 * in a ViewPager through PhotoPagerAdapter, opening at the position that was passed in. The
 * slideshow button sends the same list and the current page to PhotoSlideShowActivity for a
 * result, and the position that comes back moves the pager. A delayed runnable hides the controls
 * view, and onDestroy cancels it.
 */
package com.midaza.calculatorvault.photovideomanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.applock.PhotoPagerAdapter;
import app.base.SensorReviewActivity;
import app.prefs.VaultHelper;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.HidePhotos;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Pages through the hidden photos of one album, opened at the tapped one. A tap on a page shows
 * the controls for a while; from there the slideshow starts. Back tells the album to reload.
 */
public class PhotosPagerActivity extends SensorReviewActivity {

    /**
     * Request code for the slideshow. onActivityResult also expects the same number, 101, as the
     * result code.
     */
    public static final int REQUEST_SLIDESHOW = 101;

    public ViewPager viewPager;
    public View controlsView;
    public Handler handler = new Handler();
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            controlsView.setVisibility(View.GONE);
        }
    };
    public ArrayList<HidePhotos> photos = new ArrayList<>();
    public String parentDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_pager);

        // The extra is keyed "image_file_path" but holds the album directory. It is used both for
        // the toolbar setup and as the query filter.
        parentDir = getIntent().getStringExtra("image_file_path");
        VaultHelper.setupToolbar(this, parentDir);

        DatabaseHelper databaseHelper = VaultHelper.getDatabaseHelper(this);
        // On a SQL failure the error is only printed, and photos stays the empty list from the
        // field initializer, so the pager opens with no pages.
        try {
            photos = (ArrayList<HidePhotos>) databaseHelper.getHidePicturesDao().queryBuilder().where()
                    .eq("parentDir", parentDir).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        viewPager = findViewById(R.id.photos_view_pager);
        viewPager.setAdapter(new PhotoPagerAdapter(this, photos));
        // Opens at page 0 when no position extra is given.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));

        controlsView = findViewById(R.id.pager_controls);
        findViewById(R.id.btn_slideshow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotosPagerActivity.this, PhotoSlideShowActivity.class);
                // The whole list travels as a Serializable extra, so every element type must stay
                // Serializable.
                intent.putExtra("lock_image_array", photos);
                intent.putExtra("position", viewPager.getCurrentItem());
                startActivityForResult(intent, REQUEST_SLIDESHOW);
            }
        });
        // The controls stay visible for 3000 ms after the screen opens and are then hidden by
        // hideRunnable.
        handler.postDelayed(hideRunnable, 3000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The slideshow answers with result code 101 and the photo it showed last.
        if (requestCode == REQUEST_SLIDESHOW && resultCode == 101 && data != null) {
            // If the slideshow sends no position, the pager stays on the page it is on.
            viewPager.setCurrentItem(data.getIntExtra("position", viewPager.getCurrentItem()));
        }
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("parent_dir", parentDir);
        result.putExtra("image_file_path", true);
        // setResult must come before super.onBackPressed, which finishes the activity and delivers
        // whatever result is set at that point.
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Toolbar up behaves exactly like back, so it also returns the album result.
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        // Removes a hide that is still pending, so it cannot touch controlsView after the activity
        // is destroyed.
        handler.removeCallbacks(hideRunnable);
        super.onDestroy();
    }
}
