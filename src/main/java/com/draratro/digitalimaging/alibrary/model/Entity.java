package com.draratro.digitalimaging.alibrary.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.EdgeAuthToken;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;
import com.draratro.digitalimaging.alibrary.operation.OperationState;
import com.draratro.digitalimaging.alibrary.operation.exceptions.OperationException;
import com.draratro.digitalimaging.alibrary.operation.refresh.EntityRefreshOperation;
import com.draratro.digitalimaging.alibrary.persistence.Persistent;
import com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParser;
import com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParserException;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Base of every versioned delivery-service object. Each version is one row; its key joins the
 * model class, the entity id and the version. The services are injected by ModelObjectCache when
 * the object is loaded or created through EntityFactory.
 */
public abstract class Entity implements Persistent {
    private static final String DELIMITER = "::::";

    @DatabaseField(id = true)
    private String _id;
    @DatabaseField(index = true)
    private String _entityId;
    @DatabaseField
    private String _name;
    @DatabaseField
    private String _version;
    @DatabaseField
    private boolean _isShell;
    @DatabaseField
    private String _selfHref;
    @DatabaseField
    private String _latestVersionHref;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private EdgeAuthToken _edgeAuthToken;

    @Inject
    EntityFactory _entityFactory;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    OperationFactory _operationFactory;
    @Inject
    EntityDeliveryServiceParser _entityParser;

    private EntityRefreshOperation _refreshOperation;

    /**
     * The primary key of a version of an entity stored as modelClass.
     */
    public static String createId(Class<?> modelClass, String entityId, String version) {
        return modelClass.getSimpleName() + DELIMITER + entityId + DELIMITER + version;
    }

    public String getId() {
        return _id;
    }

    public String getEntityId() {
        return _entityId;
    }

    public String getName() {
        return _name;
    }

    public String getVersion() {
        return _version;
    }

    /**
     * A shell is known only from a summary; refresh() loads the rest.
     */
    public boolean isShell() {
        return _isShell;
    }

    public String getSelfHref() {
        return _selfHref;
    }

    public String getLatestVersionHref() {
        return _latestVersionHref;
    }

    public synchronized EdgeAuthToken getEdgeAuthToken() {
        return _edgeAuthToken;
    }

    public synchronized void setEdgeAuthToken(EdgeAuthToken edgeAuthToken) {
        _edgeAuthToken = edgeAuthToken;
    }

    /**
     * Copies the descriptor's data into this object. The key is fixed by the first descriptor, so
     * a shell keeps its key when it is filled in place.
     */
    public void applyDescriptor(EntityDescriptor desc) {
        if (_id == null) {
            _id = createId(getClass(), desc.entityId, desc.version);
        }
        _entityId = desc.entityId;
        _name = desc.name;
        _version = desc.version;
        _isShell = desc.isShell;
        _selfHref = desc.selfHref;
        _latestVersionHref = desc.latestVersionHref;
        if (desc.edgeAuthToken != null) {
            setEdgeAuthToken(new EdgeAuthToken(desc.edgeAuthToken, desc.edgeAuthTokenTimestamp,
                    desc.edgeAuthTokenDuration, desc.edgeAuthTokenScope));
        }
    }

    /**
     * True when the descriptor is exactly this version of this entity.
     */
    public boolean isSame(EntityDescriptor desc) {
        return Objects.equals(_entityId, desc.entityId) && Objects.equals(_version, desc.version);
    }

    /**
     * True when the descriptor is this entity at a version that is not newer than this one, so no
     * new version has to be made from it.
     */
    public boolean isSimilar(EntityDescriptor desc) {
        return Objects.equals(_entityId, desc.entityId) && compareVersions(desc.version, _version) <= 0;
    }

    /**
     * Starts loading this entity in full (or again) from the delivery service. A refresh that is
     * still running is returned instead of a new one.
     */
    public synchronized EntityRefreshOperation refresh() throws OperationException {
        if (_refreshOperation != null && (_refreshOperation.getState() == OperationState.NOT_STARTED
                || _refreshOperation.getState() == OperationState.RUNNING)) {
            return _refreshOperation;
        }
        EntityRefreshOperation operation = _operationFactory.createEntityRefreshOperation(this);
        try {
            operation.start();
        } catch (Operation.DoubleStartException e) {
            throw new OperationException(ViewerExceptionCode.BAD_RESPONSE, "Refresh of " + _name + " did not start: " + e.getMessage());
        }
        _refreshOperation = operation;
        return operation;
    }

    /**
     * Writes this version's row. Must not run on the UI thread.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void persist() throws SQLException {
        Dao<Entity, String> dao = _entityFactory.getDao((Class<Entity>) getClass());
        dao.createOrUpdate(this);
    }

    public void backgroundPersist() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    persist();
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to persist %s", _id);
                }
            }
        });
    }

    /**
     * Parses this entity type's delivery-service document.
     */
    public EntityDescriptor jsonToDescriptor(InputStream in) throws IOException, EntityDeliveryServiceParserException {
        return _entityParser.parseEntity(in);
    }

    @Override
    public void postConstruct() {
    }

    @Override
    public boolean shouldPostConstruct() {
        return true;
    }

    @Override
    public String toString() {
        return _id;
    }

    /**
     * Orders versions numerically when both are numbers, else as text; null is the oldest.
     */
    private static int compareVersions(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
