/*
 * Handles the server reply to RecoverySecurityLockActivity's recovery-email request. A "true"
 * status saves the returned email under pref_email. It then finishes the activity when it was
 * opened with FromSettings, or starts CalculatorActivity for request code 100 with the stored PIN
 * and the password-match flag. Any other status shows the server's message. A failed status, a
 * null body or a network failure shows the server_request_failed text, and each path dismisses the
 * progress dialog.
 */
package app.base;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.RecoverySecurityLockActivity;
import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;
import com.midaza.calculatorvault.model.Response;

import app.prefs.VaultHelper;
import retrofit2.Call;
import retrofit2.Callback;

public class RecoveryLockCallback implements Callback<Response> {

    public final RecoverySecurityLockActivity activity;

    public RecoveryLockCallback(RecoverySecurityLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<Response> call, Throwable t) {
        t.printStackTrace();
        // The dialog is only touched while the activity is not finishing, and the field is nulled
        // so a later dismiss sees no stale dialog; the user is told the email was not saved.
        if (!activity.isFinishing()) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            VaultHelper.showMessageDialog(activity, activity.getString(R.string.server_request_failed));
        }
    }

    @Override
    public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
        try {
            // A failed HTTP status or empty body ends the wait with a message.
            if (!response.isSuccessful() || response.body() == null) {
                activity.progressDialog.dismiss();
                VaultHelper.showMessageDialog(activity, activity.getString(R.string.server_request_failed));
                return;
            }

            // Status is compared ignoring case, so "TRUE" or "True" count as success; anything
            // else, such as "false", takes the else branch.
            if (response.body().getStatus().equalsIgnoreCase("true")) {
                activity.progressDialog.dismiss();
                // commit() writes the email synchronously, so it is stored before the activity
                // finishes or the calculator starts.
                PreferenceManager.getDefaultSharedPreferences(activity)
                        .edit()
                        .putString("pref_email", response.body().getEmail())
                        .commit();

                // When the activity was launched with the FromSettings extra set, it just closes;
                // without the extra, the default false starts the calculator.
                if (activity.getIntent().getBooleanExtra("FromSettings", false)) {
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, CalculatorActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("FIRST_VERIFY", true);
                    intent.putExtra("PASSWORD", activity.prefs.getString(R.string.pin_code_lock));
                    intent.putExtra("reset_applock_password", activity.passwordMatch);
                    // Request code 100 identifies this result when CalculatorActivity returns to
                    // the activity.
                    activity.startActivityForResult(intent, 100);
                }
            } else {
                activity.progressDialog.dismiss();
                VaultHelper.showMessageDialog(activity, response.body().getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.progressDialog.dismiss();
        }
    }
}
