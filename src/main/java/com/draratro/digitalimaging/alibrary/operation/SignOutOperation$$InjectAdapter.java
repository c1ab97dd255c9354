/*
 * Creates and injects SignOutOperation instances for a Dagger 1 object graph. Unlike the
 * members-only adapters, this one passes a non-null provide key and implements Provider, so the
 * graph can build the operation itself. get calls the protected no-argument constructor, which is
 * reachable from this package, and then injectMembers sets the AuthenticationProvider and
 * delegates to the Operation members binding. attach must have run first, because get and
 * injectMembers both read the binding fields that it sets.
 */
package com.draratro.digitalimaging.alibrary.operation;

import com.draratro.digitalimaging.alibrary.auth.AuthenticationProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} for {@link SignOutOperation}.
 */
public final class SignOutOperation$$InjectAdapter extends Binding<SignOutOperation> implements MembersInjector<SignOutOperation>, Provider<SignOutOperation> {
     private Binding<AuthenticationProvider> _authenticationProvider;
     private Binding<Operation> supertype;

    public SignOutOperation$$InjectAdapter() {
        super("com.draratro.digitalimaging.alibrary.operation.SignOutOperation", "members/com.draratro.digitalimaging.alibrary.operation.SignOutOperation", false, SignOutOperation.class);
    }

    /** {@inheritDoc} */
    @Override
    public void attach(Linker linker) {
        _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("com.draratro.digitalimaging.alibrary.auth.AuthenticationProvider", SignOutOperation.class, getClass().getClassLoader());
        supertype = (Binding<Operation>) linker.requestBinding("members/com.draratro.digitalimaging.alibrary.operation.Operation", SignOutOperation.class, getClass().getClassLoader(), false, true);
    }

    /** {@inheritDoc} */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_authenticationProvider);
        injectMembersBindings.add(supertype);
    }

    /** {@inheritDoc} */
    @Override
    public SignOutOperation get() {
        SignOutOperation result = new SignOutOperation();
        // Without this step the returned operation would hold a null provider and fail as soon as
        // doWork calls logout.
        injectMembers(result);
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void injectMembers(SignOutOperation object) {
        object._authenticationProvider = _authenticationProvider.get();
        supertype.injectMembers(object);
    }

}
