/*
 * Opens the system screen that asks the user to make the activity's adminComponent a device
 * administrator, showing the info string as the explanation.
 */
package app.settings.facedown;

import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.settings.UninstallProtectionActivity;

public class DeviceAdminRequestListener implements DialogInterface.OnClickListener {

    public final UninstallProtectionActivity activity;

    public DeviceAdminRequestListener(UninstallProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, activity.adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.info));
        // This flag keeps the current activity from getting onUserLeaveHint when the admin screen
        // opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Request code 1 identifies this request's result in the activity's onActivityResult.
        activity.startActivityForResult(intent, 1);
    }
}
