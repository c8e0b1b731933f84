package com.midaza.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A named set of apps to lock; the activated profile's apps are the locked set.
 * "Unlock All" and "Guest" are built in.
 */
public class ApplockUserProfile implements Serializable {

    @DatabaseField(generatedId = true, columnName = "profile_id")
    public int profileId;

    @DatabaseField(columnName = "profileName")
    public String profileName;

    @DatabaseField(columnName = "isActivated")
    public boolean isActivated;

    public ApplockUserProfile() {
    }

    public ApplockUserProfile(String profileName, boolean isActivated) {
        this.profileName = profileName;
        this.isActivated = isActivated;
    }

    public int getProfileId() {
        return profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    @Override
    public String toString() {
        return profileName;
    }
}
