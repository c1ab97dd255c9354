/*
 * Holds what is needed to build a shared-resource update check later. The constructor stores the
 * reference, the parent collection and the factory, and create asks the factory for a new
 * operation on each call. The entity id is read once, up front, so logging needs no call on the
 * reference.
 */
package com.draratro.digitalimaging.alibrary.operation.update;

import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.SharedResource;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationCreator;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;

public class SharedResourceUpdateCheckOperationCreator implements OperationCreator {
	private final UnversionedReference<SharedResource> _reference;
	private final Collection _parentCollection;
	private final String _sharedResourceId;
	private final OperationFactory _operationFactory;

	public SharedResourceUpdateCheckOperationCreator(UnversionedReference<SharedResource> reference, Collection parentCollection, OperationFactory operationFactory) {
		_reference = reference;
		_parentCollection = parentCollection;
		// The reference must be non-null, since its id is read right away.
		_sharedResourceId = _reference.getEntityId();
		_operationFactory = operationFactory;
	}
	@Override
	public Operation create() {
		// Returns a new operation from the factory on each call, built with the same reference and
		// parent collection.
		return _operationFactory.createSharedResourceUpdateCheckOperation(_reference, _parentCollection);
	}

	@Override
	public String getStringForLogging() {
		return _sharedResourceId;
	}
}
