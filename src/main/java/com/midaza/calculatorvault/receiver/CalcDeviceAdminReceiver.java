package com.midaza.calculatorvault.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that UninstallProtectionActivity activates: while it is active the app
 * cannot be uninstalled.
 */
public class CalcDeviceAdminReceiver extends DeviceAdminReceiver {
}
