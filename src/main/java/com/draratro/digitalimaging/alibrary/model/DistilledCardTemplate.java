package com.draratro.digitalimaging.alibrary.model;

import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import javax.inject.Inject;

/**
 * A card template reduced to what drawing one card needs. ApplicationModule registers it for
 * static injection; no code uses it yet.
 */
public class DistilledCardTemplate {
    // Static injection needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;
}
