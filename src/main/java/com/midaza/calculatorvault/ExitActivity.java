/*
 * Builds the exit dialog in onCreate, hands both buttons to listener classes given this activity,
 * loads the native exit ad into the dialog's frame, then shows the dialog. Cancelling the dialog,
 * as with back, finishes the activity, so it never stays open without its dialog.
 */
package com.midaza.calculatorvault;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.ads.Const;

import app.base.ExitConfirmListener;
import app.base.ExitDismissListener;

/**
 * Asks before leaving the app, with the exit ad above the question. "Yes" closes the app, "No"
 * returns to the home.
 */
public class ExitActivity extends AppCompatActivity {

    public Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.findViewById(R.id.exit_yes).setOnClickListener(new ExitConfirmListener(this));
        dialog.findViewById(R.id.exit_no).setOnClickListener(new ExitDismissListener(this));
        FrameLayout adContainer = dialog.findViewById(R.id.fl_ads);
        TextView adPlaceholder = dialog.findViewById(R.id.tv_placeholder);
        // When PREF_ADMOB_NATIVE_EXIT is empty or the load fails, the frame and its placeholder
        // are hidden and the dialog shows only the question.
        AdsManager.loadAndShowNativeAll(this, adContainer, adPlaceholder,
                MyApp.getPref(Const.PREF_ADMOB_NATIVE_EXIT), Const.KEY_GA_N_EXIT);
        dialog.show();
    }
}
