/*
 * Validates the address typed into the face-down dialog. If it passes, the handler stores
 * face-down type 2 with that text and closes the dialog; otherwise it shows a short toast and
 * leaves the dialog open for another try.
 */
package app.settings.facedown;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.settings.MobileFaceDownActivity;

public class UrlInputClickListener implements View.OnClickListener{

    public final MobileFaceDownActivity activity;
    public final EditText urlInput;
    public final AlertDialog dialog;

    public UrlInputClickListener(MobileFaceDownActivity activity, EditText urlInput, AlertDialog dialog) {
        this.activity = activity;
        this.urlInput = urlInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Patterns.WEB_URL must match the whole text, so empty input or input with extra words
        // fails.
        if (TextUtils.isEmpty(urlInput.getText()) || !Patterns.WEB_URL.matcher(urlInput.getText()).matches()) {
            Toast.makeText(activity, R.string.enter_valid_url, Toast.LENGTH_SHORT).show();
        }
        else {
            // Both values are written before the dialog is dismissed, and the text is stored
            // exactly as typed, without trimming.
            activity.prefs.putInt(R.string.pref_face_down_type, 2).commit();
            activity.prefs.putString(R.string.pref_face_down_string, urlInput.getText().toString()).commit();
            dialog.dismiss();
        }
    }
}
