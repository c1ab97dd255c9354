package com.draratro.digitalimaging.alibrary.model.factory;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.Layout;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.enums.EntityType;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.model.preflight.MasterAccount;
import com.draratro.digitalimaging.alibrary.model.vo.CollectionDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.LayoutDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.PublicationDescriptor;
import com.draratro.digitalimaging.alibrary.persistence.ModelObjectCache;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Finds model objects in the object cache or database and creates missing ones from descriptors.
 * Objects it creates are put in the cache (which injects them) but not persisted; callers persist.
 * Lookups run on the calling thread and fail with an unchecked exception on database errors.
 */
@Singleton
public class EntityFactory {
    @Inject
    PersistenceManager _persistenceManager;
    @Inject
    ModelObjectCache _modelObjectCache;

    private final Map<Class<?>, Dao<?, ?>> _daos = new HashMap<>();

    @Inject
    public EntityFactory() {
    }

    /**
     * The DAO of a table with String ids; one per class, sharing the object cache.
     */
    public <T> Dao<T, String> getDao(Class<T> clazz) throws SQLException {
        return getDao(clazz, String.class);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T, ID> Dao<T, ID> getDao(Class<T> clazz, Class<ID> idClass) throws SQLException {
        Dao<T, ID> dao = (Dao<T, ID>) _daos.get(clazz);
        if (dao == null) {
            dao = idClass == String.class ? (Dao<T, ID>) _persistenceManager.createDao(clazz) : _persistenceManager.createDao(clazz, idClass);
            _daos.put(clazz, dao);
        }
        return dao;
    }

    /**
     * The stored object of that class and id, or null.
     */
    public <T> T getEntity(Class<T> clazz, String id) {
        try {
            return id == null ? null : getDao(clazz).queryForId(id);
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read " + id, e);
        }
    }

    public boolean hasEntity(EntityDescriptor desc) {
        EntityType type = EntityType.fromName(desc.type);
        return type != null && getEntity(type.getModelClass(), Entity.createId(type.getModelClass(), desc.entityId, desc.version)) != null;
    }

    /**
     * The entity version the descriptor names; a new one is built from the descriptor when none
     * exists. Null for an unknown type.
     */
    @SuppressWarnings("unchecked")
    public synchronized Entity getOrCreateEntity(EntityDescriptor desc) {
        EntityType type = EntityType.fromName(desc.type);
        if (type == null) {
            DpsLog.w(DpsLogCategory.MODEL, "Unknown entity type %s of %s", desc.type, desc.name);
            return null;
        }
        Class<Entity> clazz = (Class<Entity>) type.getModelClass();
        String id = Entity.createId(clazz, desc.entityId, desc.version);
        Entity entity = getEntity(clazz, id);
        if (entity == null) {
            try {
                entity = clazz.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + clazz, e);
            }
            // The cache injects the new object, which applyDescriptor may need.
            _modelObjectCache.put(clazz, id, entity);
            entity.applyDescriptor(desc);
        }
        return entity;
    }

    public Layout getOrCreateLayout(LayoutDescriptor desc) {
        return (Layout) getOrCreateEntity(desc);
    }

    public FilteredCollection getOrCreateFilteredCollection(CollectionDescriptor desc) {
        return (FilteredCollection) getOrCreateEntity(desc);
    }

    /**
     * The stored reference of that entity id, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> UnversionedReference<T> getUnversionedReference(String entityId) {
        return (UnversionedReference<T>) getEntity(UnversionedReference.class, entityId);
    }

    /**
     * The reference of that entity id; a new one has the given entity as current and latest.
     */
    public synchronized <T extends Entity> UnversionedReference<T> getOrCreateUnversionedReference(String entityId, T entity) {
        UnversionedReference<T> reference = getUnversionedReference(entityId);
        if (reference == null) {
            reference = new UnversionedReference<>(entityId, entity);
            _modelObjectCache.silentPut(UnversionedReference.class, entityId, reference);
        }
        return reference;
    }

    /**
     * The reference of the publication with that name (its entity id), made from a shell when
     * unknown; a shell is loaded with refresh().
     */
    public synchronized UnversionedReference<Publication> getOrCreatePublication(String name) {
        UnversionedReference<Publication> reference = getUnversionedReference(name);
        if (reference == null) {
            PublicationDescriptor desc = new PublicationDescriptor();
            desc.type = EntityType.PUBLICATION.getName();
            desc.entityId = name;
            desc.name = name;
            desc.isShell = true;
            reference = getOrCreateUnversionedReference(name, (Publication) getOrCreateEntity(desc));
        }
        return reference;
    }

    /**
     * The stored Preflight accounts, or null when they cannot be read.
     */
    public List<MasterAccount> getPreflightMasterAccounts() {
        try {
            return MasterAccount.getDao().queryForAll();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.PREFLIGHT, e, "Failed to read the stored accounts");
            return null;
        }
    }
}
