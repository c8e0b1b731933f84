/*
 * Collects a PIN twice and, only when the first entry is not empty and both match, stores it
 * through PreferenceHelper and opens the calculator. savePin, run from the save button, is the
 * only path: errors are set on the field at fault and the screen stays open. After a successful
 * save it finishes itself, so back doesn't return to PIN creation.
 */
package com.midaza.calculatorvault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;

import app.prefs.PreferenceHelper;

/**
 * First-run PIN creation, started with ACTION=ACTION_CREATE. The numeric PIN is typed twice,
 * stored under R.string.pin_code_lock, and the calculator opens with FIRST_VERIFY=true and the PIN.
 */
public class ConfigurePasswordActivity extends AppCompatActivity {

    public EditText pinField, confirmPinField;
    public PreferenceHelper prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_password);
        prefs = new PreferenceHelper(this);

        pinField = findViewById(R.id.edit_pin);
        confirmPinField = findViewById(R.id.edit_confirm_pin);
        Button save = findViewById(R.id.button_save_pin);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePin();
            }
        });
    }

    public void savePin() {
        // Both entries are trimmed, so " 1234 " and "1234" count as the same PIN, and an entry of
        // only spaces becomes empty and is rejected.
        String pin = pinField.getText().toString().trim();
        String confirmPin = confirmPinField.getText().toString().trim();
        if (pin.isEmpty()) {
            pinField.setError(getString(R.string.pin_empty));
        } else if (!pin.equals(confirmPin)) {
            confirmPinField.setError(getString(R.string.pin_not_match));
        } else {
            // save() follows putString, so the PIN is written before the calculator is started.
            prefs.putString(R.string.pin_code_lock, pin);
            prefs.save();

            Intent intent = new Intent(this, CalculatorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // FIRST_VERIFY is true only here; MainActivity.openLockScreen sends the stored PIN
            // with FIRST_VERIFY false.
            intent.putExtra("FIRST_VERIFY", true);
            intent.putExtra("PASSWORD", pin);
            startActivity(intent);
            finish();
        }
    }
}
