/*
 * Extends the entity update check for publications, so that the top-level collection is brought up
 * to date before a new publication version is created. processDependencies reads the top-level
 * collection descriptor from the new publication descriptor and gets or creates the filtered
 * collection and its unversioned reference. When the current publication has no top-level content,
 * or points at a different collection, it blocks until that collection refreshes or updates. A
 * descriptor without a top-level collection throws, which aborts the whole update in doWork.
 */
package com.draratro.digitalimaging.alibrary.operation.update;

import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.model.vo.CollectionDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.PublicationDescriptor;

public class PublicationUpdateCheckOperation extends EntityUpdateCheckOperation {
	private UnversionedReference<Publication> _publication;

	public PublicationUpdateCheckOperation(UnversionedReference<Publication> reference) {
		super(reference);
		// Keeps the reference with its Publication type, because the superclass is extended raw
		// and its own field is private.
		_publication = reference;
	}

	@Override
	protected void processDependencies(EntityDescriptor newDesc) throws Throwable {
		PublicationDescriptor desc = (PublicationDescriptor) newDesc;
		// Always keep an updated version of the top level collection
		CollectionDescriptor topLevelContentDescriptor = Publication.getTopLevelContentDescriptor(desc);
		if (topLevelContentDescriptor != null) {
			Collection topLevelCollection = _entityFactory.getOrCreateFilteredCollection(topLevelContentDescriptor);
			UnversionedReference<Collection> reference = _entityFactory.getOrCreateUnversionedReference(topLevelContentDescriptor.entityId, topLevelCollection);
			// Acts only when the new version points at a different top-level collection than the
			// current one, or the current one (a shell) has none yet.
			if (_publication.getCurrent().getTopLevelContent() == null
					|| !_publication.getCurrent().getTopLevelContent().getContentElement().getEntityId().equals(topLevelCollection.getEntityId())) {
				// A shell collection gets a full refresh, while any other collection gets an
				// update check on its reference. In both cases this thread waits for completion
				// before the publication entity is created.
				if (reference.getCurrent().isShell()) {
					reference.getCurrent().refresh().waitForCompletion();
				} else {
					reference.checkForUpdate(true, false).waitForCompletion();
				}
			}
		} else {
			throw new Exception("No top level collection in the publication descriptor");
		}
	}
}
