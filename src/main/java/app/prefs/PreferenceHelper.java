package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.midaza.calculatorvault.R;

/**
 * The app's settings: the keys are the string values of the {@code R.string.pref_*} resources,
 * kept in the default shared preferences. Puts go to one pending editor that {@link #save()},
 * {@link #apply()} or {@link #commit()} (or the returned editor itself) writes.
 */
public class PreferenceHelper {

    public final Context context;
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public PreferenceHelper(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = preferences.edit();
    }

    private String key(int keyResId) {
        return context.getString(keyResId);
    }

    /** The stored string, or "" when none is stored. */
    public String getString(int keyResId) {
        return preferences.getString(key(keyResId), "");
    }

    public String getStringValue(int keyResId) {
        return getString(keyResId);
    }

    public boolean getBoolean(int keyResId, boolean defValue) {
        return preferences.getBoolean(key(keyResId), defValue);
    }

    public int getInt(int keyResId, int defValue) {
        return preferences.getInt(key(keyResId), defValue);
    }

    public SharedPreferences.Editor putString(int keyResId, String value) {
        return editor.putString(key(keyResId), value);
    }

    public SharedPreferences.Editor putBoolean(int keyResId, boolean value) {
        return editor.putBoolean(key(keyResId), value);
    }

    public SharedPreferences.Editor putInt(int keyResId, int value) {
        return editor.putInt(key(keyResId), value);
    }

    /** Puts a boolean, int, long or string value under the key. */
    public SharedPreferences.Editor put(int keyResId, Object value) {
        if (value instanceof Boolean) {
            return editor.putBoolean(key(keyResId), (Boolean) value);
        } else if (value instanceof Integer) {
            return editor.putInt(key(keyResId), (Integer) value);
        } else if (value instanceof Long) {
            return editor.putLong(key(keyResId), (Long) value);
        }
        return editor.putString(key(keyResId), String.valueOf(value));
    }

    public SharedPreferences.Editor editor() {
        return editor;
    }

    public SharedPreferences.Editor edit() {
        return editor;
    }

    public void save() {
        editor.commit();
    }

    public void commit() {
        editor.commit();
    }

    public void apply() {
        editor.apply();
    }

    /** The recovery email saved after the server accepted it, or "". */
    public String getEmail(Context context) {
        return getRecoveryEmail(context);
    }

    public static String getSavedEmail(Context context) {
        return getRecoveryEmail(context);
    }

    public static String getRecoveryEmail(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_email", "");
    }

    public static void setFirstVerify(Context context, boolean firstVerify) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_verify", firstVerify).apply();
    }

    /** The default apps to lock have been chosen once. */
    public boolean isSetupComplete() {
        return getBoolean(R.string.pref_default_apps, false);
    }

    /** No app-lock password or pattern has been set. */
    public boolean isLockDisabled() {
        return getString(R.string.pref_key_lock_type).isEmpty();
    }

    /** Package changes are not tracked while the app lock is not set up. */
    public boolean isProtected() {
        return isLockDisabled();
    }
}
