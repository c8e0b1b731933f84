/*
 * Click handler on the application list that opens the new-profile screen with a plain
 * startActivity, so unlike the edit-profile path nothing is returned to the list.
 */
package applock.listeners;

import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.applock.AppLockNewProfileActivity;
import com.midaza.calculatorvault.applock.ApplicationListActivity;

public class NewProfileClickListener implements View.OnClickListener{
    private final ApplicationListActivity activity;

    public NewProfileClickListener(ApplicationListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AppLockNewProfileActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from firing in the list activity
        // during this switch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivity(intent);
    }
}
