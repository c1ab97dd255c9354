package com.draratro.digitalimaging.alibrary.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import javax.inject.Inject;

/**
 * A shared resource version: files (fonts, scripts, styles) that several articles use.
 */
@DatabaseTable
public class SharedResource extends Entity {
    // ApplicationModule lists this class for static injection, which needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField
    private String _lastModified;

    public SharedResource() {
    }

    /**
     * The Last-Modified value the server sent with the downloaded files, verbatim; null when not
     * known.
     */
    public String getLastModified() {
        return _lastModified;
    }

    public void setLastModified(String lastModified) {
        _lastModified = lastModified;
    }
}
