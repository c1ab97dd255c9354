package com.draratro.digitalimaging.alibrary.model;

import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import javax.inject.Inject;

/**
 * Data kept per filter of a FilteredCollection. ApplicationModule registers it for static
 * injection; no code uses it yet.
 */
public class FilteredCollectionData {
    // Static injection needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;
}
