/*
 * Stores one package name that belongs to a profile as an ORMLite row, with a generated id and a
 * foreign key to the owning profile. Equality and hashing ignore the id and the profile, so in a
 * set a package counts once even when several profiles' rows are mixed.
 */
package com.midaza.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One app of a profile. Two rows are equal when they name the same package.
 */
public class AppLockUserProfileApps implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "packageName")
    public String packageName;

    /**
     * Stored as the profile's id column. foreignAutoRefresh makes ORMLite load the full profile
     * whenever this row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public ApplockUserProfile userProfile;

    /**
     * No-argument constructor for ORMLite, which creates the object first and then fills its
     * fields.
     */
    public AppLockUserProfileApps() {
    }

    public AppLockUserProfileApps(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUserProfile(ApplockUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public boolean equals(Object o) {
        // A null packageName is equal to nothing, not even to its own object, so such rows never
        // match in a collection; hashCode gives them 0.
        return o instanceof AppLockUserProfileApps && packageName != null
                && packageName.equals(((AppLockUserProfileApps) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
