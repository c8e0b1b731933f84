/*
 * Click handler on the application list that opens the edit-profile screen for a result, so the
 * list activity can react when that screen returns.
 */
package applock.listeners;

import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.applock.AppLockEditProfileActivity;
import com.midaza.calculatorvault.applock.ApplicationListActivity;

public class EditProfileClickListener implements View.OnClickListener{
    private final ApplicationListActivity activity;

    public EditProfileClickListener(ApplicationListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AppLockEditProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The list activity's result callback receives request code 1 for this launch.
        activity.startActivityForResult(intent, 1);
    }
}
