package com.draratro.digitalimaging.alibrary.collectionview;

import com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionScrollPositionManager;
import com.draratro.digitalimaging.alibrary.collectionview.controller.HudViewController;
import com.draratro.digitalimaging.alibrary.collectionview.controller.NavigationController;
import com.draratro.digitalimaging.alibrary.collectionview.controller.ViewControllerFactory;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.operation.download.ApplicationDownloadManager;

/**
 * Everything the controllers of one collection fragment share: the shown collection element and
 * its (loaded) collection, the scroll position, the navigation controller, the publication and
 * the activity.
 */
public class CollectionContext {
    private final CollectionActivity _activity;
    private final CollectionElement _collectionElement;
    private final Collection _collection;
    private final UnversionedReference<Publication> _publication;
    private final CollectionElement _resumeBackElement;
    private final ViewControllerFactory _controllerFactory;
    private final CollectionScrollPositionManager _scrollPositionManager;
    private final NavigationController _navigationController;

    public CollectionContext(CollectionActivity activity, HudViewController hudViewController, CollectionElement collectionElement,
                             UnversionedReference<Publication> sourcePublication, CollectionElement resumeBackElement,
                             CollectionFragment fragment, ApplicationDownloadManager applicationDownloadManager,
                             ViewControllerFactory controllerFactory, boolean isDirectOpenTo) {
        _activity = activity;
        _collectionElement = collectionElement;
        _collection = (Collection) collectionElement.getContentElement();
        _publication = sourcePublication;
        _resumeBackElement = resumeBackElement;
        _controllerFactory = controllerFactory;
        // The collection's chunks must already be loaded: the manager reads them here.
        _scrollPositionManager = controllerFactory.createCollectionScrollPositionManager(collectionElement, _collection,
                CollectionScrollPositionManager.ScrollPositionManagerMode.COLLECTION_FRAGMENT, isDirectOpenTo);
        // A collection that opens to its browse view shows its cards first, unless opened directly
        // at an element.
        _navigationController = new NavigationController(this, !isDirectOpenTo && _collection.getOpenTo() == Collection.OpenTo.BROWSE_VIEW);
    }

    public CollectionActivity getActivity() {
        return _activity;
    }

    public ViewControllerFactory getControllerFactory() {
        return _controllerFactory;
    }

    public CollectionElement getCollectionElement() {
        return _collectionElement;
    }

    public Collection getCollection() {
        return _collection;
    }

    /**
     * The publication's top-level collection, whose elements are the drawer items.
     */
    public Collection getDrawerCollection() {
        Publication publication = _publication != null ? _publication.getCurrent() : null;
        if (publication == null || publication.getTopLevelContent() == null) {
            return _collection;
        }
        return (Collection) publication.getTopLevelContent().getContentElement();
    }

    /** The element to return to when leaving this collection, or null. */
    public CollectionElement getResumeBackElement() {
        return _resumeBackElement;
    }

    public UnversionedReference<Publication> getPublication() {
        return _publication;
    }

    public CollectionScrollPositionManager getScrollPositionManager() {
        return _scrollPositionManager;
    }

    public NavigationController getNavigationController() {
        return _navigationController;
    }

    public CollectionElement getCollectionElementInFocus() {
        return _scrollPositionManager.getScrollPosition().getFocusElement();
    }

    /** Releases the scroll position manager's subscriptions. */
    public void destroy() {
        _scrollPositionManager.onDestroy();
    }
}
