/*
 * Confirms exit by finishing every activity in the task's affinity, closing the activity's dialog,
 * and then ending the whole process with System.exit(0).
 */
package app.base;

import android.view.View;

import com.midaza.calculatorvault.ExitActivity;

public class ExitConfirmListener implements View.OnClickListener {

    public final ExitActivity activity;

    public ExitConfirmListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finishAffinity();
        this.activity.dialog.dismiss();
        System.exit(0);
    }
}
