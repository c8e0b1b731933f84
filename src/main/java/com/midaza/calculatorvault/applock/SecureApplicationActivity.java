/*
 * Walks the user through creating or changing an unlock secret, either a pattern or a numeric
 * password, by entering it twice. onCreate reads the "ACTION" extra, and for first setup or update
 * it starts on the pattern grid. The lock-type button swaps the container between the pattern view
 * and the number pad, setting lockSettings.mode to 2 or 1. Input arrives from PatternCallback,
 * PasswordCallback or the right footer button, and nextAction decides whether it is the first
 * entry (confirmFirstEntry) or the confirmation (saveNewLock). A match is written to preferences
 * and the activity finishes or opens DefaultApplicationLockActivity; a mismatch or Back calls
 * resetEntry to start over.
 */
package com.midaza.calculatorvault.applock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.base.SensorReviewActivity;
import app.prefs.LockSettings;
import app.prefs.PreferenceHelper;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.receiver.SecureApplicationLockService;
import com.midaza.calculatorvault.receiver.SecureApplicationService;
import com.midaza.calculatorvault.widget.PasswordView;
import com.midaza.calculatorvault.widget.PatternView;

import java.util.List;

/**
 * Also registered as the key listener, but onKey returns false, so it never consumes a key event.
 */
public class SecureApplicationActivity extends SensorReviewActivity implements View.OnClickListener, View.OnKeyListener {

	/**
	 * Both listeners are created in onCreate and attached each time the matching view is built or
	 * inflated.
	 */
	public PatternView.PatternListener patternListener;
	public PasswordView.PasswordListener passwordListener;

	// Session variables
	public String action, firstPattern, firstPassword;
	/**
	 * CONTINUE means the next submission is the first entry; CONFIRM means it is compared against
	 * firstPattern or firstPassword. Only resetEntry and confirmFirstEntry change it.
	 */
	public SecureApplicationLockService.ConfirmStep nextAction;
	/**
	 * BACK while confirming, so the left button and system Back restart entry; CANCEL on the first
	 * step, where they leave setup instead.
	 */
	public SecureApplicationLockService.ExitAction footerAction;

	// Saved objects
	public LockSettings lockSettings;

	// set which lock type
	public boolean patternMode = false;

	// UI elements
	public ViewGroup lockContainer;
	public TextView titleView, descView;
	public ImageView backgroundView;
	public Button leftButton, rightButton, lockTypeButton;

	// Specific Lock type objects
	public PatternView patternView;
	public PasswordView passwordView;
	public TextView passwordDisplay;

	public static final int ZERO = 0;

	public String logTag = getClass().getSimpleName();
	/**
	 * Shown only in number-pad mode; hidden whenever the pattern grid is displayed.
	 */
	public LinearLayout passwordNextLayout;

	/**
	 * Mode 2 is the pattern grid; any other mode is the number pad. A mismatch sends the user back
	 * to the first step, not just to a second confirmation attempt.
	 */
	public final void saveNewLock() {
		if (lockSettings.mode == 2) {
			String newPattern = patternView.getPatternString();
			if (!newPattern.equals(firstPattern)) {
				Toast.makeText(this, R.string.pattern_change_not_match, Toast.LENGTH_SHORT).show();
				patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
				resetEntry();
			} else {
				// Save the pattern and its length
				PreferenceHelper pref = new PreferenceHelper(this);
				pref.putString(R.string.pref_key_pattern, newPattern);
				// Key and value are both resolved to strings from resources here, because the lock
				// type is written through the editor directly rather than through the id-based
				// putString.
				pref.editor().putString(pref.context.getString(R.string.pref_key_lock_type),
						pref.context.getString(R.string.pref_val_lock_type_pattern));
				// The grid size is stored with the pattern so a later check can build a grid with
				// matching dimensions.
				pref.putString(R.string.pref_key_pattern_size, String.valueOf(lockSettings.patternSize));
				pref.save();

				Toast.makeText(this, R.string.pattern_change_saved, Toast.LENGTH_SHORT).show();

				// When updating, finish directly; otherwise open the default lock screen.
				if (action != null && action.equals("ACTION_UPDATE_PASSWORD")) {
					finishSetup();
				}else {
					openDefaultLock();
				}
			}
		} else { // number pad
			String newPassword = passwordView.getPassword();
			if (!newPassword.equals(firstPassword)) {
				Toast.makeText(this, R.string.password_change_not_match, Toast.LENGTH_SHORT).show();
				resetEntry();
			} else {
				// Save the password
				PreferenceHelper pref = new PreferenceHelper(this);
				pref.putString(R.string.pref_key_password, newPassword);
				pref.editor().putString(pref.context.getString(R.string.pref_key_lock_type),
						pref.context.getString(R.string.pref_val_lock_type_password));
				pref.save();

				Toast.makeText(this, R.string.password_change_saved, Toast.LENGTH_SHORT).show();

				// When updating, finish directly; otherwise open the default lock screen.
				if (action != null && action.equals("ACTION_UPDATE_PASSWORD")) {
					finishSetup();
				}else {
					openDefaultLock();
				}
			}
		}
	}

	/**
	 * Reached both after an update is saved and when the left footer button cancels the first
	 * step, so the service is started even if nothing was saved.
	 */
	public final void finishSetup() {
		// Start the lock service
		Intent i = new Intent(getApplicationContext(), SecureApplicationService.class);
		startService(i);
		// On first setup, open the default lock screen unless setup is already complete
		if (action != null && action.equals("ACTION_APP_FIRST") && !new PreferenceHelper(this).isSetupComplete()) {

			i = new Intent(this, DefaultApplicationLockActivity.class);
			// Asks the system not to treat this launch as user-initiated leave-hint navigation for
			// the current activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(i);
			finish();
		}
		// Finish activity
		finish();
	}

	/**
	 * Looks a drawable up by name at runtime; getIdentifier returns 0 when no such resource
	 * exists, and 0 is also returned if the lookup throws.
	 */
	public int getDrawableId(String drawable) {
		try {
			String pName = getPackageName();
			return getResources().getIdentifier(drawable, "drawable", pName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns to the first step: discards the stored first entry, restores Cancel and Continue
	 * labels, and sets both step fields back.
	 */
	public final void resetEntry() {
		if (lockSettings.mode == 2) {
			// Stealth is turned off so the user can see the pattern being drawn while setting it.
			patternView.setInStealthMode(false);
			titleView.setText("Add Pattern");
			descView.setText(R.string.pattern_change_head);
			firstPattern = null;
		} else {
			passwordView.setPassword(null);
			trimPasswordDisplay();
			titleView.setText("Add Password");
			descView.setText(R.string.password_change_head);
			firstPassword = null;
		}
		leftButton.setText(android.R.string.cancel);
		rightButton.setText(R.string.button_continue);
		footerAction = SecureApplicationLockService.ExitAction.CANCEL;
		nextAction = SecureApplicationLockService.ConfirmStep.CONTINUE;
	}

	/**
	 * Records the first entry and advances to the confirmation step. A value shorter than 4
	 * characters (for example a 3-character string) shows a toast and returns early, so the step
	 * fields stay at CONTINUE.
	 */
	public final void confirmFirstEntry() {
		if (lockSettings.mode == 2) {
			// Store the first pattern
			firstPattern = patternView.getPatternString();
			if (firstPattern.length() == 0 || firstPattern.length() < 4) {
				Toast.makeText(this, "Pattern minimum length must be 4 digit.", Toast.LENGTH_SHORT).show();
				return;
			} else {
				descView.setText(R.string.pattern_change_confirm);
			}
			// Runs only after the entry is accepted, so the confirmation is drawn on an empty
			// grid.
			patternView.clearPattern();

		} else {
			// Store the first password
			firstPassword = passwordView.getPassword();

			// check if password is empty or length is less than 4
			if (firstPassword.length() == 0 || firstPassword.length() < 4) {
				Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
				return;
			} else {
				passwordView.setPassword("");
				trimPasswordDisplay();
				descView.setText(R.string.password_change_confirm);
			}
		}
		leftButton.setText(R.string.button_back);
		rightButton.setText(R.string.button_confirm);
		footerAction = SecureApplicationLockService.ExitAction.BACK;
		nextAction = SecureApplicationLockService.ConfirmStep.CONFIRM;
	}

	/**
	 * Finishing removes this activity from the back stack once the default lock screen opens.
	 */
	public void openDefaultLock() {
		Intent i = new Intent(this, DefaultApplicationLockActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(i);
		finish();

	}

	/**
	 * Rebuilds the lock container with the pattern layout, then applies the themed drawables and
	 * settings. The container is cast to LinearLayout, so lock_lockview must be one.
	 */
	public final boolean showPatternLock() {
		lockContainer.removeAllViews();
		((LinearLayout) lockContainer).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		LayoutInflater.from(this).inflate(R.layout.view_security_pattern, lockContainer, true);
		patternView = (PatternView) lockContainer.findViewById(R.id.patternView);
		patternView.setOnPatternListener(patternListener);

		// For a theme whose getName() returns "dark", these become "circle_selected_dark",
		// "circle_dark" and "circle_error_dark".
		String theme_selected = String.format("circle_selected_%s", lockSettings.theme.getName());
		String theme_circle = String.format("circle_%s", lockSettings.theme.getName());
		String error_circle = String.format("circle_error_%s", lockSettings.theme.getName());

		int selectedId = getDrawableId(theme_selected);
		int circleId = getDrawableId(theme_circle);
		int errorId = getDrawableId(error_circle);
		patternView.drawableSelectedId = selectedId;
		patternView.drawableErrorId = errorId;
		patternView.drawableId = circleId;
		// The ids are assigned first so that refreshDrawables reloads images from them.
		patternView.refreshDrawables();

		// enable the correct grid size
		patternView.setSize(lockSettings.patternSize);
		patternView.setTactileFeedbackEnabled(lockSettings.tactileFeedback);
		patternView.setInStealthMode(lockSettings.patternStealth);
		patternView.setInErrorStealthMode(lockSettings.patternErrorStealth);
		patternView.clearPattern();
		patternView.setVisibility(View.VISIBLE);
		// Later branches in resetEntry, confirmFirstEntry and saveNewLock read this to choose
		// pattern handling.
		lockSettings.mode = 2;
		patternMode = true;

		// Switching lock type during setup restarts at the first step, so a half-finished entry
		// from the other type is dropped.
		if (action != null && (action.equals("ACTION_APP_FIRST") || action.equals("ACTION_UPDATE_PASSWORD"))) {
			resetEntry();
		}

		return true;
	}

	/**
	 * Caps the password at 8 digits and mirrors it into passwordDisplay. For "123456789" the first
	 * 8 digits, "12345678", are kept; at exactly 8 the substring changes nothing.
	 */
	public final void trimPasswordDisplay() {
		String pw = passwordView.getPassword();
		if (pw.length() >= 8) {
			passwordView.setPassword(pw.substring(0, 8));
		}
		pw = passwordView.getPassword();
		passwordDisplay.setText(pw);
	}

	@Override
	public void onBackPressed() {
		// During confirmation, Back only returns to the first step.
		if (footerAction == SecureApplicationLockService.ExitAction.BACK){
			resetEntry();
		}else{

			AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.MyDialogTheme);
			alert.setMessage(getString(R.string.cancel_password_message));
			// The dialog cannot be dismissed by touching outside, so the user must pick Yes or No.
			alert.setCancelable(false);

			alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Yes performs the default Back handling, leaving the activity without saving.
					SecureApplicationActivity.super.onBackPressed();
				}
			});

			alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					resetEntry();
				}
			});

			alert.create();
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
			// Dialog buttons only exist after show(), so they are recolored after it.
			Button bNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			bNegative.setTextColor(Color.BLACK);
			Button bPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			bPositive.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// On the first step this cancels through finishSetup; during confirmation it restarts
			// entry.
			case R.id.lock_footer_b_left:
				if (footerAction == SecureApplicationLockService.ExitAction.BACK) {
					resetEntry();
				} else {
					finishSetup();
				}
				break;
			// The right button submits the current entry only for the two setup actions; for any
			// other action it does nothing.
			case R.id.lock_footer_b_right:

				// check if this action is for new password setup or for updating it.
				if (action != null && (action.equals("ACTION_APP_FIRST")
						|| action.equals("ACTION_UPDATE_PASSWORD"))) {
					// kind of a hack. it's used for both new password setup and
					// update old password.
					if (nextAction == SecureApplicationLockService.ConfirmStep.CONTINUE){
						confirmFirstEntry();
					}else{
						saveNewLock();
					}
				}
				break;
			case R.id.lock_type_button:
				// In pattern mode the button switches to the number pad; otherwise it switches
				// back to the pattern grid.
				if (patternMode) {
					lockContainer.removeAllViews();
					((LinearLayout) lockContainer).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					patternView = null;

					final LayoutInflater inflater = LayoutInflater.from(this);

					//  Below are the step to change xml layout dynamically

					// add passwordDisplay for user input
					View passwordDispLayout = inflater.inflate(R.layout.view_security_number_textview, null);
					// The inflated layout root is itself the TextView, so it is cast and added
					// directly.
					passwordDisplay = (TextView) passwordDispLayout;
					lockContainer.addView(passwordDisplay);

					// add the number pad
					View passwordViewLayout = inflater.inflate(R.layout.view_security_number, null);
					passwordView = (PasswordView) passwordViewLayout;
					lockContainer.addView(passwordView);
					patternMode = false;

					try {
						// A failed cast or lookup here is caught and printed, and setup of the
						// number pad continues.
						GradientDrawable numbPadBackGroundActive = (GradientDrawable) getResources().getDrawable(R.drawable.lock_password_num_norm);
						// invaliding cache for updating
						numbPadBackGroundActive.invalidateSelf();
						// Assigning the number pad button backgrounds
						passwordView.setButtonBackgrounds(R.drawable.lock_password_num_button);
					} catch (Exception e) {
						e.printStackTrace();
					}

					passwordView.setListener(passwordListener);
					passwordView.setTactileFeedbackEnabled(lockSettings.tactileFeedback);
					passwordView.setSwitchButtons(lockSettings.shuffleButtons);
					passwordView.setVisibility(View.VISIBLE);
					// Mode 1 selects the password branches in resetEntry, confirmFirstEntry and
					// saveNewLock.
					lockSettings.mode = 1;

					// For password/pin Add, setting OK button visibility
					if (action != null && action.equals("ACTION_APP_FIRST")) {
						passwordView.setOkButtonVisibility(View.INVISIBLE);
						resetEntry();
					} else if (action != null && action.equals("ACTION_UPDATE_PASSWORD")){
						passwordView.setOkButtonVisibility(View.INVISIBLE);
						resetEntry();
					} else {
						passwordView.setOkButtonVisibility(View.VISIBLE);
					}

					passwordNextLayout.setVisibility(View.VISIBLE);
					lockTypeButton.setText(R.string.pattern_lock);

				} else {
					showPatternLock();
					// The password footer row is hidden again once the pattern grid is shown.
					passwordNextLayout.setVisibility(View.GONE);
					lockTypeButton.setText(R.string.number_lock);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_type_pattern);

		PreferenceHelper pref = new PreferenceHelper(this);
		lockSettings = new LockSettings(this);
		// LockSettings is built before the background and pattern grid are set up, because both
		// read its theme.
		setTheme(R.style.LockActivityTheme);

		// Get references to interface elements
		RelativeLayout rlMainLayout = (RelativeLayout) findViewById(R.id.lock_container);
		lockContainer = (ViewGroup) findViewById(R.id.lock_lockview);
		patternView = (PatternView) findViewById(R.id.patternView);
		backgroundView = (ImageView) findViewById(R.id.lock_iv_background);
		titleView = (TextView) findViewById(R.id.lock_tv_title);
		descView = (TextView) findViewById(R.id.lock_tv_desc);
		// This is a linear layout.

		LinearLayout footerLayout = (LinearLayout) findViewById(R.id.lock_footer_buttons);
		passwordNextLayout = (LinearLayout) findViewById(R.id.layout_password_next);

		leftButton = (Button) findViewById(R.id.lock_footer_b_left);
		rightButton = (Button) findViewById(R.id.lock_footer_b_right);
		lockTypeButton = (Button) findViewById(R.id.lock_type_button);

		try {

			// find out which action started this activity
			if (getIntent() != null) {
				String from = getIntent().getStringExtra("from");

				action = getIntent().getStringExtra("ACTION");
			}

			// The listeners must exist before showPatternLock, which attaches patternListener to
			// the new grid.
			patternListener = new PatternCallback();
			passwordListener = new PasswordCallback();

			// setting the lock background image
			try {
				String bg_name = String.format("bg_%s", lockSettings.theme.getName());
				backgroundView.setImageResource(getDrawableId(bg_name));
			} catch (OutOfMemoryError oom) {
				backgroundView.setBackgroundColor(getResources().getColor(R.color.black_80));
			}


			// Setup actions start on the pattern grid; ACTION_SET_SECURITY_QUESTION forwards at
			// once to the default lock screen. Any other action shows no lock view here.
			if (action != null && (action.equals("ACTION_APP_FIRST")
					|| action.equals("ACTION_UPDATE_PASSWORD"))){
				passwordNextLayout.setVisibility(View.GONE);

				// starting directly with pattern
				showPatternLock();
			} else if (action != null && action.equals("ACTION_SET_SECURITY_QUESTION")){
				openDefaultLock();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		lockTypeButton.setOnClickListener(this);
	}

	/**
	 * Opens the default lock screen for any request code and whether or not permissions were
	 * granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d(logTag, "Permission callback called-------");

		openDefaultLock();
	}

	@Override
	public boolean onKey(View view, int i, KeyEvent keyEvent) {
		return false;
	}

	/**
	 * Forwards pattern events into the same two-step flow used by the right footer button.
	 */
	public class PatternCallback implements PatternView.PatternListener {

		@Override
		public void onPatternStarted() {

			// timestamp is taken but not used
			System.nanoTime();

			// Cancels any pending auto-clear so a new drag is not wiped part-way through, and
			// resets the display from a previous Wrong state.
			patternView.removeCallbacks(patternView.clearPatternRunnable);
			patternView.setDisplayMode(PatternView.DisplayMode.Correct);

			// Update the interface
			if (action != null && (action.equals("ACTION_APP_FIRST")
					|| action.equals("ACTION_UPDATE_PASSWORD"))) {

				// Restores the description for the current step, since a failed or restarted
				// attempt may have changed it.
				if (nextAction == SecureApplicationLockService.ConfirmStep.CONTINUE) {
					descView.setText(R.string.pattern_change_head);
				} else {
					descView.setText(R.string.pattern_change_confirm);
				}
			}
		}

		@Override
		public void onPatternDetected(List<PatternView.Cell> pattern) {
			if (action != null && (action.equals("ACTION_APP_FIRST")
					|| action.equals("ACTION_UPDATE_PASSWORD"))) {

				if (nextAction == SecureApplicationLockService.ConfirmStep.CONTINUE) {
					confirmFirstEntry();
				} else {
					saveNewLock();
				}
			}
		}

		@Override
		public void onPatternCleared() {
		}

		@Override
		public void onPatternProgress(List<PatternView.Cell> pattern) {
		}
	}

	/**
	 * Forwards number-pad events into the two-step flow and keeps passwordDisplay in step with the
	 * pad.
	 */
	public class PasswordCallback implements PasswordView.PasswordListener {

		@Override
		public void onEntryStart() {}

		@Override
		public void onPasswordEntered(String entered) { //When the number of entered characters has reached the max length
			String returnValue = "";
			passwordDisplay.setText(entered);

			if (entered.length() == PasswordView.MAX_LENGTH) {
				// For an entry already MAX_LENGTH long, the substring is the entry itself; the pad
				// is then set to that value before submission.
				returnValue = entered.substring(0, PasswordView.MAX_LENGTH);
				passwordView.setPassword(returnValue);
				// Update the interface
				if (action != null && (action.equals("ACTION_APP_FIRST")
						|| action.equals("ACTION_UPDATE_PASSWORD"))) {

					if (nextAction == SecureApplicationLockService.ConfirmStep.CONTINUE) {
						confirmFirstEntry();
					} else {
						saveNewLock();
					}
				}
			}
		}

		@Override
		public void onEntryEnd() {
		}

		@Override
		public void onInputChanged() { //Allows a maximum password of 8 numbers
			trimPasswordDisplay();
		}

		@Override
		public void onStart() {
			// timestamp is taken but not used
			System.nanoTime();
		}

		@Override
		public void onInputCleared() {
			trimPasswordDisplay();
		}
	}
}
