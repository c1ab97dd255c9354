package com.draratro.digitalimaging.alibrary.model.joins;

import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import javax.inject.Inject;

/**
 * Links a layout to a card template it uses. ApplicationModule registers it for static injection; no code uses
 * it yet.
 */
public class LayoutCardTemplate {
    // Static injection needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;
}
