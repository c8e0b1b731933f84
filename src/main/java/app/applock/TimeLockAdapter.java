/*
 * RecyclerView adapter for the list of time locks. Each row shows a lock's time, weekday check
 * boxes, on/off switch, title and profile. Each edit made in a row is written straight to the
 * TimeLock table through ORMLite and mirrored into the shared timeLocks list. setAlarms splits a
 * lock's comma-separated days and calls setAlarm once per day, which registers or cancels one
 * weekly AlarmManager broadcast to AlarmReceiver. The listener classes in this package keep a
 * reference to the adapter and use its public fields and helpers directly, so those fields are
 * state shared among all of them.
 */
package app.applock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.ApplockUserProfile;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.TimeLock;
import com.midaza.calculatorvault.receiver.AlarmReceiver;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import app.prefs.CollapseAnimation;
import app.prefs.ExpandAnimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TimeLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the caller. Listeners index it by the bound position and edit or
     * re-store entries in place, so its order defines the rows.
     */
    public List<TimeLock> timeLocks;
    /**
     * Must be an Activity: showDeleteDialog and SwitchChangeListener cast it to Activity to check
     * isFinishing. It also starts activities and reaches the alarm service.
     */
    public Context context;
    /**
     * Short day name, rewritten by binding to the first checked box from Sunday to Saturday, and
     * by setDayEnabled to the toggled box. A row with no checked day leaves the previous value,
     * possibly from another row.
     */
    public String currentDay;
    /**
     * Fetched each time the profile dialog opens; null until then.
     */
    public Dao<ApplockUserProfile, Integer> userProfilesDao = null;
    /**
     * Starts empty, so the profile dialog can still be built if the first query fails. A failed
     * later query keeps the previous list.
     */
    public List<ApplockUserProfile> userProfiles;
    /**
     * The row bound last.
     */
    public TimeLock selectedLock;
    /**
     * Adapter of the most recently opened profile dialog, null until one opens.
     * ProfileSelectDismissListener reads its selectedProfile when that dialog closes.
     */
    public ProfileSelectAdapter profileAdapter;
    /**
     * May be null when passed in; getDatabaseHelper fills it on first use.
     */
    public DatabaseHelper databaseHelper;
    public String tag = TimeLockAdapter.class.getSimpleName();

    /**
     * Only stores references; the profile list is loaded later, when a profile dialog opens.
     */
    public TimeLockAdapter(Context context, List<TimeLock> timeLocks, DatabaseHelper databaseHelper) {
        this.context = context;
        this.timeLocks = timeLocks;
        this.databaseHelper = databaseHelper;
        this.userProfiles = new ArrayList<>();
    }

    public final DatabaseHelper getDatabaseHelper() {
        // Fetches a helper from OpenHelperManager only when none exists yet. Later calls return
        // the same one.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this.context, DatabaseHelper.class);
        }
        return databaseHelper;
    }


    // Schedules a weekly repeating alarm for the given day of week, or cancels it.
    public final void setAlarm(int dayOfWeek, TimeLock timeLock, boolean enable) {
        // Expected as hour:minute, the form TimePickedListener writes.
        String currentTime = timeLock.getCurrentTime();
        Intent intent = new Intent(this.context, AlarmReceiver.class);
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // The request code joins the lock's id and the day number, so each lock has one
        // PendingIntent, and one alarm, per weekday.
        int requestCode = timeLock.getTimeLockId() * 8 + dayOfWeek;
        // Disabling, or a day getDayNumber returned 0 for, only cancels. cancel matches by request
        // code and intent target, not extras, so a bare intent finds the alarm set earlier. For
        // example, lock 5 on Monday (2) uses code 5*8+2 = 42. Day numbers 1 to 7 keep different
        // locks' codes apart.
        if (!enable || dayOfWeek <= 0) {
            PendingIntent broadcast = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? PendingIntent.getBroadcast(this.context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(this.context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            if (alarmManager != null) {
                alarmManager.cancel(broadcast);
                return;
            }
            return;
        }
        // "7:5" gives hour 7 and minute 5, so no zero padding is needed. A missing colon or a
        // non-number throws; each caller shown here catches the exception and only prints it.
        int hour = Integer.parseInt(currentTime.split(":")[0]);
        int minute = Integer.parseInt(currentTime.split(":")[1]);
        Calendar instance = Calendar.getInstance();
        // A result already past this week moves to next week, as AlarmManager fires a past one at
        // once.
        instance.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        instance.set(Calendar.HOUR_OF_DAY, hour);
        instance.set(Calendar.MINUTE, minute);
        instance.set(Calendar.SECOND, 0);
        // For example, on Wednesday at 10:00 a Monday 09:00 lock first lands on this week's
        // Monday. That is past, so 7 days are added and the first run is next Monday 09:00.
        if (instance.getTimeInMillis() < System.currentTimeMillis()) {
            instance.add(Calendar.DAY_OF_MONTH, 7);
        }
        // The receiver gets the lock as serialized now. Later edits reach it only when setAlarm
        // runs again with the same request code.
        Bundle bundle = new Bundle();
        bundle.putSerializable("TimeLock1", timeLock);
        // The lock must have a user profile here. A null profile throws before the alarm is
        // registered.
        Log.i(this.tag, "setAlarm: ProfileName==> " + timeLock.getUserProfile().getProfileName() + "\nCurrentTime==>" + timeLock.getCurrentTime() + "\nTimeLockID==>" + timeLock.getTimeLockId());
        intent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same code,
        // so rescheduling replaces that day's alarm rather than adding a second. From Android 12 a
        // mutability flag is required, hence FLAG_IMMUTABLE.
        PendingIntent pendingIntent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.getBroadcast(this.context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getBroadcast(this.context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 604800000 ms = 7 days × 24 h × 3600 s × 1000, so the alarm repeats weekly.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(), 604800000L, pendingIntent);
        // Shown once per scheduled day, so a lock set for three days shows three toasts.
        Toast.makeText(this.context, "Alarm set", Toast.LENGTH_LONG).show();
    }

    // Schedules or cancels the alarm of each of the lock's own days.
    public final void setAlarms(TimeLock timeLock, boolean enable) {
        // A null or empty day list schedules and cancels nothing. Stored lists end in a comma,
        // such as "Mon,Wed,". split drops the trailing empty entry, so only Mon and Wed reach
        // setAlarm.
        if (!TextUtils.isEmpty(timeLock.getDays())) {
            for (String day : timeLock.getDays().split(",")) {
                setAlarm(getDayNumber(day), timeLock, enable);
            }
        }
    }

    // Maps a short day name to a Calendar day-of-week value, 0 if unknown.
    public final int getDayNumber(String day) {
        // The comparison ignores case, and anything else gives 0.
        return (day == null) ? 0 : day.equalsIgnoreCase("Sun") ? Calendar.SUNDAY : day.equalsIgnoreCase("Mon") ? Calendar.MONDAY : day.equalsIgnoreCase("Tue") ? Calendar.TUESDAY : day.equalsIgnoreCase("Wed") ? Calendar.WEDNESDAY : day.equalsIgnoreCase("Thu") ? Calendar.THURSDAY : day.equalsIgnoreCase("Fri") ? Calendar.FRIDAY : day.equalsIgnoreCase("Sat") ? Calendar.SATURDAY : 0;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        List<TimeLock> list = this.timeLocks;
        if (list != null)
            return list.size();
        return 0;

    }

    /**
     * Re-applies switch and checkbox states from the lock before new listeners are attached; the
     * old checkbox listeners are dropped first, and the switch's acts only on presses.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder, so the cast always succeeds.
        ViewHolder viewHolder = (ViewHolder) holder;
        selectedLock = this.timeLocks.get(position);
        viewHolder.timeText.setText(selectedLock.getCurrentTime());
        for (CheckBox box : new CheckBox[]{viewHolder.sundayBox, viewHolder.mondayBox, viewHolder.tuesdayBox, viewHolder.wednesdayBox, viewHolder.thursdayBox, viewHolder.fridayBox, viewHolder.saturdayBox}) {
            // Without this, the setChecked calls below would run setDayEnabled for a recycled
            // row's old listener. That would rewrite the database and change alarms just by
            // scrolling.
            box.setOnCheckedChangeListener(null);
        }
        if (selectedLock.isTimeLocked()) {
            viewHolder.timeSwitch.setChecked(true);
        } else {
            viewHolder.timeSwitch.setChecked(false);
        }
        ArrayList<String> days = new ArrayList<String>();
        // A box is checked only if its text equals a stored entry exactly, case included.
        // getDayNumber, by contrast, ignores case.
        if (!TextUtils.isEmpty(selectedLock.getDays())) {
            days = new ArrayList<>(Arrays.asList(selectedLock.getDays().split(",")));
        }
        viewHolder.sundayBox.setChecked(days.contains(viewHolder.sundayBox.getText().toString()));
        viewHolder.mondayBox.setChecked(days.contains(viewHolder.mondayBox.getText().toString()));
        viewHolder.tuesdayBox.setChecked(days.contains(viewHolder.tuesdayBox.getText().toString()));
        viewHolder.wednesdayBox.setChecked(days.contains(viewHolder.wednesdayBox.getText().toString()));
        viewHolder.thursdayBox.setChecked(days.contains(viewHolder.thursdayBox.getText().toString()));
        viewHolder.fridayBox.setChecked(days.contains(viewHolder.fridayBox.getText().toString()));
        viewHolder.saturdayBox.setChecked(days.contains(viewHolder.saturdayBox.getText().toString()));
        // Only the first checked box in Sunday-to-Saturday order is used, so days "Wed,Mon," give
        // Mon.
        if (viewHolder.sundayBox.isChecked()) {
            currentDay = "Sun";
        } else if (viewHolder.mondayBox.isChecked()) {
            currentDay = "Mon";
        } else if (viewHolder.tuesdayBox.isChecked()) {
            currentDay = "Tue";
        } else if (viewHolder.wednesdayBox.isChecked()) {
            currentDay = "Wed";
        } else if (viewHolder.thursdayBox.isChecked()) {
            currentDay = "Thu";
        } else if (viewHolder.fridayBox.isChecked()) {
            currentDay = "Fri";
        } else if (viewHolder.saturdayBox.isChecked()) {
            currentDay = "Sat";
        }
        // Every listener below captures the bound position and looks up timeLocks.get(position)
        // only when it fires, so it sees the latest entry at that index.
        viewHolder.timeText.setOnClickListener(new TimeClickListener(this, position, viewHolder));
        viewHolder.sundayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The box's text is both the day stored in the list and the name given to
                // getDayNumber. A label other than a short name like Mon gives 0, so setAlarm only
                // cancels.
                setDayEnabled(TimeLockAdapter.this, (String) compoundButton.getText(), timeLocks.get(position), isChecked, position);
            }
        });
        viewHolder.mondayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setDayEnabled(TimeLockAdapter.this, (String) compoundButton.getText(), timeLocks.get(position), isChecked, position);
            }
        });
        viewHolder.tuesdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setDayEnabled(TimeLockAdapter.this, (String) compoundButton.getText(), timeLocks.get(position), isChecked, position);
            }
        });
        viewHolder.wednesdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setDayEnabled(TimeLockAdapter.this, (String) compoundButton.getText(), timeLocks.get(position), isChecked, position);
            }
        });
        viewHolder.thursdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setDayEnabled(TimeLockAdapter.this, (String) compoundButton.getText(), timeLocks.get(position), isChecked, position);
            }
        });
        viewHolder.fridayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setDayEnabled(TimeLockAdapter.this, (String) compoundButton.getText(), timeLocks.get(position), isChecked, position);
            }
        });
        viewHolder.saturdayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setDayEnabled(TimeLockAdapter.this, (String) compoundButton.getText(), timeLocks.get(position), isChecked, position);
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The lock is looked up at click time. The delete itself happens only if the
                    // user presses OK in the dialog.
                    showDeleteDialog(TimeLockAdapter.this, position, timeLocks.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The collapse button runs the collapse animation from the current height, with a duration
        // of one ms per dp (height in px divided by density).
        viewHolder.collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.expandButton.setVisibility(View.VISIBLE);
                View collapseLayout = viewHolder.collapseLayout;
                int measuredHeight = collapseLayout.getMeasuredHeight();
                CollapseAnimation collapseAnimation = new CollapseAnimation(collapseLayout, measuredHeight);
                // For example, 300 px at density 2.0 gives a 150 ms animation.
                collapseAnimation.setDuration((int) (measuredHeight / collapseLayout.getContext().getResources().getDisplayMetrics().density));
                collapseLayout.startAnimation(collapseAnimation);
            }
        });
        viewHolder.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View collapseLayout = viewHolder.collapseLayout;
                // Measuring first gives the full height before the layout is shrunk to 1 px and
                // grown back by the animation.
                collapseLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int measuredHeight = collapseLayout.getMeasuredHeight();
                collapseLayout.getLayoutParams().height = 1;
                collapseLayout.setVisibility(View.VISIBLE);
                ExpandAnimation expandAnimation = new ExpandAnimation(collapseLayout, measuredHeight);
                expandAnimation.setDuration((int) (measuredHeight / collapseLayout.getContext().getResources().getDisplayMetrics().density));
                collapseLayout.startAnimation(expandAnimation);
                // The expand button hides while the section is open; the collapse button shows it
                // again.
                viewHolder.expandButton.setVisibility(View.GONE);
            }
        });
        viewHolder.enableProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog and ProfileSelectAdapter are built on every tap. The adapter is
                // stored in profileAdapter so the dismiss listener can read the selection from it.
                Dialog dialog = new Dialog(TimeLockAdapter.this.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_enable_profile);
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_time_lock);
                Button button = (Button) dialog.findViewById(R.id.btn_add_new_profile);
                Button button2 = (Button) dialog.findViewById(R.id.btn_cancel);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(TimeLockAdapter.this.context));
                try {
                    TimeLockAdapter.this.userProfilesDao = TimeLockAdapter.this.getDatabaseHelper().getUserProfilesDao();
                    // If the query throws, the error is only printed and the dialog lists the
                    // previous profiles, which is none on the first attempt.
                    TimeLockAdapter.this.userProfiles = userProfilesDao.queryForAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TimeLockAdapter.this.profileAdapter = new ProfileSelectAdapter(TimeLockAdapter.this.context, TimeLockAdapter.this.userProfiles, TimeLockAdapter.this.databaseHelper, dialog);
                recyclerView.setAdapter(TimeLockAdapter.this.profileAdapter);
                profileAdapter.notifyDataSetChanged();
                button.setOnClickListener(new AddProfileClickListener(TimeLockAdapter.this));
                button2.setOnClickListener(new DismissClickListener(TimeLockAdapter.this, dialog));
                // Runs however the dialog closes, including the Cancel button. The selection is
                // applied at that moment.
                dialog.setOnDismissListener(new ProfileSelectDismissListener(TimeLockAdapter.this, position, viewHolder));
                dialog.show();
            }
        });
        // Replaces the holder's previous switch listener with one bound to this position.
        viewHolder.timeSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this, position));
        viewHolder.nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                AlertDialog create = builder.create();
                View inflate = LayoutInflater.from(context).inflate(R.layout.add_new_profile_dialog, (ViewGroup) null);
                EditText editText = (EditText) inflate.findViewById(R.id.edit_profile_name);
                // The dialog opens with the lock's current title. TimeLockRenameListener receives
                // the field and holder when OK is pressed.
                editText.setText(timeLocks.get(position).getTimeLockTitle());
                builder.setTitle("Name");
                builder.setView(inflate);
                builder.setPositiveButton(R.string.ok, new TimeLockRenameListener(TimeLockAdapter.this, position, editText, viewHolder));
                builder.setNegativeButton(R.string.cancel, new CancelClickListener(TimeLockAdapter.this, create));
                builder.show();
            }
        });
        viewHolder.nameEdit.setText(timeLocks.get(position).getTimeLockTitle());
        // With no profile set, the label is left as it was.
        if (selectedLock.getUserProfile() != null) {
            viewHolder.profileTitle.setText(selectedLock.getUserProfile().getProfileName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.time_lock_item, viewGroup, false));
    }

    /**
     * Static, taking the adapter explicitly. OK hands the lock and position to
     * TimeLockDeleteListener; Cancel only closes the dialog. Nothing is shown while the activity
     * is finishing.
     */
    public static void showDeleteDialog(TimeLockAdapter timeLockAdapter, int position, TimeLock timeLock) {
        AlertDialog.Builder builder = new AlertDialog.Builder(timeLockAdapter.context);
        builder.setTitle(timeLockAdapter.context.getString(R.string.delete_time_lock_dialog_title));
        String message = timeLockAdapter.context.getString(R.string.delete_time_lock_dialog_message);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new TimeLockDeleteListener(timeLockAdapter, timeLock, position)).setNegativeButton(R.string.cancel, new TimeLockDeleteCancelListener(timeLockAdapter)).create();
        if (!((Activity) timeLockAdapter.context).isFinishing()) {
            builder.show();
        }
    }

    // Adds or removes a day in the lock's comma separated day list and saves it.
    public static void setDayEnabled(TimeLockAdapter timeLockAdapter, String day, TimeLock timeLock, boolean checked, int position) {
        // Tracks the box just toggled, whether it was checked or unchecked.
        timeLockAdapter.currentDay = day;
        ArrayList arrayList = new ArrayList();
        // For example, days "Mon,Wed," with Fri checked gives Mon, Wed, Fri, stored as
        // "Mon,Wed,Fri,". Then unchecking Mon stores "Wed,Fri,". Checking a day already present
        // adds no duplicate, and unchecking the last day stores an empty string.
        if (!TextUtils.isEmpty(timeLock.getDays())) {
            arrayList = new ArrayList(Arrays.asList(timeLock.getDays().split(",")));
        }
        if (checked) {
            if (!arrayList.contains(day)) {
                arrayList.add(day);
            }
        } else if (arrayList.contains(day)) {
            arrayList.remove(day);
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            // Each entry is trimmed and followed by a comma, including the last one.
            sb.append(((String) it.next()).trim());
            sb.append(",");
        }
        try {
            // The database is written before the in-memory lock and alarms. If any step throws,
            // the rest is skipped and the error is only printed.
            UpdateBuilder<TimeLock, Integer> updateBuilder = timeLockAdapter.getDatabaseHelper().getTimeLockDao().updateBuilder();
            updateBuilder.where().eq("timeLock_id", timeLock.getTimeLockId());
            updateBuilder.updateColumnValue("days", sb.toString());
            updateBuilder.update();
            timeLock.setDays(sb.toString());
            // Only the toggled day's alarm changes, and only when the lock is on: checking a day
            // schedules it, unchecking cancels it.
            if (timeLockAdapter.timeLocks.get(position).isTimeLocked()) {
                timeLockAdapter.setAlarm(timeLockAdapter.getDayNumber(day), timeLockAdapter.timeLocks.get(position), checked);
            }
            // timeLock was taken from timeLocks.get(position), so this stores the same object back
            // at its index.
            timeLockAdapter.timeLocks.set(position, timeLock);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's views once per inflated item, so binding only sets values and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView timeText;
        public TextView profileTitle;
        public SwitchCompat timeSwitch;
        public ImageView deleteButton;

        public CheckBox sundayBox;
        public CheckBox mondayBox;
        public CheckBox tuesdayBox;
        public CheckBox wednesdayBox;
        public CheckBox thursdayBox;
        public CheckBox fridayBox;
        public CheckBox saturdayBox;
        public EditText nameEdit;
        public LinearLayout collapseLayout;
        public RelativeLayout enableProfileLayout;
        /**
         * The two buttons take turns being visible as the section collapses and expands.
         */
        public ImageView collapseButton, expandButton;


        public ViewHolder(View v) {
            super(v);
            timeText = (TextView) v.findViewById(R.id.txt_time);
            profileTitle = (TextView) v.findViewById(R.id.txt_profile_title);
            timeSwitch = (SwitchCompat) v.findViewById(R.id.switch_time_lock);
            deleteButton = (ImageView) v.findViewById(R.id.img_delete);

            sundayBox = (CheckBox) v.findViewById(R.id.chk_sunday);
            mondayBox = (CheckBox) v.findViewById(R.id.chk_monday);
            tuesdayBox = (CheckBox) v.findViewById(R.id.chk_tuesday);
            wednesdayBox = (CheckBox) v.findViewById(R.id.chk_wednesday);
            thursdayBox = (CheckBox) v.findViewById(R.id.chk_thursday);
            fridayBox = (CheckBox) v.findViewById(R.id.chk_friday);
            saturdayBox = (CheckBox) v.findViewById(R.id.chk_saturday);

            nameEdit = (EditText) v.findViewById(R.id.edit_name);
            collapseButton = (ImageView) v.findViewById(R.id.img_collapse);
            collapseLayout = v.findViewById(R.id.layout_collapse);
            expandButton = v.findViewById(R.id.img_expand);
            enableProfileLayout = v.findViewById(R.id.layout_enable_profile);
        }

    }
}
