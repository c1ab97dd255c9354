package com.draratro.digitalimaging.alibrary.model;

import com.j256.ormlite.table.DatabaseTable;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import javax.inject.Inject;

/**
 * A layout version: how a collection's browse page arranges its cards.
 */
@DatabaseTable
public class Layout extends Entity {
    // ApplicationModule lists this class for static injection, which needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;

    public Layout() {
    }
}
