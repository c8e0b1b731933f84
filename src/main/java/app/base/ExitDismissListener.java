/*
 * Cancels the exit prompt by finishing only the ExitActivity and closing its dialog; the rest of
 * the app keeps running.
 */
package app.base;

import android.view.View;

import com.midaza.calculatorvault.ExitActivity;

public class ExitDismissListener implements View.OnClickListener {

    public final ExitActivity activity;

    public ExitDismissListener(ExitActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
        this.activity.dialog.dismiss();
    }
}
