package app.prefs;

import android.content.Context;

import com.google.gson.Gson;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.Theme;

/**
 * The app lock's settings as the lock screens read them: the lock type (1 = number pad,
 * 2 = pattern), the pattern grid size, the chosen theme (the first of {@code res/raw/theme}
 * until one is chosen) and the vibration switch.
 */
public class LockSettings {

    public int mode;
    public int patternSize;
    public Theme theme;
    public boolean tactileFeedback;
    public boolean patternStealth;
    public boolean patternErrorStealth;
    public boolean shuffleButtons;

    public LockSettings(Context context) {
        PreferenceHelper prefs = new PreferenceHelper(context);
        mode = context.getString(R.string.pref_val_lock_type_pattern)
                .equals(prefs.getString(R.string.pref_key_lock_type)) ? 2 : 1;
        String size = prefs.getString(R.string.pref_key_pattern_size);
        patternSize = size.isEmpty() ? 3 : Integer.parseInt(size);
        String chosen = prefs.getString(R.string.pref_theme);
        if (!chosen.isEmpty()) {
            theme = new Gson().fromJson(chosen, Theme.class);
        } else {
            theme = new Gson().fromJson(VaultHelper.readThemeResource(context), Theme[].class)[0];
        }
        tactileFeedback = prefs.getBoolean(R.string.pref_key_vibrate, false);
    }
}
