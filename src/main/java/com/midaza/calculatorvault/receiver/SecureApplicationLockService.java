/*
 * Puts a lock screen over another app in a full-screen overlay window and takes it away when the
 * stored pattern or number is entered. onStartCommand routes the show action to showLock and the
 * closed action to hideLock. showLock first removes any earlier window, then reads the settings
 * fresh and builds a FrameLayout holding the lock layout and, when chosen, a fake cover on top. It
 * stores the views that the inner PatternCheck and PasswordCheck listeners later use. Those
 * listeners compare each entry with the saved string and call hideLock on a match, or wrongEntry
 * on a miss.
 */
package com.midaza.calculatorvault.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midaza.calculatorvault.MainActivity;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.widget.PasswordView;
import com.midaza.calculatorvault.widget.PatternView;

import app.prefs.LockSettings;
import app.prefs.PreferenceHelper;

import java.util.List;

/**
 * The app locker: {@link SecureApplicationService} starts it with {@link #ACTION_SHOW_LOCK} when
 * a locked app comes to the front. It puts the lock screen in a window over that app (pattern or
 * number pad as set, in the chosen theme, behind the chosen fake cover) and takes it away on the
 * right password or pattern. A wrong one is refused; Back sends the user home.
 * {@link #ACTION_APP_CLOSED} takes the lock screen away when the locked app is left.
 */
public class SecureApplicationLockService extends Service {

    /**
     * The only two actions onStartCommand reacts to; a null intent or any other action does
     * nothing, and the service still returns START_NOT_STICKY.
     */
    public static final String ACTION_SHOW_LOCK = "com.midaza.calculatorvault.action.SHOW_LOCK";
    public static final String ACTION_APP_CLOSED = "com.midaza.calculatorvault.action.APP_CLOSED";
    public static final String EXTRA_PACKAGE_NAME = "com.midaza.calculatorvault.extra.PACKAGE_NAME";

    /** The step of a new password or pattern: the first entry, then its confirmation. */
    public enum ConfirmStep {
        CONTINUE, CONFIRM
    }

    /** What the left footer button does: leave the setup, or go back to the first entry. */
    public enum ExitAction {
        CANCEL, BACK
    }

    /**
     * Set in showLock just before the window is added, so it is ready whenever hideLock finds a
     * non-null lockView.
     */
    public WindowManager windowManager;
    /** The window over the locked app, null while no lock shows. */
    public View lockView;
    /**
     * The fake cover inside the root frame; null when no cover is chosen or after a long press
     * removed it.
     */
    public View coverView;
    public String packageName;
    /**
     * Re-read on each showLock, so changed settings take effect at the next lock.
     */
    public LockSettings lockSettings;
    public PreferenceHelper prefs;
    /**
     * Filled by showLock for the callbacks; showLock resets both patternView and passwordView and
     * then sets only the one for the current mode.
     */
    public TextView descView;
    public PatternView patternView;
    public PasswordView passwordView;
    public TextView passwordDisplay;

    /**
     * Builds the intent for startService: the show action with the locked package name in
     * EXTRA_PACKAGE_NAME.
     */
    public static Intent createIntent(Context context, String packageName) {
        Intent intent = new Intent(context, SecureApplicationLockService.class);
        intent.setAction(ACTION_SHOW_LOCK);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A started service only; binding is not offered.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SHOW_LOCK.equals(intent.getAction())) {
            showLock(intent.getStringExtra(EXTRA_PACKAGE_NAME));
        } else if (intent != null && ACTION_APP_CLOSED.equals(intent.getAction())) {
            hideLock();
        }
        // If the process is killed, the system does not recreate the service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the overlay first so the window does not outlive the service.
        hideLock();
        super.onDestroy();
    }

    /** The app's label, or the name itself for the Wi-Fi and Bluetooth locks. */
    public String appLabel(String name) {
        PackageManager pm = getPackageManager();
        try {
            // Throws NameNotFoundException for a name that is not an installed package, and the
            // name itself is used instead.
            return pm.getApplicationLabel(pm.getApplicationInfo(name, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return name;
        }
    }

    public int drawable(String name) {
        // Returns 0 when no drawable has that name, for example when a theme has no matching "bg_"
        // image.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    public void showLock(String name) {
        // Without the overlay permission no window can be put over another app.
        if (name == null || !MainActivity.hasOverlayPermission(this)) {
            return;
        }
        // Clears any window still showing, so a second show request replaces the lock instead of
        // stacking another window.
        hideLock();
        packageName = name;
        prefs = new PreferenceHelper(this);
        lockSettings = new LockSettings(this);
        String theme = lockSettings.theme.getName();
        String label = appLabel(name);
        // A service has no activity theme; the wrapper gives the inflated layouts the lock theme's
        // attributes.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(this, R.style.LockActivityTheme));

        // The cover is added after the lock, and FrameLayout draws later children on top, so the
        // cover hides the lock until it is removed.
        FrameLayout root = new FrameLayout(this);
        View lock = inflater.inflate(R.layout.activity_lock_type_pattern, root, false);
        root.addView(lock);
        ((ImageView) lock.findViewById(R.id.lock_iv_background)).setImageResource(drawable("bg_" + theme));
        ((TextView) lock.findViewById(R.id.lock_tv_title)).setText(label);
        descView = lock.findViewById(R.id.lock_tv_desc);
        // The same layout is used for setting up a lock; its setup controls are hidden because
        // this screen only checks an entry.
        lock.findViewById(R.id.lock_footer_buttons).setVisibility(View.GONE);
        lock.findViewById(R.id.layout_password_next).setVisibility(View.GONE);
        lock.findViewById(R.id.lock_type_button).setVisibility(View.GONE);
        ViewGroup container = lock.findViewById(R.id.lock_lockview);
        container.removeAllViews();
        patternView = null;
        passwordView = null;
        // Mode 2 gives the pattern grid; any other value gives the number pad.
        if (lockSettings.mode == 2) {
            inflater.inflate(R.layout.view_security_pattern, container, true);
            patternView = container.findViewById(R.id.patternView);
            // Per-theme cell images, for example "circle_" plus the theme name. An id of 0 leaves
            // that drawable null in refreshDrawables.
            patternView.drawableId = drawable("circle_" + theme);
            patternView.drawableSelectedId = drawable("circle_selected_" + theme);
            patternView.drawableErrorId = drawable("circle_error_" + theme);
            // Must run after the three ids are set, because it loads the drawables from them.
            patternView.refreshDrawables();
            patternView.setSize(lockSettings.patternSize);
            patternView.setTactileFeedbackEnabled(lockSettings.tactileFeedback);
            patternView.setOnPatternListener(new PatternCheck());
            descView.setText(R.string.lock_desc_pattern);
        } else {
            // Inflated with attachToRoot false and added by hand. Inflating with true would return
            // the container, not the TextView, and the cast would fail.
            passwordDisplay = (TextView) inflater.inflate(R.layout.view_security_number_textview, container, false);
            container.addView(passwordDisplay);
            passwordView = (PasswordView) inflater.inflate(R.layout.view_security_number, container, false);
            container.addView(passwordView);
            passwordView.setButtonBackgrounds(R.drawable.lock_password_num_button);
            passwordView.setTactileFeedbackEnabled(lockSettings.tactileFeedback);
            // Entries shorter than eight digits can only be submitted with OK, so the key must be
            // visible here.
            passwordView.setOkButtonVisibility(View.VISIBLE);
            passwordView.setListener(new PasswordCheck());
            descView.setText(R.string.lock_desc_password);
        }

        // The fake cover chosen in the settings (1 = "has stopped" dialog, 2 = fingerprint
        // scanner) lies over the lock; a long press on its button takes it away.
        int cover = prefs.getInt(R.string.pref_is_fake_cover_selected, 3);
        coverView = null;
        if (cover == 1 || cover == 2) {
            coverView = inflater.inflate(R.layout.stop_lock_fake_cover, root, false);
            root.addView(coverView);
            TextView coverText = coverView.findViewById(R.id.text_fake_cover_text);
            // The dialog's force-close button or the fingerprint image, depending on the cover
            // type; only its layout part is made visible.
            View button = cover == 1 ? coverView.findViewById(R.id.btn_force_close) : coverView.findViewById(R.id.img_finger);
            coverView.findViewById(R.id.layout_dialog).setVisibility(cover == 1 ? View.VISIBLE : View.GONE);
            coverView.findViewById(R.id.layout_finger).setVisibility(cover == 2 ? View.VISIBLE : View.GONE);
            coverText.setText(cover == 1 ? getString(R.string.fake_cover_stopped, label) : getString(R.string.fake_cover_finger));
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((ViewGroup) coverView.getParent()).removeView(coverView);
                    coverView = null;
                    return true;
                }
            });
            if (cover == 1) {
                // A short press closes the "stopped" app, as the real dialog would.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goHome();
                    }
                });
            }
        }

        // Lets the root take key focus; requestFocus runs only after the window is added.
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on the key release only, but returns true for every Back event, so neither
                // press nor release reaches anything else.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    goHome();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // TYPE_APPLICATION_OVERLAY from Android O, TYPE_PHONE before it. No not-focusable flag is
        // set, so the window receives keys and Back can be handled.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(root, params);
        lockView = root;
        root.requestFocus();
    }

    public void hideLock() {
        // Does nothing when no lock shows. An IllegalArgumentException from a view no longer
        // attached is caught so lockView is still cleared.
        if (lockView != null) {
            try {
                windowManager.removeView(lockView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            lockView = null;
        }
    }

    /** Leaves the locked app for the home screen and takes the lock away. */
    public void goHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Needed to start an activity from a service context.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        hideLock();
    }

    /**
     * Puts the message in the description line and, with tactile feedback on, vibrates for 300 ms.
     */
    public void wrongEntry(int message) {
        descView.setText(message);
        if (lockSettings.tactileFeedback) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(300);
            }
        }
    }

    public class PatternCheck implements PatternView.PatternListener {
        @Override
        public void onPatternStarted() {
            // Cancels a clear still pending from a wrong attempt, so it cannot wipe the new
            // pattern while it is being drawn.
            patternView.removeCallbacks(patternView.clearPatternRunnable);
            patternView.setDisplayMode(PatternView.DisplayMode.Correct);
        }

        @Override
        public void onPatternDetected(List<PatternView.Cell> pattern) {
            // Compares the grid's string form with the saved pattern; the cell list passed in is
            // not used.
            if (patternView.getPatternString().equals(prefs.getString(R.string.pref_key_pattern))) {
                hideLock();
            } else {
                patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                // Leaves the wrong pattern shown in the error style for one second, then clears
                // the grid.
                patternView.postDelayed(patternView.clearPatternRunnable, 1000);
                wrongEntry(R.string.lock_wrong_pattern);
            }
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternProgress(List<PatternView.Cell> pattern) {
        }
    }

    public class PasswordCheck implements PasswordView.PasswordListener {
        @Override
        public void onEntryStart() {
        }

        @Override
        public void onPasswordEntered(String password) {
            // An exact string match with the saved number unlocks.
            if (password.equals(prefs.getString(R.string.pref_key_password))) {
                hideLock();
            } else {
                // Empties both the pad's entry and the text mirror, so the next try starts from
                // nothing.
                passwordView.setPassword(null);
                passwordDisplay.setText("");
                wrongEntry(R.string.lock_wrong_password);
            }
        }

        @Override
        public void onEntryEnd() {
        }

        @Override
        public void onInputChanged() {
            // Mirrors each change of the entry in the text above the pad.
            passwordDisplay.setText(passwordView.getPassword());
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onInputCleared() {
            passwordDisplay.setText(passwordView.getPassword());
        }
    }
}
