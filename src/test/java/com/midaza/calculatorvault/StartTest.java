/*
 * Robolectric tests that drive the app's start path: the splash screen routes to PIN creation or
 * to the calculator depending on whether a PIN is stored, the PIN and recovery-email screens
 * validate their input, and the recovery screen posts the email to a stub server. They also check
 * that the calculator computes and opens the vault once the stored PIN is typed, and that the ad
 * helpers go straight on when no ad is loaded. The helpers share state only through the
 * application's preferences and its record of started activities, which nextStarted consumes one
 * intent at a time.
 */
package com.midaza.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.ads.ResponseAds;
import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.base.AdsResponseCallback;
import app.base.InterstitialLoadCallback;
import app.prefs.PreferenceHelper;
import host.StartHost;
import retrofit2.Response;
import stubserver.StubServer;

/** The start path: splash, PIN creation, recovery email, calculator and unlock. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A new helper over the application context on each call; the assertions rely on it reading
     * the same stored values the activities under test wrote.
     */
    private static PreferenceHelper prefs() {
        return new PreferenceHelper(RuntimeEnvironment.getApplication());
    }

    private static Intent nextStarted() {
        // Runs the tasks queued on the main looper first, so activity starts posted by callbacks
        // are recorded; getNextStartedActivity then removes and returns the oldest recorded
        // intent, or null when there is none.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static CalculatorActivity calculator(String pin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalculatorActivity.class);
        // FIRST_VERIFY false puts the calculator in unlock mode, where typing PASSWORD opens the
        // vault, as typingThePinOpensTheVault shows.
        intent.putExtra("FIRST_VERIFY", false);
        intent.putExtra("PASSWORD", pin);
        return Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();
    }

    private static String press(CalculatorActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        // Returns the display after all the clicks, so for example 1, 2, +, 3, = returns "15".
        return activity.resultView.getText().toString();
    }

    @Test
    public void firstStartSeedsThemesAndOpensPinCreation() {
        // Preferences start empty here, so no PIN is stored and the splash screen must ask for
        // one.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(ConfigurePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ACTION_CREATE", next.getStringExtra("ACTION"));
        // The splash screen seeds the themes as JSON: the current theme holds a selected flag and
        // the theme list is an array.
        assertTrue(prefs().getString(R.string.pref_theme).contains("\"selected\":true"));
        assertTrue(prefs().getString(R.string.pref_themes).startsWith("["));
    }

    @Test
    public void createPinStoresItAndOpensTheCalculator() {
        ConfigurePasswordActivity activity = Robolectric.buildActivity(ConfigurePasswordActivity.class).setup().get();
        activity.pinField.setText("1234");
        activity.confirmPinField.setText("1234");
        activity.findViewById(R.id.button_save_pin).performClick();

        assertEquals("1234", prefs().getString(R.string.pin_code_lock));
        Intent next = nextStarted();
        assertEquals(CalculatorActivity.class.getName(), next.getComponent().getClassName());
        // A newly created PIN opens the calculator in first-verify mode, while a later start
        // passes false (see laterStartOpensTheCalculatorWithTheStoredPin).
        assertTrue(next.getBooleanExtra("FIRST_VERIFY", false));
        assertEquals("1234", next.getStringExtra("PASSWORD"));
    }

    @Test
    public void pinCreationRefusesEmptyAndDifferingPins() {
        ConfigurePasswordActivity activity = Robolectric.buildActivity(ConfigurePasswordActivity.class).setup().get();
        // Clicking save with both fields empty sets the error on the first field; after the
        // mismatch below, nothing is stored (the PIN pref reads as "") and no activity is started.
        activity.findViewById(R.id.button_save_pin).performClick();
        assertEquals(activity.getString(R.string.pin_empty), activity.pinField.getError().toString());

        activity.pinField.setText("1234");
        activity.confirmPinField.setText("1243");
        activity.findViewById(R.id.button_save_pin).performClick();
        assertEquals(activity.getString(R.string.pin_not_match), activity.confirmPinField.getError().toString());
        assertEquals("", prefs().getString(R.string.pin_code_lock));
        assertNull(nextStarted());
    }

    @Test
    public void laterStartOpensTheCalculatorWithTheStoredPin() {
        // commit writes synchronously, so the splash screen built next already sees the PIN.
        prefs().putString(R.string.pin_code_lock, "2580").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(CalculatorActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("FIRST_VERIFY", true));
        assertEquals("2580", next.getStringExtra("PASSWORD"));
    }

    @Test
    public void splashGoesOnAfterAnEmptyAdsConfigAndAnInterstitialThatFailsToShow() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Discards the start caused by setup itself, so each later nextStarted sees only what the
        // callbacks below trigger.
        nextStarted();
        // A successful response with a null body must still let the splash screen move on.
        new AdsResponseCallback(splash).onResponse(null, Response.success((ResponseAds) null));
        assertNotNull(nextStarted());

        // A fake interstitial whose show reports a failure at once through the callback the code
        // registered; the splash screen must still start the next screen. The null check covers a
        // show call made before any callback is set.
        new InterstitialLoadCallback(splash).onAdLoaded(new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override
            public void show(Activity activity) {
                if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(0, "not shown", "test"));
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }
        });
        assertNotNull(nextStarted());
    }

    @Test
    public void recoveryEmailIsSentToTheServerAndSaved() throws Exception {
        // A fresh stub server for this test, stopped in the finally block.
        StubServer server = StubServer.start(0, null);
        try {
            StartHost.pointAppAt(server);
            prefs().putString(R.string.pin_code_lock, "1234").commit();
            RecoverySecurityLockActivity activity = Robolectric.buildActivity(RecoverySecurityLockActivity.class).setup().get();
            activity.emailField.setText("me@example.com");
            activity.confirmEmailField.setText("me@example.com");
            activity.findViewById(R.id.button_check).performClick();

            // The request runs off the main thread, so this polls up to 200 times, 25 ms apart
            // (about 5 seconds), idling the main looper each time until the activity records a
            // start for result.
            ShadowActivity.IntentForResult next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivityForResult();
            }
            assertNotNull(next);
            // Request code 100 is what the recovery screen uses to open the calculator, here in
            // first-verify mode.
            assertEquals(100, next.requestCode);
            assertEquals(CalculatorActivity.class.getName(), next.intent.getComponent().getClassName());
            assertTrue(next.intent.getBooleanExtra("FIRST_VERIFY", false));
            assertEquals("me@example.com", server.emailOf("Calc"));
            // The accepted address is also kept in the default shared preferences under
            // pref_email.
            assertEquals("me@example.com", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_email", ""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void recoveryEmailNotSavedByTheServerEndsTheWaitWithAMessage() throws Exception {
        StubServer server = StubServer.start(0, null);
        try {
            // The finally block clears the MyApp.API_URL_PROPERTY system property, so the address
            // used for this test does not carry into later tests.
            StartHost.pointAppAt(server.url());
            RecoverySecurityLockActivity activity = Robolectric.buildActivity(RecoverySecurityLockActivity.class).setup().get();
            activity.emailField.setText("me@example.com");
            activity.confirmEmailField.setText("me@example.com");
            for (int step = 0; step < 2; step++) {
                // answered 404 Not Found, then the server is down
                activity.findViewById(R.id.button_check).performClick();
                // The dialog shown by this click; the loop waits at most about 5 seconds for it to
                // close.
                ProgressDialog wait = activity.progressDialog;
                for (int i = 0; i < 200 && wait.isShowing(); i++) {
                    Thread.sleep(25);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertFalse(wait.isShowing());
                // The most recent dialog is the failure notice, whose text must match
                // server_request_failed in both rounds.
                TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
                assertEquals(activity.getString(R.string.server_request_failed), message.getText().toString());
                // Stopping the server at the end of the first round makes the second click reach
                // no server at all; the finally block calls stop again.
                server.stop();
            }
        } finally {
            server.stop();
            System.clearProperty(MyApp.API_URL_PROPERTY);
        }
    }

    @Test
    public void recoveryRefusesDifferingAndInvalidAddresses() {
        RecoverySecurityLockActivity activity = Robolectric.buildActivity(RecoverySecurityLockActivity.class).setup().get();
        activity.emailField.setText("me@example.com");
        activity.confirmEmailField.setText("you@example.com");
        activity.findViewById(R.id.button_check).performClick();
        // Differing addresses put the error on the confirmation field; matching but malformed ones
        // put it on the first field.
        assertEquals(activity.getString(R.string.mo_match_email), activity.confirmEmailField.getError().toString());

        activity.emailField.setText("not-an-address");
        activity.confirmEmailField.setText("not-an-address");
        activity.findViewById(R.id.button_check).performClick();
        assertEquals(activity.getString(R.string.enter_valid_email_address), activity.emailField.getError().toString());
        // A null progress dialog shows that no request was started for either input.
        assertNull(activity.progressDialog);
    }

    @Test
    public void calculatorCalculates() {
        CalculatorActivity activity = calculator("9999");
        // 12 + 3 = 15; the long click on clear below resets the whole expression.
        assertEquals("15", press(activity, R.id.btn_1, R.id.btn_2, R.id.btn_plus, R.id.btn_3, R.id.btn_equals));
        activity.findViewById(R.id.btn_clear).performLongClick();
        // Square root applies to the current number without equals: 16 gives 4.
        assertEquals("4", press(activity, R.id.btn_1, R.id.btn_6, R.id.btn_root));
    }

    @Test
    public void calculatorOperationsAndFormatting() {
        CalculatorActivity activity = calculator("9999");
        // 7 / 2 keeps the fraction (3.5), 2 ^ 10 shows no decimal part (1024), and 10 mod 4 gives
        // 2.
        assertEquals("3.5", press(activity, R.id.btn_7, R.id.btn_divide, R.id.btn_2, R.id.btn_equals));
        activity.findViewById(R.id.btn_clear).performLongClick();
        assertEquals("1024", press(activity, R.id.btn_2, R.id.btn_power, R.id.btn_1, R.id.btn_0, R.id.btn_equals));
        activity.findViewById(R.id.btn_clear).performLongClick();
        assertEquals("2", press(activity, R.id.btn_1, R.id.btn_0, R.id.btn_modulo, R.id.btn_4, R.id.btn_equals));
        activity.findViewById(R.id.btn_clear).performLongClick();
        // .1 + .2 is shown as 0.3, so the result is formatted rather than printed as the raw
        // double sum.
        assertEquals("0.3", press(activity, R.id.btn_decimal, R.id.btn_1, R.id.btn_plus, R.id.btn_decimal, R.id.btn_2,
                R.id.btn_equals));
        activity.findViewById(R.id.btn_clear).performLongClick();
        // Division by zero shows "0". A short clear press, then minus, 6 and equals, shows "-6",
        // and one more short clear press leaves the display empty.
        assertEquals("0", press(activity, R.id.btn_5, R.id.btn_divide, R.id.btn_0, R.id.btn_equals));
        assertEquals("-6", press(activity, R.id.btn_clear, R.id.btn_minus, R.id.btn_6, R.id.btn_equals));
        assertEquals("", press(activity, R.id.btn_clear));
    }

    @Test
    public void typingThePinOpensTheVault() {
        CalculatorActivity activity = calculator("0852");
        // The first three digits of the PIN start nothing; the fourth completes it and opens
        // MainActivity with Password_match set, while the display still shows the typed digits.
        press(activity, R.id.btn_0, R.id.btn_8, R.id.btn_5);
        assertNull(nextStarted());
        press(activity, R.id.btn_2);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Password_match", false));
        assertEquals(((TextView) activity.findViewById(R.id.result)).getText().toString(), "0852");
    }

    @Test
    public void interstitialsWithNoAdGoOnAtOnce() {
        Activity activity = Robolectric.buildActivity(ConfigurePasswordActivity.class).setup().get();
        Intent target = new Intent(activity, ConfigurePasswordActivity.class);
        // No ad is loaded in tests, so the target is started at once for result with the given
        // request code (1200), and with these flags the caller is not finished.
        AdsManager.showInterstitialPlusAd(activity, true, false, 1200, target);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1200, forResult.requestCode);
        assertFalse(activity.isFinishing());

        // An array so the lambda can record that the callback ran; with no ad it runs
        // synchronously.
        final boolean[] next = {false};
        AdsManager.showInterstitialPlusAdWithCallback(activity, () -> next[0] = true);
        assertTrue(next[0]);

        // With these flags and no target, the common-ad helper finishes the calling activity.
        AdsManager.showInterstitialCommonAd(activity, false, true, -1, null);
        assertTrue(activity.isFinishing());
    }
}
