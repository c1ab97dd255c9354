package com.draratro.digitalimaging.alibrary.model;

import com.j256.ormlite.table.DatabaseTable;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import javax.inject.Inject;

/**
 * A card template version: how one kind of card of a browse page is drawn.
 */
@DatabaseTable
public class CardTemplate extends Entity {
    // ApplicationModule lists this class for static injection, which needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;

    public CardTemplate() {
    }
}
