package com.draratro.digitalimaging.alibrary.utils;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Database lookups the screens need, through the model's DAOs.
 */
@Singleton
public class DatabaseUtils {
    private final EntityFactory _entityFactory;

    @Inject
    public DatabaseUtils(final EntityFactory entityFactory) {
        _entityFactory = entityFactory;
    }

    /**
     * The references of restricted collections: those that carry a restriction hash. Empty when
     * the database cannot be read.
     */
    @SuppressWarnings("rawtypes")
    public List<UnversionedReference> getAllUnversionedReferenceCollectionWithHash() {
        try {
            return UnversionedReference.getDao().queryBuilder().where().isNotNull(UnversionedReference.HASH_COLUMN).query();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to read the restricted collections");
            return Collections.emptyList();
        }
    }

    /**
     * The stored collection version with that id, or null. Collections are stored as
     * FilteredCollection.
     */
    public Collection getCollection(final String collectionId) {
        return getFilteredCollection(collectionId);
    }

    public FilteredCollection getFilteredCollection(final String collectionId) {
        return _entityFactory.getEntity(FilteredCollection.class, collectionId);
    }
}
