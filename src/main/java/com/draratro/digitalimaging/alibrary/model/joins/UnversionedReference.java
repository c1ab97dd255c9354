package com.draratro.digitalimaging.alibrary.model.joins;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;
import com.draratro.digitalimaging.alibrary.operation.OperationProgress;
import com.draratro.digitalimaging.alibrary.operation.OperationState;
import com.draratro.digitalimaging.alibrary.operation.update.EntityUpdateCheckOperation;
import com.draratro.digitalimaging.alibrary.persistence.Persistent;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import java.sql.SQLException;
import java.util.Objects;

import javax.inject.Inject;

/**
 * All versions of one entity, by entity id: the version in use (current) and the newest known
 * (latest), plus the update flags. Rows store the versions' keys; postConstruct loads them.
 */
@DatabaseTable
public class UnversionedReference<T extends Entity> implements Persistent {
    /**
     * Column of the restriction hash of restricted collections (null for others).
     */
    public static final String HASH_COLUMN = "hash";
    private static final long MIN_UPDATE_CHECK_INTERVAL_MILLIS = 5 * 60 * 1000;

    @Inject
    static EntityFactory _entityFactory;
    @Inject
    static OperationFactory _operationFactory;
    @Inject
    static BackgroundExecutor _executor;

    @DatabaseField(id = true)
    private String _entityId;
    @DatabaseField
    private String _entityClass;
    @DatabaseField
    private String _currentId;
    @DatabaseField
    private String _latestId;
    @DatabaseField
    private boolean _tryAutoUpdate;
    @DatabaseField
    private boolean _forceAutoUpdate;
    @DatabaseField
    private boolean _tryAutoVisibilityUpdate;
    @DatabaseField
    private long _lastUpdateCheck;
    @DatabaseField(columnName = HASH_COLUMN)
    private String _hash;

    private T _current;
    private T _latest;
    private EntityUpdateCheckOperation<T> _updateCheck;
    private final SignalFactory.SignalImpl<UnversionedReference<?>> _latestChangedSignal = new SignalFactory.SignalImpl<>();

    UnversionedReference() {
    }

    public UnversionedReference(String entityId, T entity) {
        _entityId = entityId;
        _entityClass = entity.getClass().getName();
        setCurrent(entity);
        setLatest(entity);
    }

    @SuppressWarnings("rawtypes")
    public static Dao<UnversionedReference, String> getDao() throws SQLException {
        return _entityFactory.getDao(UnversionedReference.class);
    }

    public String getEntityId() {
        return _entityId;
    }

    public synchronized T getCurrent() {
        return _current;
    }

    public synchronized T getLatest() {
        return _latest;
    }

    public synchronized void setLatest(T latest) {
        boolean changed = _latest != null && _latest != latest;
        _latest = latest;
        _latestId = latest.getId();
        if (changed) {
            _latestChangedSignal.dispatch(this);
        }
    }

    /**
     * Dispatched when a newer version becomes the latest (the viewer offers it).
     */
    public Signal<UnversionedReference<?>> getLatestChangedSignal() {
        return _latestChangedSignal;
    }

    private synchronized void setCurrent(T current) {
        _current = current;
        _currentId = current.getId();
    }

    public synchronized boolean shouldTryAutoUpdate() {
        return _tryAutoUpdate;
    }

    public synchronized void setTryAutoUpdate(boolean tryAutoUpdate) {
        _tryAutoUpdate = tryAutoUpdate;
    }

    /**
     * Makes the next update check run even if one ran recently.
     */
    public synchronized void setForceAutoUpdate(boolean forceAutoUpdate) {
        _forceAutoUpdate = forceAutoUpdate;
    }

    /**
     * Set on sign-in: the collections listing this restricted one check its visibility again.
     */
    public synchronized boolean shouldTryAutoVisibilityUpdate() {
        return _tryAutoVisibilityUpdate;
    }

    public synchronized void setTryAutoVisibilityUpdate(boolean tryAutoVisibilityUpdate) {
        _tryAutoVisibilityUpdate = tryAutoVisibilityUpdate;
    }

    public synchronized boolean shouldForceAutoUpdate() {
        return _forceAutoUpdate;
    }

    /**
     * The restriction hash of a restricted collection, null for others.
     */
    public synchronized String getHash() {
        return _hash;
    }

    public synchronized void setHash(String hash) {
        _hash = hash;
    }

    /**
     * Records that an update check finished now.
     */
    public synchronized void setUpdateCompleted() {
        _lastUpdateCheck = System.currentTimeMillis();
        _forceAutoUpdate = false;
    }

    /**
     * Checks for a newer version (for the reader's refresh); the version in use is kept.
     */
    public EntityUpdateCheckOperation<T> checkForUpdate() {
        return checkForUpdate(true, false);
    }

    /**
     * Starts an update check, which stores a newer version as latest. Without force, returns null
     * when a check finished within the last minutes (unless an update was forced); a check still
     * running is returned instead of a new one. With makeCurrent a newer version found becomes the
     * current one.
     */
    public synchronized EntityUpdateCheckOperation<T> checkForUpdate(boolean force, boolean makeCurrent) {
        if (_updateCheck != null && (_updateCheck.getState() == OperationState.NOT_STARTED || _updateCheck.getState() == OperationState.RUNNING)) {
            return _updateCheck;
        }
        if (!force && !_forceAutoUpdate && System.currentTimeMillis() - _lastUpdateCheck < MIN_UPDATE_CHECK_INTERVAL_MILLIS) {
            return null;
        }
        EntityUpdateCheckOperation<T> operation = _operationFactory.createEntityUpdateCheckOperation(this);
        if (makeCurrent) {
            operation.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<OperationProgress>>() {
                @Override
                public void onDispatch(Operation<OperationProgress> data) {
                    if (data.getState() == OperationState.COMPLETED && getLatest() != getCurrent()) {
                        setCurrent(getLatest());
                        try { // before the waiters go on (this runs on the operation's thread)
                            persist();
                        } catch (SQLException e) {
                            DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to persist %s", UnversionedReference.this);
                        }
                    }
                }
            });
        }
        try {
            operation.start();
        } catch (Operation.DoubleStartException e) {
            throw new IllegalStateException(e);
        }
        _updateCheck = operation;
        return operation;
    }

    @Override
    public void persist() throws SQLException {
        getDao().createOrUpdate(this);
    }

    public void backgroundPersist() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    persist();
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to persist %s", UnversionedReference.this);
                }
            }
        });
    }

    /**
     * Loads the current and latest versions of a loaded row.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized void postConstruct() {
        if (_current == null) {
            try {
                Class<T> entityClass = (Class<T>) Class.forName(_entityClass);
                _current = _entityFactory.getEntity(entityClass, _currentId);
                _latest = Objects.equals(_latestId, _currentId) ? _current : _entityFactory.getEntity(entityClass, _latestId);
            } catch (ClassNotFoundException e) {
                DpsLog.e(DpsLogCategory.MODEL, e, "Unknown entity class of %s", this);
            }
        }
    }

    @Override
    public boolean shouldPostConstruct() {
        return true;
    }

    @Override
    public String toString() {
        return "UnversionedReference{" + _entityId + "}";
    }
}
