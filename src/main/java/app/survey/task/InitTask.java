package app.survey.task;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.UUID;

import app.device.SettingEntry;
import app.survey.callback.ResponseListener;

/**
 * Reads the device's survey identifier in the background (made once, a random UUID kept in the
 * survey preferences) and hands it on with its flag (false: tracking not limited).
 */
public class InitTask extends AsyncTask<Void, Void, SettingEntry> {
    public WeakReference<Activity> activityRef;
    public ResponseListener listener;
    public boolean sandbox;

    public InitTask(Activity activity, ResponseListener listener, boolean sandbox) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
        this.sandbox = sandbox;
    }

    @Override
    public SettingEntry doInBackground(Void... params) {
        Activity activity = activityRef.get();
        if (activity == null) return null;
        SharedPreferences prefs = activity.getSharedPreferences("survey_prefs", Activity.MODE_PRIVATE);
        String id = prefs.getString("survey_device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("survey_device_id", id).apply();
        }
        return new SettingEntry(id, false);
    }

    @Override
    public void onPostExecute(SettingEntry entry) {
        if (listener != null) listener.onSettings(entry);
    }
}
