/*
 * Starts the forgot-password flow when its view is clicked. It needs a stored email; it sends that
 * email, plus the stored PIN when one exists, through the web API. The progress dialog is handed
 * to ForgotPasswordCallback, which closes it when the reply or failure arrives. A missing email or
 * no network connection only shows a message dialog.
 */
package app.calculator.forgot;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.midaza.calculatorvault.MyApp;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;
import com.midaza.calculatorvault.model.Request;

import app.facedown.FaceDownActivity;
import app.prefs.VaultHelper;

public class ForgotPasswordClickListener implements View.OnClickListener
{
    public final CalculatorActivity activity;

    public ForgotPasswordClickListener(CalculatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (!activity.preferences.getEmail(activity).isEmpty())
        {
            // The request, stored PIN included, is written to the log below
            Log.i(FaceDownActivity.className, "onActivityResult: ");
            Request request = new Request();
            request.setEmail(activity.preferences.getEmail(activity));
            // Without a stored PIN, only the email is sent, and password type and package name
            // stay unset.
            if (!activity.preferences.getStringValue(R.string.pin_code_lock).isEmpty())
            {
                request.setPassword(activity.preferences.getStringValue(R.string.pin_code_lock));
                request.setPassword_type("Password");
                request.setPackage_name(activity.getString(R.string.app_name));
            }

            if (VaultHelper.isNetworkAvailable(activity))
            {
                Log.i(FaceDownActivity.className, "onClick:request: =>" + request);
                // The callback owns this dialog from here on and dismisses it on every reply path.
                final ProgressDialog dialog = ProgressDialog.show(activity, "Loading",
                        "Please Wait");
                // enqueue returns at once; the result reaches ForgotPasswordCallback later.
                MyApp.webApi.forgotPassword(request).enqueue(new ForgotPasswordCallback(activity, dialog));

            }
            else
            {
                VaultHelper.showMessageDialog(activity, activity.getString(R.string.check_internet_connection_msg));
            }

        }
        else
        {
            // No email is saved, so the user is asked to set one instead of sending a request.
            VaultHelper.showMessageDialog(activity, activity.getString(R.string.forgot_password_not_set_email_msg));
        }

    }
}
