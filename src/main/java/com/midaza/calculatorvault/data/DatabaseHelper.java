/*
 * Opens the SQLite database through ORMLite's helper at version 1 and creates a table for each
 * entity class in TABLES when the database is first built. Each getter returns the ORMLite DAO for
 * one of those classes, keyed by Integer. onUpgrade only runs the same create step again. That
 * step skips tables that already exist, so a higher version can add tables for new classes but
 * never changes existing ones.
 */
package com.midaza.calculatorvault.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The vault database ({@code calculatorVault.db}): hidden photos, videos and files, the trash,
 * intruder selfies and the app lock's apps, profiles and time locks.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "calculatorVault.db";
    /**
     * Raising this number makes Android call onUpgrade on installs that already have the database.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Every entity that needs a table must be listed here. A DAO for a class left out of this list
     * would run against a table that was never created.
     */
    private static final Class<?>[] TABLES = {HidePhotos.class, HideMovies.class, HideOthers.class, Trash.class,
            IntruderSelfie.class, ApplicationListInfo.class, ApplockUserProfile.class, AppLockUserProfileApps.class,
            TimeLock.class};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // The failure is logged and rethrown unchecked because onCreate cannot declare
            // SQLException. Opening the database then fails instead of carrying on without tables.
            Log.e(DatabaseHelper.class.getName(), "Can't create the tables", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Nothing is dropped or altered here, so stored rows survive an upgrade, but new columns
        // on existing classes are not added.
        onCreate(database, connectionSource);
    }

    /**
     * The Integer key type matches the generated int id that each entity declares.
     */
    public Dao<HidePhotos, Integer> getHidePicturesDao() throws SQLException {
        return getDao(HidePhotos.class);
    }

    public Dao<HideMovies, Integer> getHideMoviesDao() throws SQLException {
        return getDao(HideMovies.class);
    }

    public Dao<HideOthers, Integer> getHideOthersDao() throws SQLException {
        return getDao(HideOthers.class);
    }

    public Dao<Trash, Integer> getTrashDao() throws SQLException {
        return getDao(Trash.class);
    }

    public Dao<IntruderSelfie, Integer> getIntruderSelfieDao() throws SQLException {
        return getDao(IntruderSelfie.class);
    }

    public Dao<ApplicationListInfo, Integer> getLockApplicationListInfosDao() throws SQLException {
        return getDao(ApplicationListInfo.class);
    }

    public Dao<ApplockUserProfile, Integer> getUserProfilesDao() throws SQLException {
        return getDao(ApplockUserProfile.class);
    }

    public Dao<AppLockUserProfileApps, Integer> getUserProfileAppsDao() throws SQLException {
        return getDao(AppLockUserProfileApps.class);
    }

    public Dao<TimeLock, Integer> getTimeLockDao() throws SQLException {
        return getDao(TimeLock.class);
    }
}
