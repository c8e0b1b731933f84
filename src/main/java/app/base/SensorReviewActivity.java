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

import g.f.b.d.a.c.f_2;
import g.f.b.d.a.e.e_2;
import g.f.b.d.a.e.g_2;
import g.f.b.d.a.e.i_2;
import g.f.b.d.a.g.n_2;
import g.f.b.d.a.g.r_2;

public class SensorReviewActivity extends AppCompatActivity {

    public static String TAG = SensorReviewActivity.class.getSimpleName();


    public PreferenceHelper prefUtils;
    public SensorManager sensorManager;
    public g.f.b.d.a.e.b manager;
    //  Facedown event callbacks

    public SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged( SensorEvent sensorEvent) {

            int eventThreshold = -5;

            int faceDownEnable = prefUtils.getInt(R.string.pref_face_down_type, 0);

            if (!(sensorEvent.values[2] >= eventThreshold)) {

                switch (faceDownEnable) {
                    case 1:
                        Intent i = getPackageManager().getLaunchIntentForPackage(prefUtils.getString(R.string.pref_face_down_string));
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

        this.manager = new e_2(new i_2(context));
        int reviewCount = MyApp.prefs.getInt("reviewCount", 0) + 1;

        if (reviewCount == 1) {
            Handler handler = new Handler();
            Runnable showReview = new Runnable() {
                @Override
                public void run() {
                    getReviewDialog();
                }
            };
            handler.postDelayed(showReview, 90000L);
        }

        MyApp.prefsEditor.putInt("reviewCount", reviewCount);
        MyApp.prefsEditor.commit();
    }

    public void getReviewDialog() {

        Context applicationContext = this.getApplicationContext();
        Context context = applicationContext == null ? this : applicationContext;

        final e_2 reviewManager = new e_2(new i_2(context));

        final r_2 request;

        i_2 reviewService = reviewManager.a;
        f_2 logger = i_2.c;
        logger.d("requestInAppReview (%s)", reviewService.b);

        if (reviewService.a == null) {
            logger.b("Play Store app is either not installed or not the official version");
            g.f.b.d.a.e.a reviewError = new g.f.b.d.a.e.a(-1);

            r_2 failedRequest = new r_2();
            failedRequest.d(reviewError);

            request = failedRequest;

        } else {
            n_2 completionSource = new n_2();
            reviewService.a.b(new g_2(reviewService, completionSource, completionSource), completionSource);

            request = completionSource.a;

        }

        request.a(new ReviewFlowListener(this, reviewManager));


    }

}
