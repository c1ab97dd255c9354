package com.draratro.digitalimaging.alibrary.model;

import com.j256.ormlite.table.DatabaseTable;
import com.draratro.digitalimaging.alibrary.model.vo.ContentDescriptor;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import javax.inject.Inject;

/**
 * A banner version: a card of a browse page that shows an image and may link somewhere.
 */
@DatabaseTable
public class Banner extends ContentElement<ContentDescriptor> {
    // ApplicationModule lists this class for static injection, which needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;

    public Banner() {
    }
}
