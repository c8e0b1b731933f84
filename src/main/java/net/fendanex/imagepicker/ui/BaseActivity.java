/*
 * Base activity that finishes the app's task when the phone lies face down, and can first start an
 * app or open a web address. onCreate loads the settings from intent extras into static fields.
 * onResume attaches the accelerometer listener when the feature is on, and onPause detaches it.
 * Each reading is checked against the static settings.
 */
package net.fendanex.imagepicker.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public static String TAG = BaseActivity.class.getSimpleName();
    /**
     * Static, so every subclass instance sees the same values. A value set by one intent stays in
     * force until another intent supplies that extra.
     */
    public static boolean isSensorEnabled = false;
    /**
     * 1 treats prefFaceDownString as a package to launch and 2 as a web address. Other values
     * start nothing, though the activity stack is still finished.
     */
    public static int prefFaceDownType = 0;
    public static String prefFaceDownString = "";

    public SensorManager sensorManager;
    public String PREF_IS_FACE_DOWN_ENABLE = "pref_is_face_down_enable";
    public String PREF_FACE_DOWN_TYPE = "pref_face_down_type";
    public String PREF_FACE_DOWN_STRING = "pref_face_down_string";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Only extras that are present replace the stored values. The string setting is
            // replaced only when its extra is non-null.
            isSensorEnabled = getIntent().hasExtra(PREF_IS_FACE_DOWN_ENABLE) ? getIntent().getBooleanExtra(PREF_IS_FACE_DOWN_ENABLE, false) : isSensorEnabled;
            prefFaceDownType = getIntent().hasExtra(PREF_FACE_DOWN_TYPE) ? getIntent().getIntExtra(PREF_FACE_DOWN_TYPE, 0) : prefFaceDownType;
            prefFaceDownString = getIntent().getStringExtra(PREF_FACE_DOWN_STRING) != null ? getIntent().getStringExtra(PREF_FACE_DOWN_STRING) : prefFaceDownString;
        }
    }
    public SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[2] is the acceleration in m/s² along the axis perpendicular to the screen.
            // Resting face down gives roughly -9.8.
            float z = event.values[2];
            // a clearly negative z means the screen faces the ground
            if (!(z >= -5)) {
                // The condition holds for z below -5 and for NaN. For example, -9.8 triggers it
                // and -2 does not.
                Log.d("TAG", "onSensorChanged: Face DOWN");
                // Without a target string nothing is launched, yet finishAffinity still closes the
                // stack.
                if (!TextUtils.isEmpty(prefFaceDownString)) {
                    switch (prefFaceDownType) {
                        // launch an installed app by its package name
                        case 1:
                            // This returns null for a package with no launcher activity, and then
                            // the launch is skipped.
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(prefFaceDownString);
                            if (launchIntent != null)
                                startActivity(launchIntent);

                            break;
                        // open a web address
                        case 2:
                            String url = prefFaceDownString;
                            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                url = "http://" + url;
                            }
                            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                            openUrlIntent.setData(Uri.parse(url));
                            startActivity(openUrlIntent);
                            break;
                    }


                }
                // This is reached on each face-down reading, after any launch. It finishes this
                // activity and the ones beneath it in the task with the same affinity.
                finishAffinity();

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    @Override
    public void onPause() {
        super.onPause();
        if (isSensorEnabled) {
            // This uses the same condition as onResume, where sensorManager gets its value.
            sensorManager.unregisterListener(accelerometerListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSensorEnabled) {
            // The service is fetched on every resume, and readings arrive at the normal delay
            // rate.
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // A device without an accelerometer only produces a log line, and the register call
            // below still runs.
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                Log.d("TAG", "TYPE_ACCELEROMETER not available");
            }
            sensorManager.registerListener(accelerometerListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);

        }
    }
}
