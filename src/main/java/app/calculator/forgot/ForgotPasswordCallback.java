/*
 * Handles the asynchronous reply to a forgot-password request. Each outcome dismisses the progress
 * dialog that was shown when the request was sent. A successful reply with a body shows the
 * server's message; any other reply or failure shows a generic server-failure message.
 */
package app.calculator.forgot;

import android.app.ProgressDialog;
import android.util.Log;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;
import com.midaza.calculatorvault.model.Response;

import app.facedown.FaceDownActivity;
import app.prefs.VaultHelper;

import retrofit2.Call;
import retrofit2.Callback;

public class ForgotPasswordCallback implements Callback<Response>
{
    public final CalculatorActivity activity;
    public final ProgressDialog dialog;

    public ForgotPasswordCallback(CalculatorActivity activity, ProgressDialog progressDialog)
    {
        this.activity = activity;
        this.dialog = progressDialog;
    }
    @Override
    public void onFailure(Call<Response> call, Throwable t)
    {
        t.printStackTrace();
        // Skips all UI work when the activity is finishing, so no dialog is shown on an activity
        // that is going away.
        if (!activity.isFinishing())
        {
            if (dialog != null)
            {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }

            }
            VaultHelper.showMessageDialog(activity, activity.getString(R.string.server_request_failed));
        }
    }

    @Override
    public void onResponse(Call<Response> call, retrofit2.Response<Response> response)
    {
        try
        {
            Log.i(FaceDownActivity.className, "onResponse:==> " + response.body());

            // Both a success status and a non-null body are required; error codes or an empty body
            // fall through to the generic failure message.
            if (response.isSuccessful() && response.body() != null)
            {
                dialog.dismiss();
                VaultHelper.showMessageDialog(activity, response.body().getMessage());

            }
            else
            {
                dialog.dismiss();
                VaultHelper.showMessageDialog(activity, activity.getString(R.string.server_request_failed));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            dialog.dismiss();
        }

    }
}
