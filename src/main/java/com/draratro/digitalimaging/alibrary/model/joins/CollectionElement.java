/*
 * Stores one row per place in a collection through an ORMLite DAO taken from the injected entity
 * factory, keyed by a generated integer id, with the parent collection's id and the content's
 * entity id kept as plain columns. A loaded row holds only those two ids, and postConstruct
 * rebuilds the Collection and UnversionedReference objects from them. Queries, writes and deletes
 * all hold the shared DATABASE_LOCK, and backgroundPersist moves a write onto the background
 * executor. Scroll position changes reach listeners through a per-instance signal.
 */
package com.draratro.digitalimaging.alibrary.model.joins;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draratro.digitalimaging.alibrary.collectionview.controller.NavigationController;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.CollectionScrollPosition;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.persistence.Persistent;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * One place in a collection: the parent collection (none for a publication's top-level content),
 * the position in it, the unversioned reference of the content shown there, and the reader's
 * scroll position inside that content when it is a collection.
 */
@DatabaseTable
public class CollectionElement implements Persistent {
    /**
     * Held around queries and writes of this table.
     */
    public static final Object DATABASE_LOCK = new Object();

    @Inject
    static EntityFactory _entityFactory;
    @Inject
    static BackgroundExecutor _executor;
    @Inject
    static SignalFactory _signalFactory;

    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * The column name "collectionId" is also the string queryForCollection filters on, so renaming
     * one means renaming the other.
     */
    @DatabaseField(columnName = "collectionId", index = true)
    private String _collectionId;
    @DatabaseField
    private String _entityId;
    /**
     * The column name "position" is the string queryForCollection orders by.
     */
    @DatabaseField(columnName = "position")
    private int _index;
    /**
     * SERIALIZABLE stores the position as serialized bytes, so CollectionScrollPosition must stay
     * readable by Java serialization for rows already saved.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CollectionScrollPosition _scrollPosition;

    /**
     * Neither field is a column; on a loaded row both stay null until postConstruct fills them.
     */
    private Collection _collection;
    private UnversionedReference<? extends ContentElement<?>> _reference;
    /**
     * This initializer reads the statically injected _signalFactory while each instance is built,
     * including rows the ORM loads, so static injection must happen before any CollectionElement
     * exists.
     */
    private final SignalFactory.SignalImpl<List<PropertyChange<CollectionElement>>> _changedSignal = _signalFactory.createSignal();

    /**
     * ORMLite builds loaded rows with this no-argument constructor and then fills the fields from
     * columns.
     */
    CollectionElement() {
    }

    public CollectionElement(Collection collection, UnversionedReference<? extends ContentElement<?>> reference) {
        _collection = collection;
        // A null collection leaves _collectionId null, and isTopLevelCollection then returns true.
        _collectionId = collection == null ? null : collection.getId();
        _reference = reference;
        // The reference must not be null, because a null one throws NullPointerException here.
        _entityId = reference.getEntityId();
    }

    public static Dao<CollectionElement, Integer> getDao() throws SQLException {
        return _entityFactory.getDao(CollectionElement.class, Integer.class);
    }

    /**
     * The elements of a collection in order.
     */
    public static List<CollectionElement> queryForCollection(String collectionId) throws SQLException {
        synchronized (DATABASE_LOCK) {
            // Rows come back in ascending position order. An id with no rows gives an empty list.
            return getDao().queryBuilder().orderBy("position", true).where().eq("collectionId", collectionId).query();
        }
    }

    /**
     * The database id; 0 until first persisted.
     */
    public int getId() {
        return _id;
    }

    /**
     * The current version of the content at this place.
     */
    public ContentElement<?> getContentElement() {
        // This is null while the reference is unset, which can happen on a loaded row before
        // postConstruct runs.
        return _reference == null ? null : _reference.getCurrent();
    }

    public UnversionedReference<? extends ContentElement<?>> getUnversionedReference() {
        return _reference;
    }

    /**
     * The parent collection; null for top-level content.
     */
    public Collection getCollection() {
        return _collection;
    }

    public boolean isTopLevelCollection() {
        return _collectionId == null;
    }

    public int getIndex() {
        return _index;
    }

    public void setIndex(int index) {
        _index = index;
    }

    public synchronized CollectionScrollPosition getScrollPosition() {
        return _scrollPosition;
    }

    /**
     * Stores the position; a change (or force) is dispatched as "scrollPosition" with the cause.
     */
    public void setScrollPosition(CollectionScrollPosition scrollPosition, NavigationController.ScrollDescriptor cause, boolean forceSignalDispatch) {
        // The old value is read and the new one written under one lock, so the change reports the
        // value that was truly replaced. The dispatch happens outside the lock, so handlers run
        // without holding this monitor.
        CollectionScrollPosition oldPosition;
        synchronized (this) {
            oldPosition = _scrollPosition;
            _scrollPosition = scrollPosition;
        }
        // Objects.equals accepts nulls, so setting null over null, or the same position twice,
        // dispatches nothing unless forceSignalDispatch is set.
        if (forceSignalDispatch || !Objects.equals(oldPosition, scrollPosition)) {
            _changedSignal.dispatch(Collections.singletonList(new PropertyChange<>(this, "scrollPosition", oldPosition, scrollPosition, cause)));
        }
    }

    public synchronized void resetScrollPosition() {
        // No signal is dispatched here, unlike setScrollPosition(null, ...).
        _scrollPosition = null;
    }

    public Signal<List<PropertyChange<CollectionElement>>> getChangedSignal() {
        return _changedSignal;
    }

    @Override
    public void persist() throws SQLException {
        synchronized (DATABASE_LOCK) {
            // createOrUpdate inserts when _id is still 0 and otherwise updates. After an insert,
            // ORMLite writes the generated id back into _id.
            getDao().createOrUpdate(this);
        }
    }

    public void delete() throws SQLException {
        synchronized (DATABASE_LOCK) {
            getDao().delete(this);
        }
    }

    public void backgroundPersist() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    persist();
                } catch (SQLException e) {
                    // A failed write is only logged, and the caller is not told. Because the write
                    // runs later on the executor, field changes made after the call may also be
                    // saved.
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to persist collection element %s", _id);
                }
            }
        });
    }

    /**
     * Resolves the parent collection and the content reference of a loaded row.
     */
    @Override
    public void postConstruct() {
        // This check keeps objects that were handed to the constructor. The parent is looked up by
        // id as a FilteredCollection.
        if (_collectionId != null && _collection == null) {
            _collection = _entityFactory.getEntity(FilteredCollection.class, _collectionId);
        }
        if (_reference == null) {
            _reference = _entityFactory.getUnversionedReference(_entityId);
        }
    }

    @Override
    public boolean shouldPostConstruct() {
        return true;
    }

    @Override
    public String toString() {
        return "CollectionElement{" + _id + ", " + _entityId + "}";
    }
}
