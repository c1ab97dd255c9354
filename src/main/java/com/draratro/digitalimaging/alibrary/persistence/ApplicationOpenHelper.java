/*
 * Single SQLite open helper for the app's ORMLite database, built by Dagger with a Context. Once
 * the adapter has injected UpgradeHelper, schema migrations are handed to it whenever the stored
 * version is below DATABASE_VERSION. A static counter makes any second construction fail.
 */
package com.draratro.digitalimaging.alibrary.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.draratro.digitalimaging.alibrary.R;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Purpose: This is the singleton helper file for database access, and it handles upgrades by
 * retrieving the upgrade logic from UpgradeHelper. Only one instance should exist.
 * 
 */
@Singleton
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "com.draratro.digitalimaging.alibrary.db";

    /**
     * Raising this makes onUpgrade run on existing databases; for example, a stored 32 with this
     * at 33 passes oldVersion 32 and newVersion 33.
     */
    private static final int DATABASE_VERSION = 33;

    private static final AtomicInteger _instanceCount = new AtomicInteger(0);

    @Inject UpgradeHelper _upgradeHelper;

    @Inject
    public ApplicationOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);

        if (_instanceCount.incrementAndGet() != 1) {
            // Undo the increment so a rejected second construction leaves the count at 1: it goes
            // from 1 to 2, is reset to 1, then throws.
            _instanceCount.decrementAndGet();
            throw new IllegalStateException(
                    "Only one instance of ApplicationOpenHelper should exist. Use Dagger Injection!");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        /*
         * Do nothing.
         */
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {

        _upgradeHelper.upgradeDatabase(database, oldVersion, newVersion);
    }

}
