/*
 * Fills the injected members of a CollectionElementsDownloadOperationBucket for a Dagger 1 object
 * graph. attach resolves the OperationFactory binding and the OperationBucket members binding,
 * getDependencies reports both as members dependencies, and injectMembers sets the factory and
 * then delegates to the superclass binding. The null provide key means the graph only injects
 * buckets built elsewhere with their collection arguments. attach has to run before injectMembers,
 * because both binding fields start out null.
 */
package com.draratro.digitalimaging.alibrary.operation.collection;

import com.draratro.digitalimaging.alibrary.operation.OperationBucket;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} for {@link CollectionElementsDownloadOperationBucket}.
 */
public final class CollectionElementsDownloadOperationBucket$$InjectAdapter extends Binding<CollectionElementsDownloadOperationBucket> implements MembersInjector<CollectionElementsDownloadOperationBucket> {
     private Binding<OperationFactory> _operationFactory;
     private Binding<OperationBucket> supertype;

    public CollectionElementsDownloadOperationBucket$$InjectAdapter() {
        super(null, "members/com.draratro.digitalimaging.alibrary.operation.collection.CollectionElementsDownloadOperationBucket", false, CollectionElementsDownloadOperationBucket.class);
    }

    /** {@inheritDoc} */
    @Override
    public void attach(Linker linker) {
        _operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.operation.OperationFactory", CollectionElementsDownloadOperationBucket.class, getClass().getClassLoader());
        // Requested with the flags false and true, so OperationBucket links even if it declares no
        // injections of its own.
        supertype = (Binding<OperationBucket>) linker.requestBinding("members/com.draratro.digitalimaging.alibrary.operation.OperationBucket", CollectionElementsDownloadOperationBucket.class, getClass().getClassLoader(), false, true);
    }

    /** {@inheritDoc} */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_operationFactory);
        injectMembersBindings.add(supertype);
    }

    /** {@inheritDoc} */
    @Override
    public void injectMembers(CollectionElementsDownloadOperationBucket object) {
        object._operationFactory = _operationFactory.get();
        // The factory is set before the OperationBucket members are injected on the same instance.
        supertype.injectMembers(object);
    }

}
