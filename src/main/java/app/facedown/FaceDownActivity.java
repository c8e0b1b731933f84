/*
 * Closes the app's task when the device is turned face down, and can first launch an installed app
 * or open a web address. onCreate copies settings from the launching intent into static fields.
 * onResume registers the accelerometer listener while the feature is enabled, and onPause
 * unregisters it. The listener reads the static fields on each sensor reading.
 */
package app.facedown;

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

public class FaceDownActivity extends AppCompatActivity {
    public static String className = FaceDownActivity.class.getSimpleName();
    /**
     * These static fields are shared by every instance. Settings from one launching intent
     * therefore persist for later activities whose intents lack the extras.
     */
    public static boolean faceDownEnabled = false;
    /**
     * 1 launches the package named by faceDownString and 2 opens it as a web address. Any other
     * value launches nothing, but the face-down exit still happens.
     */
    public static int faceDownType = 0;
    public static String faceDownString = "";

    public SensorManager sensorManager;
    public String prefKeyFaceDownEnable = "pref_is_face_down_enable";
    public String prefKeyFaceDownType = "pref_face_down_type";
    public String prefKeyFaceDownString = "pref_face_down_string";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Each setting is overwritten only when the intent carries it, so a missing extra
            // keeps the current static value. The string uses a null check instead of hasExtra,
            // which also ignores a present but null extra.
            faceDownEnabled = getIntent().hasExtra(prefKeyFaceDownEnable) ? getIntent().getBooleanExtra(prefKeyFaceDownEnable, false) : faceDownEnabled;
            faceDownType = getIntent().hasExtra(prefKeyFaceDownType) ? getIntent().getIntExtra(prefKeyFaceDownType, 0) : faceDownType;
            faceDownString = getIntent().getStringExtra(prefKeyFaceDownString) != null ? getIntent().getStringExtra(prefKeyFaceDownString) : faceDownString;
        }
    }
    public SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[2] is the acceleration along the axis out of the screen, in m/s². It reads
            // about -9.8 lying face down and about +9.8 face up.
            float z = event.values[2];
            // a clearly negative z means the screen faces the ground
            if (!(z >= -5)) {
                // The negated comparison also passes for NaN. For example, z = -9.8 passes and z =
                // -3 does not.
                Log.d("TAG", "onSensorChanged: Face DOWN");
                // An empty or null target skips the launch, but finishAffinity below still runs.
                if (!TextUtils.isEmpty(faceDownString)) {
                    switch (faceDownType) {
                        // launch an installed app by its package name
                        case 1:
                            // This is null when the package has no launchable activity, and then
                            // nothing is started.
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(faceDownString);
                            if (launchIntent != null)
                                startActivity(launchIntent);

                            break;
                        // open a web address
                        case 2:
                            String url = faceDownString;
                            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                url = "http://" + url;
                            }
                            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                            openUrlIntent.setData(Uri.parse(url));
                            startActivity(openUrlIntent);
                            break;
                    }


                }
                // This runs on every face-down reading after any launch. It closes this activity
                // and those below it in the task that share its affinity.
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
        if (faceDownEnabled) {
            // This mirrors the registration condition in onResume, which is where sensorManager is
            // assigned.
            sensorManager.unregisterListener(accelerometerListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (faceDownEnabled) {
            // The manager is fetched again on each resume. SENSOR_DELAY_NORMAL below sets how
            // often readings reach the listener.
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // A missing accelerometer is only logged, and registration is still attempted.
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                Log.d("TAG", "TYPE_ACCELEROMETER not available");
            }
            sensorManager.registerListener(accelerometerListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);

        }
    }
}
