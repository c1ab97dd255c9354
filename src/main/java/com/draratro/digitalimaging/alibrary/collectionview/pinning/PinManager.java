package com.draratro.digitalimaging.alibrary.collectionview.pinning;

import android.content.Context;
import android.content.Intent;

import com.draratro.digitalimaging.alibrary.ViewerException;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;
import com.draratro.digitalimaging.alibrary.operation.OperationProgress;
import com.draratro.digitalimaging.alibrary.operation.OperationState;
import com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionOperationList;
import com.draratro.digitalimaging.alibrary.operation.purge.PurgeManager;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Pins collections for offline reading and unpins them. A collection's pin state is stored on it
 * (PINNING while its pin operation runs, PINNED once it completed, PINNED_WITH_ERROR once it failed
 * for good); a failed pin operation is kept so the pin dialog can offer a retry, and one that
 * failed for a passing cause (no connection) is kept only there. Unpinned content is purged, and
 * each change of a pin state is dispatched. Pinning reports through PinNotificationService.
 */
@Singleton
public class PinManager {
    private final OperationFactory _operationFactory;
    private final PersistenceManager _persistenceManager;
    private final EntitlementService _entitlementService;
    private final BackgroundExecutor _executor;
    private final Context _context;
    private final PurgeManager _purgeManager;
    private final SignalFactory.SignalImpl<FilteredCollection> _pinStateChangedSignal = new SignalFactory.SignalImpl<>();
    /** Pin operations by collection id, running or failed. */
    private final Map<String, PinCollectionOperationList> _pinOperations = new ConcurrentHashMap<>();

    @Inject
    public PinManager(OperationFactory operationFactory, PersistenceManager persistenceManager, EntitlementService entitlementService,
                      BackgroundExecutor executor, Context context, PurgeManager purgeManager) {
        _operationFactory = operationFactory;
        _persistenceManager = persistenceManager;
        _entitlementService = entitlementService;
        _executor = executor;
        _context = context;
        _purgeManager = purgeManager;
    }

    /** Dispatches a collection version whose pin state changed, on the thread that changed it. */
    public Signal<FilteredCollection> getPinStateChangedSignal() {
        return _pinStateChangedSignal;
    }

    /** The running or failed pin operation of collection, or null. */
    public PinCollectionOperationList getPinOperation(FilteredCollection collection) {
        return _pinOperations.get(collection.getId());
    }

    /**
     * Starts pinning collection, shown as element.
     *
     * @param automatic whether the app (not the reader) asked for it; only logged
     */
    public void pinCollection(CollectionElement element, final FilteredCollection collection, boolean automatic) {
        DpsLog.d(DpsLogCategory.PINNING, "Pinning %s (automatic: %b)", collection.getId(), automatic);
        final PinCollectionOperationList operation = _operationFactory.createPinCollectionOperationList(element, collection);
        _pinOperations.put(collection.getId(), operation);
        collection.setPinState(FilteredCollection.PinState.PINNING, true);
        collection.backgroundPersist();
        _pinStateChangedSignal.dispatch(collection);
        operation.getWorkDoneSignal().add(new Signal.Handler<Operation<OperationProgress>>() {
            @Override
            public void onDispatch(Operation<OperationProgress> done) {
                collection.setPinState(FilteredCollection.PinState.PINNING, false);
                if (done.getState() == OperationState.COMPLETED) {
                    collection.setPinState(FilteredCollection.PinState.PINNED, true);
                    collection.setPinState(FilteredCollection.PinState.PINNED_WITH_ERROR, false);
                    _pinOperations.remove(collection.getId(), operation);
                } else if (done.getState() != OperationState.FAILED) {
                    _pinOperations.remove(collection.getId(), operation);
                } else if (!(done.getThrowable() instanceof ViewerException && ((ViewerException) done.getThrowable()).temporary)) {
                    collection.setPinState(FilteredCollection.PinState.PINNED_WITH_ERROR, true);
                }
                DpsLog.d(DpsLogCategory.PINNING, "Pinning %s ended %s", collection.getId(), done.getState());
                collection.backgroundPersist();
                _pinStateChangedSignal.dispatch(collection);
            }
        });
        try {
            operation.start(_executor);
        } catch (Operation.DoubleStartException e) {
            DpsLog.w(DpsLogCategory.PINNING, e, "Pin operation of %s already started", collection.getId());
        }
        _context.startService(new Intent(_context, PinNotificationService.class).setAction(PinNotificationService.ACTION_PIN)
                .putExtra(PinNotificationService.EXTRA_COLLECTION_ID, collection.getId()));
    }

    /**
     * Unpins every stored version of collection: its pin states are cleared and persisted, its
     * pin operations forgotten (a running one is cancelled when cancelPinOperation is set) and its
     * content purged. Queries the database, so it runs off the UI thread.
     */
    public void unpinAllCollectionVersions(FilteredCollection collection, boolean cancelPinOperation) {
        List<FilteredCollection> versions = new ArrayList<>();
        try {
            versions.addAll(dao().queryForEq("_entityId", collection.getEntityId()));
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.PINNING, e, "Could not read the versions of %s", collection.getId());
        }
        if (!versions.contains(collection)) {
            versions.add(collection);
        }
        for (FilteredCollection version : versions) {
            PinCollectionOperationList operation = _pinOperations.remove(version.getId());
            if (operation != null && cancelPinOperation) {
                operation.cancel();
            }
            for (FilteredCollection.PinState state : FilteredCollection.PinState.values()) {
                version.setPinState(state, false);
            }
            try {
                version.persist();
                _purgeManager.purgeUnpinnedCollection(version);
            } catch (SQLException e) {
                DpsLog.e(DpsLogCategory.PINNING, e, "Could not unpin %s", version.getId());
            }
            _pinStateChangedSignal.dispatch(version);
        }
    }

    /** Unpins every pinned collection, in the background. */
    public void unpinAllCollections() {
        unpinPinned(false);
    }

    /**
     * Unpins, in the background, the pinned collections the reader may no longer read (see
     * EntitlementService.isEntitled); when the entitlement service cannot be asked, those with
     * product ids or a restriction.
     */
    public void unpinNonEntitledCollections() {
        unpinPinned(true);
    }

    private void unpinPinned(final boolean nonEntitledOnly) {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (FilteredCollection collection : dao().queryBuilder().where().ne("_pinStates", 0).query()) {
                        if (!nonEntitledOnly || !isEntitled(collection)) {
                            unpinAllCollectionVersions(collection, true);
                        }
                    }
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.PINNING, e, "Could not read the pinned collections");
                }
            }
        });
    }

    private boolean isEntitled(FilteredCollection collection) {
        try {
            return _entitlementService.isEntitled(collection);
        } catch (IOException | SQLException e) {
            DpsLog.w(DpsLogCategory.PINNING, e, "Entitlement to %s unknown", collection.getId());
            return false;
        }
    }

    private Dao<FilteredCollection, String> dao() throws SQLException {
        return _persistenceManager.createDao(FilteredCollection.class);
    }
}
