/*
 * Holds one time-based lock rule as an OrmLite-mapped row. The row has a time string, a days
 * string, a title, an on/off flag and a required link to an ApplockUserProfile. Fields are public
 * and also have plain getters and setters, so either can be used to read or change a row before a
 * DAO writes it. Serializable allows an instance to be put into an Intent or Bundle extra.
 */
package com.midaza.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class TimeLock implements Serializable {

    /**
     * OrmLite assigns this key on insert, so a new object keeps 0 until a DAO creates it. The
     * column is named timeLock_id.
     */
    @DatabaseField(generatedId = true, columnName = "timeLock_id")
    public int timeLockId;

    /**
     * Stored as text in the HH:mm pattern named by the format attribute, for example 07:30. The
     * field is a plain String, and nothing here parses or checks it.
     */
    @DatabaseField(columnName = "currentTime", format = "HH:mm")
    public String currentTime;

    @DatabaseField(columnName = "days")
    public String days;

    @DatabaseField(columnName = "timeLockTitle")
    public String timeLockTitle;

    /**
     * A foreign key that cannot be null, so the profile must be set before the row is created.
     * foreignAutoRefresh makes OrmLite load the whole profile object each time a TimeLock is read,
     * not just its id.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    public ApplockUserProfile userProfile;

    @DatabaseField(columnName = "isTimeLocked")
    public boolean isTimeLocked;


    /**
     * No-argument constructor that OrmLite uses to build objects from rows.
     */
    public TimeLock() {
    }

    /**
     * Leaves timeLockId at 0 so the database assigns it on insert.
     */
    public TimeLock(String currentTime, String days, String timeLockTitle, ApplockUserProfile userProfile, boolean isTimeLocked) {
        this.currentTime = currentTime;
        this.days = days;
        this.timeLockTitle = timeLockTitle;
        this.userProfile = userProfile;
        this.isTimeLocked = isTimeLocked;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getDays() {
        return days;
    }

    public int getTimeLockId() {
        return timeLockId;
    }

    public String getTimeLockTitle() {
        return timeLockTitle;
    }

    public ApplockUserProfile getUserProfile() {
        return userProfile;
    }

    public boolean isTimeLocked() {
        return isTimeLocked;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setIsTimeLocked(boolean timeLocked) {
        isTimeLocked = timeLocked;
    }

    public void setTimeLockId(int timeLockId) {
        this.timeLockId = timeLockId;
    }

    public void setTimeLockTitle(String timeLockTitle) {
        this.timeLockTitle = timeLockTitle;
    }

    public void setUserProfile(ApplockUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String toString() {
        return "TimeLock{" +
                "timeLockId=" + timeLockId +
                ", currentTime=" + currentTime +
                ", days='" + days + '\'' +
                ", timeLockTitle='" + timeLockTitle + '\'' +
                ", userProfile=" + userProfile +
                ", isTimeLocked=" + isTimeLocked +
                '}';
    }
}
