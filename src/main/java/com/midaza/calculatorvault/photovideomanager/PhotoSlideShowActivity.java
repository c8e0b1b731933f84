/*
 * Plays the hidden photos passed in the intent as a looping slideshow, starting at the given
 * position. A Timer fires every 2.5 s after a 0.5 s delay and posts a Runnable to a main-thread
 * Handler, which loads the current photo with Glide, fades it in and advances photoIndex, wrapping
 * to 0 after the last. Back or a tap on the image returns result code 101 with the index last
 * shown as "position", cancelling the timer first.
 */
package com.midaza.calculatorvault.photovideomanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.base.SensorReviewActivity;

import com.bumptech.glide.Glide;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.HidePhotos;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoSlideShowActivity extends SensorReviewActivity {

    public static final int DEFAULT_INDEX = 0;
    public ImageView slideImage;
    public int savedPosition;
    public ArrayList<HidePhotos> photos;
    public int currentPosition;
    /**
     * Index of the next photo to load; currentPosition holds the one shown last.
     */
    public int photoIndex = DEFAULT_INDEX;
    public Timer slideTimer;

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();

        returnIntent.putExtra("position", currentPosition);
        setResult(101, returnIntent);
        // The timer must be cancelled, or it keeps posting loads into a finished activity. It
        // exists only when a photo list was given.
        if (slideTimer != null) slideTimer.cancel();
        finish();

    }

    @Override
    public void onDestroy() {
        if (slideTimer != null) slideTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_slide_show);
        getSupportActionBar().hide();

        // Created on the main thread, so runnables posted from the Timer thread run where Glide
        // and the view may be touched.
        final Handler handler = new Handler();
        slideImage = findViewById(R.id.img_slider);

        if (getIntent().getExtras() != null) {
            if (getIntent().getSerializableExtra("lock_image_array") != null) {
                photos = (ArrayList<HidePhotos>) getIntent().getSerializableExtra("lock_image_array");
                savedPosition = (Integer) getIntent().getSerializableExtra("position");
            }

        }

        // An absent or 0 position leaves photoIndex at DEFAULT_INDEX; for example, position 3 of 5
        // shows items 3, 4, 0, 1 and so on.
        if (savedPosition > 0) photoIndex = savedPosition;

        if (photos != null) {
            final Runnable slideRunnable = new Runnable() {
                public void run() {
                    try {

                        Glide.with(PhotoSlideShowActivity.this)
                                .asBitmap()
                                .load(photos.get(photoIndex).getNewPathUrl())
                                .into(slideImage);

                        currentPosition = photoIndex;
                        photoIndex = photoIndex + 1;
                        if (photos.size() == photoIndex) photoIndex = 0;

                        Animation in = AnimationUtils.loadAnimation(PhotoSlideShowActivity.this, R.anim.fade_in);
                        slideImage.startAnimation(in);


                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                }
            };

            slideTimer = new Timer();
            slideTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.post(slideRunnable);
                }
            }, 500, 2500);

        }


        // A tap ends the show like Back, returning the same result.
        slideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();

                returnIntent.putExtra("position", currentPosition);
                setResult(101, returnIntent);
                if (slideTimer != null) slideTimer.cancel();

                finish();

            }
        });
    }

}
