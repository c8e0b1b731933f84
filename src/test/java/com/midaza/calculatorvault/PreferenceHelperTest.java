/*
 * Checks PreferenceHelper against the default SharedPreferences. Unset keys read as an empty
 * string or the caller's default. put and putString stay pending until save or commit, and the
 * lock and setup flags follow the stored values.
 */
package com.midaza.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void unsetValuesReadAsEmptyOrDefaultAndPutsLandOnSave() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper prefs = new PreferenceHelper(context);
        // With nothing stored, string reads give "" and typed reads give the default passed in.
        assertEquals("", prefs.getString(R.string.pin_code_lock));
        assertEquals("", PreferenceHelper.getRecoveryEmail(context));
        assertEquals(3, prefs.getInt(R.string.pref_is_fake_cover_selected, 3));
        assertTrue(prefs.getBoolean(R.string.pref_key_intruder_selfie, true));

        prefs.putString(R.string.pin_code_lock, "1234");
        prefs.put(R.string.pref_installed_time, 5L);
        // A new helper reads only what is stored, so the pending "1234" is not visible yet.
        assertEquals("", new PreferenceHelper(context).getString(R.string.pin_code_lock));
        prefs.save();
        assertEquals("1234", new PreferenceHelper(context).getString(R.string.pin_code_lock));
        // save also wrote the long value, under the key string behind the resource id.
        assertEquals(5L, PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.pref_installed_time), 0));
    }

    @Test
    public void recoveryEmailAndAppLockStateComeFromWhatIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper prefs = new PreferenceHelper(context);
        // With nothing stored, the lock counts as disabled, the app counts as protected and setup
        // as not complete.
        assertTrue(prefs.isLockDisabled());
        assertTrue(prefs.isProtected());
        assertFalse(prefs.isSetupComplete());

        // The email is written straight under the raw key "pref_email"; both the instance accessor
        // and the static accessor return it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_email", "a@b.example").commit();
        prefs.putString(R.string.pref_key_lock_type, context.getString(R.string.pref_val_lock_type_password));
        prefs.put(R.string.pref_default_apps, true).commit();
        assertEquals("a@b.example", prefs.getEmail(context));
        assertEquals("a@b.example", PreferenceHelper.getSavedEmail(context));
        assertFalse(prefs.isLockDisabled());
        assertFalse(prefs.isProtected());
        assertTrue(prefs.isSetupComplete());
    }
}
