/*
 * Builds operations from model objects and never starts them. Sign-in and sign-out are the only
 * builds that attach an owner through the package-private setOwner, so when they start they
 * register with it and report back when they finish. Update checks pick a subclass by the runtime
 * type of the referenced entity's current value. The other builds pass their arguments straight to
 * a constructor and attach no owner.
 */
package com.draratro.digitalimaging.alibrary.operation;

import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.SharedResource;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionArticlesOperation;
import com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionBrowsePageOperation;
import com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionDynamicBannersOperationList;
import com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionOperationList;
import com.draratro.digitalimaging.alibrary.operation.refresh.EntityRefreshOperation;
import com.draratro.digitalimaging.alibrary.operation.update.CollectionUpdateCheckOperation;
import com.draratro.digitalimaging.alibrary.operation.update.EntityUpdateCheckOperation;
import com.draratro.digitalimaging.alibrary.operation.update.PublicationUpdateCheckOperation;
import com.draratro.digitalimaging.alibrary.operation.update.SharedResourceUpdateCheckOperation;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Builds operations, attaching the owner of state-changing ones. It never starts them: callers
 * do, and members are injected on start.
 */
@Singleton
public class OperationFactory {

    @Inject
    public OperationFactory() {
    }

    public SignInOperation createSignIn(final OperationOwner owner, final String username, final String password) {
        final SignInOperation operation = new SignInOperation(username, password);
        // The owner is attached before the operation is returned because start reads it; a null
        // owner means start registers with nothing.
        operation.setOwner(owner);
        return operation;
    }

    public SignOutOperation createSignOut(final OperationOwner owner) {
        final SignOutOperation operation = new SignOutOperation();
        // The owner must be set here, before the caller starts the operation, for the same reason
        // as sign-in.
        operation.setOwner(owner);
        return operation;
    }

    public RefreshOffersOperation createRefreshOffersOperation(final ContentElement<?> element) {
        // No owner is attached, so this operation never registers with one when it starts.
        return new RefreshOffersOperation(element);
    }

    /**
     * A publication reference gets the check that also updates the top-level collection.
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityUpdateCheckOperation<T> createEntityUpdateCheckOperation(final UnversionedReference<T> reference) {
        // Publication is tested before Collection. A null current fails both instanceof tests and
        // falls through to the plain entity check.
        if (reference.getCurrent() instanceof Publication) {
            // The double cast through a wildcard is needed because Java cannot cast
            // UnversionedReference<T> directly to UnversionedReference<Publication>; it is
            // unchecked and relies on the instanceof test above.
            return new PublicationUpdateCheckOperation((UnversionedReference<Publication>) (UnversionedReference<?>) reference);
        }
        if (reference.getCurrent() instanceof Collection) {
            // The reference is widened to a Collection reference in the same way, and the result
            // is cast back to the caller's EntityUpdateCheckOperation<T>.
            return (EntityUpdateCheckOperation<T>) (EntityUpdateCheckOperation<?>)
                    new CollectionUpdateCheckOperation((UnversionedReference<Collection>) (UnversionedReference<?>) reference);
        }
        // Used for every other entity type, with T inferred from the reference.
        return new EntityUpdateCheckOperation<>(reference);
    }

    public EntityRefreshOperation createEntityRefreshOperation(final Entity entity) {
        return new EntityRefreshOperation(entity);
    }

    public SharedResourceUpdateCheckOperation createSharedResourceUpdateCheckOperation(final UnversionedReference<SharedResource> reference,
                                                                                       final Collection parentCollection) {
        // parentCollection is passed along as given.
        return new SharedResourceUpdateCheckOperation(reference, parentCollection);
    }

    public PinCollectionOperationList createPinCollectionOperationList(final CollectionElement collectionElement, final FilteredCollection collection) {
        // Both the element and the filtered collection go to the operation list unchanged.
        return new PinCollectionOperationList(collectionElement, collection);
    }

    /**
     * The listener receives the progress of each card image download.
     */
    public PinCollectionBrowsePageOperation createPinCollectionBrowsePageOperation(final FilteredCollection collection,
                                                                                   final FileListDownloadOperation.DownloadTaskProgressListener listener) {
        // The listener may be null if the operation accepts it; it is forwarded as given.
        return new PinCollectionBrowsePageOperation(collection, listener);
    }

    public PinCollectionDynamicBannersOperationList createPinCollectionDynamicBannersOperationList(final FilteredCollection collection) {
        // Takes only the filtered collection; no owner is attached.
        return new PinCollectionDynamicBannersOperationList(collection);
    }

    /**
     * collectionElement is where the collection is shown; the articles are the collection's own.
     */
    public PinCollectionArticlesOperation createPinCollectionArticlesOperation(final CollectionElement collectionElement,
                                                                               final FilteredCollection collection) {
        return new PinCollectionArticlesOperation(collection);
    }
}
