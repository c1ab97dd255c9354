package com.draratro.digitalimaging.alibrary.model;

import com.j256.ormlite.table.DatabaseTable;
import com.draratro.digitalimaging.alibrary.model.vo.ContentDescriptor;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import javax.inject.Inject;

/**
 * A dynamic banner version: a browse-page card rendered from its own HTML.
 */
@DatabaseTable
public class DynamicBanner extends DynamicContent<ContentDescriptor> {
    // ApplicationModule lists this class for static injection, which needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;

    public DynamicBanner() {
    }
}
