/*
 * Plays one hidden movie passed in the "uri" extra, and loads from the ORMLite database every
 * hidden movie in the same parent folder. The toolbar shows the movie title, and the player source
 * is the movie's new path. The database helper is taken lazily in onCreate and released in
 * onDestroy. Of the player callbacks, only onError does anything: it logs the error and shows a
 * toast.
 */
package com.midaza.calculatorvault.photovideomanager;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.HideMovies;
import com.midaza.calculatorvault.photovideomanager.videoPlayer.VideoPlayer;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import app.base.SensorReviewActivity;
import app.hidden.grid.listener.VideoPlayerCallback;
import app.prefs.VaultHelper;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

public class MoviePlayerActivity extends SensorReviewActivity implements VideoPlayerCallback {


    public VideoPlayer videoPlayer;

    /**
     * Taken from OpenHelperManager and must be released once; onDestroy does this and resets the
     * field to null.
     */
    public DatabaseHelper databaseHelper = null;

    public HideMovies movie;

    public int position;

    /**
     * Stays null if the extras check fails or the query throws.
     */
    public ArrayList<HideMovies> movies;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        VaultHelper.setupToolbar(this, getString(R.string.video_player));
        videoPlayer = findViewById(R.id.player);

        Bundle b;

        b = getIntent().getExtras();

        // A missing "position" reads as 0 and so passes; the screen plays only when there is a
        // bundle and a "uri" extra, and otherwise it stays empty with the generic title.
        if (b != null && b.getInt("position") >= 0 && getIntent().getSerializableExtra("uri") != null) {
            movie = (HideMovies) getIntent().getSerializableExtra("uri");

            position = b.getInt("position");
            videoPlayer.setCallback(this);
            VaultHelper.setupToolbar(this, movie.getTitle());

            File f = new File(movie.getNewPathUrl());

            videoPlayer.setSource(Uri.parse(movie.getNewPathUrl()));

            // getParentFile returns null for a path with no parent directory, and this line is
            // outside the try.
            String foldername = f.getParentFile().getName();
            try {

                if (databaseHelper == null) {
                    databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
                }

                // Example: a movie at /a/Vault/clip.mp4 yields every row whose parentDir column
                // equals "Vault".
                movies = (ArrayList<HideMovies>) databaseHelper.getHideMoviesDao().queryBuilder().where().eq("parentDir", foldername).query();

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }


        }

    }

    @Override
    public void onDestroy() {
        // The null check and reset mean the helper is released only if it was obtained, and only
        // once.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPreparing(VideoPlayer player) {
    }

    @Override
    public void onPrepared(VideoPlayer player) {
    }

    @Override
    public void onStarted(VideoPlayer player) {
    }

    @Override
    public void onPaused(VideoPlayer player) {
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onCompletion(VideoPlayer player) {
    }

    @Override
    public void onError(VideoPlayer player, Exception e) {
        Log.e(TAG, "onError: " + e.getMessage());
        Toast.makeText(this, R.string.video_play_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed finishes the activity, so the up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
