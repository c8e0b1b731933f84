/*
 * Closes the permission dialog if it is showing, then asks the system for a document-tree picker
 * with request code 15, whose result returns to the activity; if no app handles the request, the
 * click does nothing.
 */
package app.hidden.grid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.photovideomanager.PhotoMovieActivity;

public class OpenDocumentTreeClickListener implements View.OnClickListener {

    public final PhotoMovieActivity activity;

    public OpenDocumentTreeClickListener(PhotoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.permissionDialog != null && activity.permissionDialog.isShowing()) {
            activity.permissionDialog.dismiss();
        }
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 15);
        } catch (ActivityNotFoundException ignored) {
        }
    }

}
