package com.midaza.calculatorvault.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midaza.calculatorvault.MainActivity;
import com.midaza.calculatorvault.R;

import app.prefs.PreferenceHelper;

//CUSTOM CALL RECEIVER
/**
 * This broadcast receiver is for intercepting call should used for entering the application.
 *
 *
 */
public class CustomCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // Extract phone number reference from intent
        PreferenceHelper prefs = new PreferenceHelper(context);
        boolean dialLaunchChecked = prefs.getBoolean(R.string.pref_key_dial_launch, Boolean.FALSE);
        String intentNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        String dialLaunchNumber = prefs.getString(R.string.pref_key_dial_launch_number);
        String dialDefLaunchNumber = context.getResources().getString(R.string.pref_def_dial_launch_number);

        //dial launch enabled and user number or default number equals intent number
        if (dialLaunchChecked && (intentNumber.equals(dialLaunchNumber) || intentNumber.equals(dialDefLaunchNumber)))
        {
            //This call needs to be aborted
            setResultData(null);
            final Intent launchIntent = new Intent(context, MainActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);

        }
    }
}
