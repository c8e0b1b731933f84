/*
 * Click handler on the profile dialog's add button. It starts AppLockNewProfileActivity from the
 * adapter's context so the user can create a new profile.
 */
package app.applock;

import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.applock.AppLockNewProfileActivity;

/**
 * Opens the new profile screen.
 */
public class AddProfileClickListener implements View.OnClickListener {
    public final TimeLockAdapter adapter;

    public AddProfileClickListener(TimeLockAdapter timeLockAdapter) {
        this.adapter = timeLockAdapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, AppLockNewProfileActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION stops the current activity from getting an onUserLeaveHint
        // callback for this launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.adapter.context.startActivity(intent);
    }
}
