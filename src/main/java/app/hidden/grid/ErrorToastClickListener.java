/*
 * Closes the activity's permission dialog when it exists and is showing, then shows a short
 * "Error" toast; the null and isShowing checks keep dismiss off an absent or closed dialog.
 */
package app.hidden.grid;

import android.view.View;
import android.widget.Toast;

import com.midaza.calculatorvault.photovideomanager.PhotoMovieActivity;

public class ErrorToastClickListener implements View.OnClickListener {

    public final PhotoMovieActivity activity;

    public ErrorToastClickListener(PhotoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.permissionDialog != null && activity.permissionDialog.isShowing()) {
            activity.permissionDialog.dismiss();
        }
        Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
    }

}
