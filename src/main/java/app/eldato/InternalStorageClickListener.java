/*
 * Starts file picking at the device's primary external storage: the click stores that absolute
 * path in the activity's storagePath and then opens the picker at that same path.
 */
package app.eldato;

import android.os.Environment;
import android.view.View;

import com.midaza.calculatorvault.eldaTo.StorageOptionsActivity;

public class InternalStorageClickListener implements View.OnClickListener {

    public final StorageOptionsActivity activity;

    public InternalStorageClickListener(StorageOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        activity.openFilePicker(activity.storagePath);
    }

}
