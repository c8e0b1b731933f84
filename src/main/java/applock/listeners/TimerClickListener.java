/*
 * Click handler on the application list that opens the timer screen with a plain startActivity;
 * FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing in the list activity.
 */
package applock.listeners;

import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.applock.AppLockTimerActivity;
import com.midaza.calculatorvault.applock.ApplicationListActivity;

public class TimerClickListener implements View.OnClickListener{
    private final ApplicationListActivity activity;

    public TimerClickListener(ApplicationListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AppLockTimerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivity(intent);
    }

}
