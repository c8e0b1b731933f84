/*
 * Shows a sample fake cover so the user can try it and pick it. The "POSITION" extra chooses
 * between a force-close dialog and a fingerprint scanner. A long press on the visible control
 * saves the chosen cover number under pref_is_fake_cover_selected and closes the screen. Leaving
 * with Back shows an interstitial ad.
 */
package com.midaza.calculatorvault.applock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdsManager;

import app.base.SensorReviewActivity;
import app.prefs.PreferenceHelper;

public class LockFakeCoverEgActivity extends SensorReviewActivity {
    public RelativeLayout fingerLayout, dialogLayout;
    public ImageView fingerImage;
    public TextView coverText;
    public Button forceCloseButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad is asked for after super.onBackPressed(), so it follows the screen's own close.
        // The same ad call is also made in the pager screen's back handling.
        AdsManager.showInterstitialCommonAd(this, Boolean.FALSE, Boolean.TRUE, -1, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_lock_fake_cover);
        fingerLayout = findViewById(R.id.layout_finger);
        dialogLayout = findViewById(R.id.layout_dialog);
        forceCloseButton = findViewById(R.id.btn_force_close);
        fingerImage = findViewById(R.id.img_finger);
        coverText = findViewById(R.id.text_fake_cover_text);
        // If the extra is missing, the value is 0, which shows the dialog sample. Any other value,
        // such as 1 or 7, shows the fingerprint sample.
        int selectedFakeCover = getIntent().getIntExtra("POSITION", 0);
        if (selectedFakeCover == 0) {
            coverText.setText("How to use? Long press on \"OK\" will apply cover and will open before lock screen.Let's try and apply this cover.");
            dialogLayout.setVisibility(View.VISIBLE);
            fingerLayout.setVisibility(View.GONE);
        } else {
            coverText.setText("How to use? Long press on scanner will apply cover and will open before lock screen.Let's try and apply this cover.");
            dialogLayout.setVisibility(View.GONE);
            fingerLayout.setVisibility(View.VISIBLE);
        }

        // Returning true consumes the long press. The stored value 1 means the dialog cover and 2
        // means the fingerprint cover. This matches the 1-based numbering that
        // LockFakeCoverPagerActivity turns into pages 0 and 1.
        forceCloseButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                PreferenceHelper preferenceHelper = new PreferenceHelper(LockFakeCoverEgActivity.this);
                preferenceHelper.put(R.string.pref_is_fake_cover_selected, 1).apply();
                finish();
                return true;
            }
        });
        fingerImage.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                PreferenceHelper preferenceHelper = new PreferenceHelper(LockFakeCoverEgActivity.this);
                preferenceHelper.put(R.string.pref_is_fake_cover_selected, 2).apply();
                finish();
                return true;
            }
        });
    }
}
