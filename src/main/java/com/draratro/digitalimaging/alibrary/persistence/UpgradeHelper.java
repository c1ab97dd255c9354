/*
 * Handles a schema upgrade by listing every table in sqlite_master except two system tables and
 * dropping each one on the upgrade's own database handle. It then queues a background task that
 * deletes the directory of each FileUtils location. The drops run synchronously inside the
 * upgrade, while file deletion runs later on the executor, so old content may still be on disk
 * when this method returns.
 */
package com.draratro.digitalimaging.alibrary.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draratro.digitalimaging.alibrary.analytics.AnalyticsAppEvents;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;
import com.draratro.digitalimaging.alibrary.utils.SharedPreferencesFactory;
import com.draratro.digitalimaging.alibrary.utils.StorageUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Upgrades the database from an older schema version. Stored model data is not migrated: every
 * app table is dropped (PersistenceManager recreates tables on first use) and the downloaded
 * content those rows described is deleted.
 */
@Singleton
public class UpgradeHelper {
    @Inject
    SharedPreferencesFactory _sharedPreferencesFactory;
    @Inject
    EntitlementService _entitlementService;
    @Inject
    FileUtils _fileUtils;
    @Inject
    BackgroundExecutor _backgroundExecutor;
    @Inject
    StorageUtils _storageUtils;
    @Inject
    SettingsService _settingsService;
    @Inject
    AnalyticsAppEvents _appEvents;

    @Inject
    public UpgradeHelper() {
    }

    /**
     * Runs inside ApplicationOpenHelper.onUpgrade, so it must not use DAOs.
     */
    public void upgradeDatabase(SQLiteDatabase database, int oldVersion, int newVersion) {
        DpsLog.i(DpsLogCategory.DATABASE, "Upgrading database from version %s to %s", oldVersion, newVersion);
        List<String> tables = new ArrayList<>();
        // android_metadata and sqlite_sequence are excluded because Android and SQLite maintain
        // them.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
        try {
            // Names are collected first and dropped only after the cursor closes, so sqlite_master
            // is not changed while it is being read.
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            // Backticks quote the name so a table named after an SQL keyword still parses.
            database.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        _backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (FileUtils.DirectoryLocation location : FileUtils.DirectoryLocation.values()) {
                    // A failed delete is logged and the loop goes on to the next location.
                    if (!_fileUtils.deleteFile(_fileUtils.getDirectory(location))) {
                        DpsLog.w(DpsLogCategory.DATABASE, "Could not delete the old %s content", location);
                    }
                }
            }
        });
    }
}
