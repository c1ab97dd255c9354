package com.draratro.digitalimaging.alibrary.operation.update;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.model.vo.CollectionDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.operation.helpers.CollectionDependencyHelper;

import javax.inject.Inject;

/**
 * Collection update check: a new collection version gets its elements, layout and restricted
 * content visibility through the CollectionDependencyHelper before it is created; the
 * publication's top-level collection also gets its first viewable element loaded.
 */
public class CollectionUpdateCheckOperation extends EntityUpdateCheckOperation<Collection> {
    @Inject
    CollectionDependencyHelper _collectionDependencyHelper;

    private final UnversionedReference<Collection> _collection;

    public CollectionUpdateCheckOperation(UnversionedReference<Collection> reference) {
        super(reference);
        _collection = reference;
    }

    @Override
    protected void processDependencies(EntityDescriptor newDesc) throws Throwable {
        UnversionedReference<Publication> publication = MainApplication.getPublication();
        boolean isTopLevel = publication != null && publication.getCurrent().getTopLevelContent() != null
                && newDesc.entityId.equals(publication.getCurrent().getTopLevelContent().getContentElement().getEntityId());
        _collectionDependencyHelper.updateDependencies((CollectionDescriptor) newDesc, _collection.getCurrent(), isTopLevel, true);
    }
}
