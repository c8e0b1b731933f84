/*
 * Adds a time-lock row that is not yet locked, stamped with the current time of day and tied to
 * the first stored user profile. The timer activity then reloads its time locks so the new row
 * shows.
 */
package applock.listeners;

import android.view.View;

import com.midaza.calculatorvault.applock.AppLockTimerActivity;
import com.midaza.calculatorvault.data.TimeLock;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerSaveListener implements View.OnClickListener{
    private final AppLockTimerActivity activity;

    public TimerSaveListener(AppLockTimerActivity hostActivity){
        activity = hostActivity;
    }

    @Override
    public void onClick(View view) {
        try
        {
            Date date = new Date();
            // HH is the 24-hour clock, so 9:05 pm is stored as 21:05.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String timeNowString = dateFormat.format(date);
            TimeLock timeLock = new TimeLock();
            timeLock.currentTime = timeNowString;
            // With no stored profiles, get(0) throws; the catch prints it and no time lock is
            // saved.
            timeLock.userProfile = activity.getDatabaseHelper().getUserProfilesDao().queryForAll().get(0);
            timeLock.isTimeLocked = false;
            activity.timeLockDao = activity.getDatabaseHelper().getTimeLockDao();
            activity.timeLockDao.create(timeLock);
            activity.loadTimeLocks();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
