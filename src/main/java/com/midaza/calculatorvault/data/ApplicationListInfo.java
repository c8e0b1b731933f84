/*
 * Describes one row of the app-lock list. Stored rows are built with the six-argument constructor,
 * and ORMLite maps them to columns named by the annotations. Header rows come from the
 * three-argument constructor, which leaves packageName null. compareTo orders rows by priority and
 * then by name. equals and hashCode use packageName, or the object's own identity when packageName
 * is null.
 */
package com.midaza.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * An app (or the Wi-Fi / Bluetooth switch) that the app lock lists, and whether it is locked.
 * Header rows of the list (not stored) carry only a title and a priority. Lists sort by
 * priority, highest first, so each header (8, 6, 4, 2) comes before its apps (7, 5, 3, 1).
 */
public class ApplicationListInfo implements Serializable, Comparable<ApplicationListInfo> {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "package_name")
    public String packageName;

    @DatabaseField
    public String appName;

    @DatabaseField(columnName = "islocked")
    public boolean isLocked;

    @DatabaseField
    public String versionCode;

    @DatabaseField
    public String versionName;

    @DatabaseField
    public int priority;

    /**
     * Defaults to true, so rows loaded by ORMLite and rows from the six-argument constructor count
     * as apps; only the header constructor can set it to false.
     */
    @DatabaseField
    public boolean isApp = true;

    public ApplicationListInfo() {
    }

    /** A header row. */
    public ApplicationListInfo(String appName, int priority, boolean isApp) {
        this.appName = appName;
        this.priority = priority;
        this.isApp = isApp;
    }

    public ApplicationListInfo(String packageName, String appName, boolean isLocked, String versionCode, String versionName, int priority) {
        this.packageName = packageName;
        this.appName = appName;
        this.isLocked = isLocked;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.priority = priority;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isApp() {
        return isApp;
    }

    @Override
    public int compareTo(ApplicationListInfo other) {
        if (priority != other.priority) {
            // Subtraction puts the higher priority first. With this at 7 and other at 8 the result
            // is 1, so the row with 8 sorts before this one.
            return other.priority - priority;
        }
        // Null names compare as empty, so a nameless row comes before named rows of the same
        // priority. Case is ignored, so "camera" and "Camera" compare as equal.
        String a = appName == null ? "" : appName;
        String b = other.appName == null ? "" : other.appName;
        return a.compareToIgnoreCase(b);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ApplicationListInfo)) {
            return false;
        }
        String other = ((ApplicationListInfo) o).packageName;
        // With a null packageName, equality falls back to identity, in line with identityHashCode
        // in hashCode. Two headers with the same title are therefore never equal.
        return packageName == null ? other == null && o == this : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        return packageName == null ? System.identityHashCode(this) : packageName.hashCode();
    }
}
