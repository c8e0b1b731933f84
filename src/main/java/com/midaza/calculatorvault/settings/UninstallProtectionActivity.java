/*
 * Toggles uninstall protection by making CalcDeviceAdminReceiver an active device administrator or
 * removing it. The switch mirrors isAdminActive both at creation and on each resume. Checking it
 * opens a dialog whose Activate button is handled by DeviceAdminRequestListener, and whose Cancel
 * button is handled by SwitchUncheckListener, which is given the switch. Unchecking removes the
 * active admin at once. Back, toolbar-home and ad handling match the other settings screens.
 */
package com.midaza.calculatorvault.settings;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.receiver.CalcDeviceAdminReceiver;

import app.base.SensorReviewActivity;
import app.prefs.VaultHelper;
import app.settings.facedown.DeviceAdminRequestListener;
import app.settings.facedown.SwitchUncheckListener;

public class UninstallProtectionActivity extends SensorReviewActivity {


    public DevicePolicyManager devicePolicyManager;
    /**
     * Identifies the admin receiver; the same component is passed to isAdminActive and
     * removeActiveAdmin.
     */
    public ComponentName adminComponent;
    /**
     * Cached from the manager in onCreate and cleared on removal; onResume reads the manager
     * directly instead of this field.
     */
    public boolean adminActive;
    public SwitchCompat protectionSwitch;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        VaultHelper.showProgressDialog(this);
        AdsManager.showInterstitialCommonAd(this, false, true, -1, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_protection);

        // Setup toolbar
        VaultHelper.setupToolbar(this, "Uninstall Protection");
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(UninstallProtectionActivity.this, CalcDeviceAdminReceiver.class);
        protectionSwitch = findViewById(R.id.switchonoff);
        adminActive = devicePolicyManager.isAdminActive(adminComponent);
        // Set before the listener is attached, so the starting state opens no dialog.
        protectionSwitch.setChecked(adminActive);
        protectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // No isPressed filter here, so any change to checked, including the setChecked in
                // onResume, reaches this listener.
                if (isChecked) {
                    SwitchCompat switchCompat = protectionSwitch;
                    final AlertDialog alertDialog = new AlertDialog.Builder(UninstallProtectionActivity.this).create();
                    // This title is replaced by the later setTitle call before the dialog is
                    // shown.
                    alertDialog.setTitle(R.string.app_name);
                    alertDialog.setMessage(getResources().getString(R.string.uninstall_permission));
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.activate), new DeviceAdminRequestListener(UninstallProtectionActivity.this));
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, UninstallProtectionActivity.this.getResources().getString(R.string.cancel), new SwitchUncheckListener(UninstallProtectionActivity.this, switchCompat));
                    alertDialog.setTitle(getResources().getString(R.string.device_administrator_permission_title));
                    // Skips showing the dialog when the activity is already finishing, since there
                    // is then no live window to attach it to.
                    if (!isFinishing())
                        alertDialog.show();
                    // Returning here keeps removal below limited to the unchecked case.
                    return;
                }
                // Takes effect immediately with no confirmation dialog.
                devicePolicyManager.removeActiveAdmin(adminComponent);
                adminActive = false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        FrameLayout frameLayout = findViewById(R.id.fl_ads);
        TextView tv_placeHolder = findViewById(R.id.tv_placeholder);
        AdModel adModel = new AdModel(this, frameLayout, tv_placeHolder);

        AdsManager.showSqureCommonAd(adModel);

        // Resyncs the switch with the real admin state after returning from elsewhere. For
        // example, if activation was refused outside this screen, isAdminActive is false and the
        // switch is unchecked.
        protectionSwitch.setChecked(devicePolicyManager.isAdminActive(adminComponent));
    }
}
