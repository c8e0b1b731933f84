package app.survey.callback;

import app.device.SettingEntry;

/**
 * Receives the device identifier and its flag once they are read.
 */
public interface ResponseListener {
    void onSettings(SettingEntry settings);
}
