package com.draratro.digitalimaging.alibrary.model;

import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import javax.inject.Inject;

/**
 * The grid of cards of a browse page. ApplicationModule registers it for static injection;
 * no code uses it yet.
 */
public class CardMatrix {
    // Static injection needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;
}
