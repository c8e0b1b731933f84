/*
 * Configures face-down locking: tapping the action row opens a single-choice dialog of the
 * facedown_action entries, with the saved pref_face_down_type index preselected. The dialog's OK,
 * Cancel and choice handlers are listener classes built around this activity. The switch persists
 * pref_is_face_down_enable, copies it into the static faceDownEnabled, and registers or
 * unregisters the inherited accelerometerListener on the inherited sensorManager. Back,
 * toolbar-home and ad handling follow the same pattern as the other settings screens.
 */
package com.midaza.calculatorvault.settings;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;

import app.settings.facedown.CancelDialogListener;
import app.settings.facedown.FaceDownChoiceListener;
import app.settings.facedown.FaceDownTypeListener;
import app.base.SensorReviewActivity;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

public class MobileFaceDownActivity extends SensorReviewActivity {



    public int faceDownType;
    /**
     * Static, so it is shared by all instances. In this class it changes only through the switch
     * listener, so until the user toggles it, it holds its default false whatever the stored
     * preference is.
     */
    public static boolean faceDownEnabled = false;
    /**
     * Reloaded on each row tap; positions in this array are the indexes stored as
     * pref_face_down_type.
     */
    public String[] actionNames;

    public LinearLayout faceDownActionView;
    public SwitchCompat faceDownSwitch;
    public PreferenceHelper prefs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        VaultHelper.showProgressDialog(this);
        AdsManager.showInterstitialCommonAd(this,false,true,-1,null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_face_down);

        VaultHelper.setupToolbar(this, getString(R.string.facedownLock));

        prefs = new PreferenceHelper(this);
        faceDownActionView = findViewById(R.id.faceDownAction);
        faceDownSwitch = findViewById(R.id.faceDownLock);
        faceDownActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionNames = getResources().getStringArray(R.array.facedown_action);
                AlertDialog.Builder builder = new AlertDialog.Builder(MobileFaceDownActivity.this);
                builder.setTitle(R.string.facedownlock_action);
                builder.setPositiveButton(R.string.ok, new FaceDownTypeListener(MobileFaceDownActivity.this));
                builder.setNegativeButton(R.string.cancel, new CancelDialogListener(MobileFaceDownActivity.this));
                // Single choice list of the actions with the saved one preselected
                int checkedType = prefs.getInt(R.string.pref_face_down_type, 0);
                FaceDownChoiceListener choiceListener = new FaceDownChoiceListener(MobileFaceDownActivity.this);
                // The saved index selects the preselected item; with no saved value the default 0
                // selects the first action.
                builder.setSingleChoiceItems(actionNames, checkedType, choiceListener);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Assigned here rather than declared, and must be set before the switch listener uses it.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        faceDownSwitch.setChecked(prefs.getBoolean(R.string.pref_is_face_down_enable, Boolean.FALSE));
        faceDownSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isEnabled) {
                // Ignores programmatic changes such as the restoring setChecked above, so only
                // touches persist and change sensor registration.
                if(compoundButton.isPressed()) {
                        // commit() writes synchronously, so the stored flag is already updated
                        // when the sensor registration below runs.
                        prefs.put(R.string.pref_is_face_down_enable, isEnabled).commit();
                        faceDownEnabled = isEnabled;
                    if(isEnabled) {
                        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                            // A missing sensor is only logged; registration is still attempted
                            // below.
                            Log.d("TAG", "TYPE_ACCELEROMETER not available");
                        }
                        sensorManager.registerListener(accelerometerListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                    } else {
                        // Unregisters accelerometerListener from every sensor it was registered
                        // for.
                        sensorManager.unregisterListener(accelerometerListener);
                    }
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home case has no break, so it also reaches the superclass call below.
                onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on each resume, so the ad slot is refilled whenever the screen returns.
        FrameLayout frameLayout = findViewById(R.id.fl_ads);
        TextView tv_placeHolder = findViewById(R.id.tv_placeholder);
        AdModel adModel = new AdModel(this, frameLayout, tv_placeHolder);

        AdsManager.showSqureCommonAd(adModel);

    }

}
