/*
 * Fills the injected members of a SignInOperation for a Dagger 1 object graph. attach resolves the
 * AuthenticationProvider binding and the Operation members binding, getDependencies reports both,
 * and injectMembers assigns the provider and then delegates to the superclass binding. The null
 * provide key means the graph never constructs a SignInOperation, because the username and
 * password come from its constructor, and only injects one that already exists.
 */
package com.draratro.digitalimaging.alibrary.operation;

import com.draratro.digitalimaging.alibrary.auth.AuthenticationProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} for {@link SignInOperation}.
 */
public final class SignInOperation$$InjectAdapter extends Binding<SignInOperation> implements MembersInjector<SignInOperation> {
     private Binding<AuthenticationProvider> _authenticationProvider;
     private Binding<Operation> supertype;

    public SignInOperation$$InjectAdapter() {
        super(null, "members/com.draratro.digitalimaging.alibrary.operation.SignInOperation", false, SignInOperation.class);
    }

    /** {@inheritDoc} */
    @Override
    public void attach(Linker linker) {
        _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("com.draratro.digitalimaging.alibrary.auth.AuthenticationProvider", SignInOperation.class, getClass().getClassLoader());
        supertype = (Binding<Operation>) linker.requestBinding("members/com.draratro.digitalimaging.alibrary.operation.Operation", SignInOperation.class, getClass().getClassLoader(), false, true);
    }

    /** {@inheritDoc} */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_authenticationProvider);
        injectMembersBindings.add(supertype);
    }

    /** {@inheritDoc} */
    @Override
    public void injectMembers(SignInOperation object) {
        // The provider is assigned first, then the Operation members are injected on the same
        // object.
        object._authenticationProvider = _authenticationProvider.get();
        supertype.injectMembers(object);
    }

}
