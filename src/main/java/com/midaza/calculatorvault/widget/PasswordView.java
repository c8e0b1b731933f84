/*
 * Builds a phone-style keypad in code and keeps the typed digits in one string field. The
 * constructor lays out twelve buttons in four rows of three and records which is delete, which is
 * OK and which are digits. onClick tells them apart by identity: digits append their label, delete
 * removes the last character, and OK posts a PasswordDeliveryTask holding the current string. The
 * listener hears about each step as it happens. The eighth digit posts the same task without OK,
 * so delivery always runs after the click handling has returned.
 */
package com.midaza.calculatorvault.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.password.PasswordDeliveryTask;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The number pad of the app lock: digits 1-9 and 0, a delete key (a long press clears) and an OK
 * key. A finished entry (OK, or the eighth digit) reaches the listener through
 * {@link PasswordDeliveryTask}.
 */
public class PasswordView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * onStart fires on every click, onEntryStart on the first digit of an empty entry, and
     * onInputChanged or onInputCleared on edits. onEntryEnd fires after OK. onPasswordEntered is
     * not called here; the entry is handed to PasswordDeliveryTask.
     */
    public interface PasswordListener {
        void onEntryStart();

        void onPasswordEntered(String password);

        void onEntryEnd();

        void onInputChanged();

        void onStart();

        void onInputCleared();
    }

    /**
     * The longest entry: further digits are ignored, and reaching it submits at once.
     */
    public static final int MAX_LENGTH = 8;
    public static final String KEY_DELETE = "Del";
    public static final String KEY_OK = "OK";

    public PasswordListener listener;
    public final ArrayList<Button> digitButtons = new ArrayList<>();
    public Button deleteButton;
    public Button okButton;
    public boolean tactileFeedback;
    /**
     * Never null, because setPassword maps null to an empty string; the click code relies on this
     * for length checks.
     */
    public String password = "";

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Row-major order: 1-2-3, 4-5-6, 7-8-9, then Del, 0 and OK on the last row.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", KEY_DELETE, "0", KEY_OK};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // Every third key starts a new horizontal row, giving four rows.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button button = new Button(context);
            button.setText(keys[i]);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(this);
            // Zero width with weight 1 gives the three keys in a row equal widths.
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (KEY_DELETE.equals(keys[i])) {
                deleteButton = button;
                // Only the delete key has a long-press action, which clears the whole entry.
                button.setOnLongClickListener(this);
            } else if (KEY_OK.equals(keys[i])) {
                okButton = button;
            } else {
                // Holds the ten digit keys in the order 1 to 9, then 0, matching the order
                // setSwitchButtons fills them.
                digitButtons.add(button);
            }
        }
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return password;
    }

    /** Replaces the entry; null clears it. */
    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public void setButtonBackgrounds(int drawableRes) {
        for (Button button : digitButtons) {
            button.setBackgroundResource(drawableRes);
        }
        deleteButton.setBackgroundResource(drawableRes);
        okButton.setBackgroundResource(drawableRes);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /** Shuffles the digits over the digit keys, or puts them back in order. */
    public void setSwitchButtons(boolean shuffle) {
        ArrayList<String> digits = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            digits.add(String.valueOf(i));
        }
        digits.add("0");
        if (shuffle) {
            // Only the labels move. onClick appends the pressed key's label, so the shuffled label
            // is what gets entered.
            Collections.shuffle(digits);
        }
        for (int i = 0; i < digitButtons.size(); i++) {
            digitButtons.get(i).setText(digits.get(i));
        }
    }

    public void setOkButtonVisibility(int visibility) {
        okButton.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        // Runs for every key before the key's own action.
        if (tactileFeedback) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onStart();
        }
        if (view == okButton) {
            // Posted instead of run now, so delivery happens after this click finishes and after
            // onEntryEnd below.
            post(new PasswordDeliveryTask(this, password));
            if (listener != null) {
                listener.onEntryEnd();
            }
        } else if (view == deleteButton) {
            // Delete on an empty entry does nothing and tells the listener nothing.
            if (password.length() > 0) {
                password = password.substring(0, password.length() - 1);
                if (listener != null) {
                    // Going down to empty reports onInputCleared rather than onInputChanged.
                    if (password.isEmpty()) {
                        listener.onInputCleared();
                    } else {
                        listener.onInputChanged();
                    }
                }
            }
        } else if (password.length() < MAX_LENGTH) {
            if (password.isEmpty() && listener != null) {
                listener.onEntryStart();
            }
            // For example "1234567" plus a press on 8 gives "12345678", length 8, which is
            // submitted just below.
            password = password + ((Button) view).getText();
            if (listener != null) {
                listener.onInputChanged();
            }
            if (password.length() == MAX_LENGTH) {
                post(new PasswordDeliveryTask(this, password));
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so the delete key's short-click action does not
        // also run.
        password = "";
        if (listener != null) {
            listener.onInputCleared();
        }
        return true;
    }
}
