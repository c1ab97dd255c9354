package com.draratro.digitalimaging.alibrary.model;

import com.google.common.util.concurrent.MoreExecutors;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper;
import com.draratro.digitalimaging.alibrary.collectionview.controller.LoadAtTarget;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.model.vo.CollectionDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.ContentDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.ElementsDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationState;
import com.draratro.digitalimaging.alibrary.operation.collection.CollectionShellInPlaceUpdateOperation;
import com.draratro.digitalimaging.alibrary.operation.VersionedEntityMimeTypes;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;
import com.draratro.digitalimaging.alibrary.operation.refresh.EntityRefreshOperation;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;
import com.draratro.digitalimaging.alibrary.signal.collection.ISignalingPagedChunk;
import com.draratro.digitalimaging.alibrary.utils.DatabaseUtils;
import com.draratro.digitalimaging.alibrary.utils.ModificationKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import okhttp3.ResponseBody;

/**
 * A collection version: an ordered list of elements (articles, sub-collections, banners) that the
 * viewer pages through. The elements are CollectionElement rows; they are loaded on demand
 * (loadAtSync) and kept in one paged chunk. The shared resources the collection uses are known by
 * their entity ids.
 */
public abstract class Collection extends ContentElement<CollectionDescriptor> {
    /**
     * RESET: element scroll positions start over each time the collection is opened.
     */
    public enum ReadingPosition {
        RESET,
        KEEP
    }

    /**
     * Where opening the collection lands: its browse page or its first content.
     */
    public enum OpenTo {
        BROWSE_VIEW,
        CONTENT_VIEW
    }

    // ApplicationModule lists this class for static injection, which needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField
    private ReadingPosition _readingPosition = ReadingPosition.KEEP;
    @DatabaseField
    private OpenTo _openTo = OpenTo.BROWSE_VIEW;
    @DatabaseField
    private boolean _horizontalNavigationEnabled;
    @DatabaseField
    private boolean _isSearch;
    @DatabaseField
    private String _nextElementsHref;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> _sharedResourceIds;

    @Inject
    EntitlementHelper _entitlementHelper;
    @Inject
    SettingsService _settingsService;
    @Inject
    DatabaseUtils _databaseUtils;

    private final PagedChunk _leadingChunk = new PagedChunk(this);
    private final CollectionChunks _chunks = new CollectionChunks(_leadingChunk);
    private boolean _elementsLoaded;
    private boolean _elementsUnsaved;
    private List<CollectionElement> _removedElements = new ArrayList<>();
    /** The references of restricted elements the reader may not see, stored so a sign-in flags them. */
    private final List<UnversionedReference<? extends ContentElement<?>>> _hiddenReferences = new ArrayList<>();
    /** The last descriptor applied: its restrictions and visibility hold for further pages too. */
    private CollectionDescriptor _restrictions;

    public ReadingPosition getReadingPosition() {
        return _readingPosition;
    }

    public OpenTo getOpenTo() {
        return _openTo;
    }

    public boolean isHorizontalNavigationEnabled() {
        return _horizontalNavigationEnabled;
    }

    public boolean isSearch() {
        return _isSearch;
    }

    public IChunkList getChunks() {
        return _chunks;
    }

    public ISignalingPagedChunk<CollectionElement> getLeadingChunk() {
        return _leadingChunk;
    }

    @Override
    public void applyDescriptor(EntityDescriptor desc) {
        super.applyDescriptor(desc);
        if (desc instanceof CollectionDescriptor) {
            CollectionDescriptor collection = (CollectionDescriptor) desc;
            _readingPosition = collection.readingPosition == null ? ReadingPosition.KEEP : ReadingPosition.valueOf(collection.readingPosition);
            _openTo = collection.openTo == null ? OpenTo.BROWSE_VIEW : OpenTo.valueOf(collection.openTo);
            _horizontalNavigationEnabled = collection.isHorizontalNavigationEnabled;
            _isSearch = collection.isSearch;
            if (collection.sharedResources != null) {
                setSharedResources(collection.sharedResources);
            }
            if (collection.elements != null) {
                try {
                    setElements(collection.elements, collection, false);
                } catch (SQLException e) {
                    throw new IllegalStateException("Cannot read the elements of " + getId(), e);
                }
            }
        }
    }

    /**
     * The references of the shared resources the collection uses (those stored in full).
     */
    public List<UnversionedReference<SharedResource>> getSharedResources() {
        List<UnversionedReference<SharedResource>> references = new ArrayList<>();
        for (String id : _sharedResourceIds == null ? new ArrayList<String>() : _sharedResourceIds) {
            UnversionedReference<SharedResource> reference = _entityFactory.getUnversionedReference(id);
            if (reference != null && reference.getLatest() != null) {
                references.add(reference);
            }
        }
        return references;
    }

    /**
     * Keeps the shared resources a collection document names; a listed version newer than a
     * reference's latest becomes its latest.
     */
    private void setSharedResources(List<ContentDescriptor> descriptors) {
        ArrayList<String> ids = new ArrayList<>();
        for (ContentDescriptor cd : descriptors) {
            Entity resource = _entityFactory.getOrCreateEntity(cd);
            if (resource instanceof SharedResource) {
                UnversionedReference<SharedResource> reference = _entityFactory.getOrCreateUnversionedReference(cd.entityId, (SharedResource) resource);
                if (!reference.getLatest().isSimilar(cd)) {
                    reference.setLatest((SharedResource) resource);
                }
                ids.add(cd.entityId);
            }
        }
        _sharedResourceIds = ids;
    }

    /**
     * Updates this collection in place from a descriptor, for the operation holding key.
     * elements, when given, replaces the descriptor's own; with persist the collection and its
     * elements are written afterwards.
     */
    public void updateWith(ModificationKey key, ElementsDescriptor elements, CollectionDescriptor desc, boolean persist) throws SQLException {
        applyDescriptor(desc);
        if (elements != null) {
            setElements(elements, desc, false);
        }
        if (persist) {
            persist();
        }
    }

    /**
     * Makes sure the collection is loaded (refreshing a shell and waiting for it) and its elements
     * are in memory, with the target element among the viewable ones. After a sign-in or sign-out
     * flagged restricted collections, it is refreshed too, which checks their visibility again
     * (when that fails, as offline, it keeps its elements).
     */
    public void loadAtSync(LoadAtTarget target) throws Exception {
        if (isShell() || isRestrictedContentFlagged()) {
            EntityRefreshOperation operation = refresh();
            operation.waitForCompletion();
            if (operation.getState() != OperationState.COMPLETED && isShell()) {
                throw new Exception("Failed to load collection " + getName(), operation.getThrowable());
            }
        }
        ensureElementsLoaded();
        if (target != null && target.getFocusEntityName() != null) {
            _leadingChunk.showElement(target.getFocusEntityName());
        }
    }

    @SuppressWarnings("unchecked")
    private boolean isRestrictedContentFlagged() {
        for (UnversionedReference<?> reference : (List<UnversionedReference<?>>) (List<?>) _databaseUtils.getAllUnversionedReferenceCollectionWithHash()) {
            if (reference.shouldTryAutoVisibilityUpdate() || reference.shouldForceAutoUpdate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the collection row and, when they changed, its elements with their references and
     * content.
     */
    @Override
    public void persist() throws SQLException {
        super.persist();
        CollectionElement[] elements;
        List<CollectionElement> removed;
        List<UnversionedReference<? extends ContentElement<?>>> hidden;
        synchronized (this) {
            if (!_elementsUnsaved) {
                return;
            }
            elements = _leadingChunk.getElementsClone();
            hidden = new ArrayList<>(_hiddenReferences);
            removed = _removedElements;
            _removedElements = new ArrayList<>();
            _elementsUnsaved = false;
        }
        for (CollectionElement element : elements) {
            UnversionedReference<? extends ContentElement<?>> reference = element.getUnversionedReference();
            if (reference != null && reference.getCurrent() != null) {
                reference.getCurrent().persist();
                if (reference.getLatest() != reference.getCurrent()) {
                    reference.getLatest().persist();
                }
                reference.persist();
            }
            element.persist();
        }
        for (CollectionElement element : removed) {
            element.delete();
        }
        for (UnversionedReference<? extends ContentElement<?>> reference : hidden) {
            reference.getCurrent().persist();
            reference.persist();
        }
    }

    /**
     * Fetches the next page of the elements from the delivery service, appends and persists it.
     * False when all pages are loaded.
     */
    boolean loadNextElementsPage() throws Exception {
        final String href;
        synchronized (this) {
            ensureElementsLoaded();
            href = _nextElementsHref;
        }
        if (href == null) {
            return false;
        }
        EntitlementHelper.TokenResponse tokenResponse = _entitlementHelper.performMetadataHttpRequest(
                _settingsService.createDeliveryUrl(href), this, VersionedEntityMimeTypes.VIEW_ELEMENTS);
        try (ResponseBody body = tokenResponse.response.body()) {
            if (!tokenResponse.response.isSuccessful()) {
                throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Invalid EDS response. ", null, tokenResponse.requestUrl,
                        tokenResponse.response.code());
            }
            setElements(_entityParser.parseElements(body.byteStream()), null, true);
        }
        persist();
        return true;
    }

    /**
     * Applies a changed shell to a collection known only as a shell, on this thread.
     */
    private static void updateShellInPlace(Collection shell, CollectionDescriptor desc) throws SQLException {
        CollectionShellInPlaceUpdateOperation operation = new CollectionShellInPlaceUpdateOperation(shell, desc);
        try {
            operation.start(MoreExecutors.directExecutor());
        } catch (Operation.DoubleStartException e) {
            throw new IllegalStateException(e);
        }
        if (operation.getState() != OperationState.COMPLETED) {
            throw new SQLException("Cannot update " + shell.getId(), operation.getThrowable());
        }
    }

    private synchronized void ensureElementsLoaded() throws SQLException {
        if (!_elementsLoaded) {
            _leadingChunk.setElements(CollectionElement.queryForCollection(getId()));
            _elementsLoaded = true;
        }
    }

    /**
     * Rebuilds the element list from descriptors, reusing the elements (and so their scroll
     * positions) of entities already listed. Collections the reader may not see are left out, and
     * a listed version newer than a reference's latest becomes its latest; a changed shell of a
     * collection known only as a shell is applied to it in place. Restricted collections keep their
     * hash, and their visibility flags are cleared once checked. With append, the elements (a
     * further page, desc null) are added after the loaded ones.
     */
    private synchronized void setElements(ElementsDescriptor elements, CollectionDescriptor desc, boolean append) throws SQLException {
        ensureElementsLoaded();
        Map<String, CollectionElement> previous = new HashMap<>();
        List<CollectionElement> list = new ArrayList<>();
        for (CollectionElement element : _leadingChunk.getElementsClone()) {
            if (append) {
                list.add(element);
            } else if (element.getUnversionedReference() != null) {
                previous.put(element.getUnversionedReference().getEntityId(), element);
            }
        }
        if (desc != null) {
            _restrictions = desc;
        }
        final CollectionDescriptor restrictions = _restrictions;
        Map<String, Boolean> visibility = restrictions == null || restrictions.contentVisibilityResponse == null ? null : restrictions.contentVisibilityResponse.visibility;
        if (!append) {
            _hiddenReferences.clear();
        }
        for (ContentDescriptor cd : elements.elements) {
            UnversionedReference<ContentElement<?>> known = _entityFactory.getUnversionedReference(cd.entityId);
            Entity entity;
            if (known != null && cd.isShell && cd instanceof CollectionDescriptor && known.getCurrent() instanceof Collection
                    && known.getCurrent().isShell()) {
                entity = known.getCurrent();
                if (!entity.isSame(cd) || !Objects.equals(((Collection) entity).getTitle(), cd.title)) {
                    updateShellInPlace((Collection) entity, (CollectionDescriptor) cd);
                }
            } else {
                entity = _entityFactory.getOrCreateEntity(cd);
            }
            if (!(entity instanceof ContentElement)) {
                continue;
            }
            ContentElement<?> content = (ContentElement<?>) entity;
            UnversionedReference<ContentElement<?>> reference = _entityFactory.<ContentElement<?>>getOrCreateUnversionedReference(cd.entityId, content);
            ContentElement<?> latest = reference.getLatest();
            if (latest == null || (latest != content && !latest.isSimilar(cd))) {
                reference.setLatest(content);
            }
            if (restrictions != null && restrictions.restrictedCollectionMap != null && restrictions.restrictedCollectionMap.containsKey(cd.name)) {
                reference.setHash(restrictions.restrictedCollectionMap.get(cd.name));
                if (visibility != null) {
                    reference.setTryAutoVisibilityUpdate(false);
                    reference.setForceAutoUpdate(false);
                }
            }
            if (visibility != null && Boolean.FALSE.equals(visibility.get(cd.name))) {
                _hiddenReferences.add(reference);
                continue;
            }
            CollectionElement element = previous.remove(cd.entityId);
            if (element == null) {
                element = new CollectionElement(this, reference);
            }
            element.setIndex(list.size());
            list.add(element);
        }
        _removedElements.addAll(previous.values());
        _nextElementsHref = elements.next == null ? null : elements.next.href;
        _elementsUnsaved = true;
        _leadingChunk.setElements(list);
    }
}
