/*
 * Fills the injected members of a RefreshOffersOperation for a Dagger 1 object graph. attach looks
 * up the EntitlementService binding and the Operation members binding, getDependencies reports
 * both as members dependencies, and injectMembers uses them. The provide key passed to the
 * superclass is null, so the graph can only inject an instance created elsewhere, never construct
 * one. attach must run before injectMembers, because both binding fields start out null.
 */
package com.draratro.digitalimaging.alibrary.operation;

import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} for {@link RefreshOffersOperation}.
 */
public final class RefreshOffersOperation$$InjectAdapter extends Binding<RefreshOffersOperation> implements MembersInjector<RefreshOffersOperation> {
     private Binding<EntitlementService> _entitlementService;
     private Binding<Operation> supertype;

    public RefreshOffersOperation$$InjectAdapter() {
        super(null, "members/com.draratro.digitalimaging.alibrary.operation.RefreshOffersOperation", false, RefreshOffersOperation.class);
    }

    /** {@inheritDoc} */
    @Override
    public void attach(Linker linker) {
        _entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.entitlement.EntitlementService", RefreshOffersOperation.class, getClass().getClassLoader());
        // Asks for the members binding of Operation with the flags false and true, so the
        // superclass is linked even when it has no injections of its own.
        supertype = (Binding<Operation>) linker.requestBinding("members/com.draratro.digitalimaging.alibrary.operation.Operation", RefreshOffersOperation.class, getClass().getClassLoader(), false, true);
    }

    /** {@inheritDoc} */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_entitlementService);
        injectMembersBindings.add(supertype);
    }

    /** {@inheritDoc} */
    @Override
    public void injectMembers(RefreshOffersOperation object) {
        object._entitlementService = _entitlementService.get();
        // Runs after the subclass field is set, so the inherited Operation members are filled on
        // the same object.
        supertype.injectMembers(object);
    }

}
