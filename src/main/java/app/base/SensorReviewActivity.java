/*
 * Base activity with two optional behaviours. While it is resumed and pref_is_face_down_enable is
 * on, it listens to the accelerometer; turning the phone face down opens a saved app or web
 * address and closes the task. popupReviewDialog counts its calls in the shared MyApp preferences.
 * On the first call ever it schedules the in-app review request through getReviewDialog 90 seconds
 * later. onCreate must run first because it creates prefUtils.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.PreferenceHelper;

import com.midaza.calculatorvault.MyApp;
import com.midaza.calculatorvault.R;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class SensorReviewActivity extends AppCompatActivity {

    public static String TAG = SensorReviewActivity.class.getSimpleName();


    public PreferenceHelper prefUtils;
    public SensorManager sensorManager;
    public ReviewManager manager;
    //  Facedown event callbacks

    public SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged( SensorEvent sensorEvent) {

            // When the screen faces the ground, gravity reads about -9.8 on the z axis, so a
            // reading below -5 counts as face down. For example, z = -9.6 triggers the action,
            // while -2.0 or a face-up 9.8 does not.
            int eventThreshold = -5;

            // 1 launches an installed app by package name, 2 opens a URL, and 0 or any other value
            // only closes the app.
            int faceDownType = prefUtils.getInt(R.string.pref_face_down_type, 0);

            if (!(sensorEvent.values[2] >= eventThreshold)) {

                switch (faceDownType) {
                    case 1:
                        Intent i = getPackageManager().getLaunchIntentForPackage(prefUtils.getString(R.string.pref_face_down_string));
                        // getLaunchIntentForPackage returns null when the stored package is not
                        // installed or has no launcher entry; in that case nothing is started.
                        if (i != null)
                            startActivity(i);
                        break;

                    case 2:
                        String url = prefUtils.getString(R.string.pref_face_down_string);
                        if (!url.startsWith("https://") && !url.startsWith("http://")) {
                            url = "http://" + url;
                        }
                        Intent open = new Intent(Intent.ACTION_VIEW);
                        open.setData(Uri.parse(url));
                        startActivity(open);
                        break;

                    case 0:
                    default:

                        break;
                }
                try {
                    // Runs for every face-down type, including 0, and closes the whole task;
                    // finish() is the fallback and closes only this activity.
                    finishAffinity();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }


        }

        @Override
        public void onAccuracyChanged( Sensor sensor, int accuracy) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefUtils = new PreferenceHelper(this);
    }



    @Override
    public void onPause() {
        super.onPause();
        if (prefUtils.getBoolean(R.string.pref_is_face_down_enable, false)) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(accelerometerListener);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (prefUtils.getBoolean(R.string.pref_is_face_down_enable, false)) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {

                if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                    // Accelerometer sensor is not supported
                    Log.d(TAG, "TYPE_ACCELEROMETER not available");
                }
                sensorManager.registerListener(accelerometerListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL);
            }

        }

    }

    public void popupReviewDialog() {

        Context applicationContext = this.getApplicationContext();
        Context context = applicationContext == null ? this : applicationContext;

        this.manager = ReviewManagerFactory.create(context);
        // Adds one to the stored count. A stored 0 gives 1 and schedules the review; later calls
        // give 2, 3 and so on and only save the new value.
        int reviewCount = MyApp.prefs.getInt("reviewCount", 0) + 1;

        if (reviewCount == 1) {
            // The no-argument Handler binds to the calling thread's Looper, so this method must be
            // called from a thread that has one, normally the main thread.
            Handler handler = new Handler();
            Runnable showReview = new Runnable() {
                @Override
                public void run() {
                    getReviewDialog();
                }
            };
            // 90000 ms is a 90-second delay.
            handler.postDelayed(showReview, 90000L);
        }

        MyApp.prefsEditor.putInt("reviewCount", reviewCount);
        MyApp.prefsEditor.commit();
    }

    public void getReviewDialog() {

        Context applicationContext = this.getApplicationContext();
        Context context = applicationContext == null ? this : applicationContext;

        final ReviewManager reviewManager = ReviewManagerFactory.create(context);

        // Without Play's review service the request fails and ReviewFlowListener does nothing
        reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(this, reviewManager));


    }

}
