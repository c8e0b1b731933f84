/*
 * Handles the usage-access request button. It opens the system usage-access settings, or the
 * general settings screen if no activity handles that action. Either way it lays a hint view over
 * the screen for four seconds. Both launches use request code 1010, so the list activity sees that
 * code on return. If adding the hint window fails, the activity's overlay-permission dialog is
 * shown, with false on the usage-access path and true on the fallback path.
 */
package applock.listeners;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.midaza.calculatorvault.R;
import app.base.SensorReviewActivity;
import com.midaza.calculatorvault.applock.ApplicationListActivity;

public class UsagePermissionDialogListener implements DialogInterface.OnClickListener {
    private final ApplicationListActivity activity;

    public UsagePermissionDialogListener(ApplicationListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        try {
            Intent actionIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // If no activity handles ACTION_USAGE_ACCESS_SETTINGS, this throws
            // ActivityNotFoundException and control moves to the fallback branch, skipping this
            // hint.
            activity.startActivityForResult(actionIntent,1010);
            // Show a hint overlay above the settings screen for a few seconds
            try {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams")
                final View viewToast = inflater.inflate(R.layout.application_usage_permission, null);
                // The overlay window needs overlay permission; without it addView throws and the
                // catch asks for overlay permission.
                final WindowManager.LayoutParams lytPram = new WindowManager.LayoutParams(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                final WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
                // The view is added as its own window, so it stays visible above the settings
                // activity just started.
                wm.addView(viewToast,lytPram);
                // Handler() binds to the thread running onClick, the UI thread for dialog clicks,
                // so removal runs there 4000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // removeView throws IllegalArgumentException if the view is no longer
                            // attached; that case is ignored.
                            wm.removeView(viewToast);
                        }catch (IllegalArgumentException ignored){}
                    }
                }, 4000);
            }
            catch (Exception e){
                // Any failure while inflating or adding the hint opens the activity's
                // overlay-permission dialog with false, and is logged.
                activity.showOverlayPermissionDialog(activity,false);
                Log.e(SensorReviewActivity.TAG,"--getUsagePermission"+e.getMessage());
            }
            dialogInterface.dismiss();
        }catch (ActivityNotFoundException exception) {
            try {
                // Fallback: the general settings screen opens with the same request code 1010,
                // followed by the same four-second hint.
                activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS),1010);
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams")
                final View viewToast = inflater.inflate(R.layout.application_usage_permission, null);
                final WindowManager.LayoutParams lytPram = new WindowManager.LayoutParams(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                final WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
                // A failure here lands in the last inner catch, which opens the overlay-permission
                // dialog with true.
                wm.addView(viewToast,lytPram);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            wm.removeView(viewToast);
                        }catch (IllegalArgumentException ignored){}
                    }
                }, 4000);
            }catch (ActivityNotFoundException ex){
                // If no activity handles ACTION_SETTINGS either, only a log entry and a stack
                // trace follow, and no hint is shown.
                Log.e(SensorReviewActivity.TAG,"startActivity exception ACTION_SETTINGS"+exception.getMessage());
                exception.printStackTrace();
            }catch (Exception ex){
                activity.showOverlayPermissionDialog(activity,true);
                Log.e(SensorReviewActivity.TAG,"--getUsagePermission"+ex.getMessage());
            }
        }catch (Exception e){
            // Any other failure from the first launch is logged, with no fallback and no hint.
            Log.e(SensorReviewActivity.TAG,"startActivity exception ACTION_USAGE_ACCESS_SETTINGS"+e.getMessage());
            e.printStackTrace();
        }
    }
}
