/*
 * Dagger binding that provides AuthProgressDialogFactory by calling its no-argument constructor.
 * The factory has no dependencies, so the binding needs no attach or injection step.
 */
package com.draratro.digitalimaging.alibrary.auth;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AuthProgressDialogFactory$$InjectAdapter extends Binding<AuthProgressDialogFactory>
        implements Provider<AuthProgressDialogFactory> {

    public AuthProgressDialogFactory$$InjectAdapter() {
        // The third argument, true, marks the binding as a singleton, matching the class
        // annotation, so the graph reuses one factory.
        super("com.draratro.digitalimaging.alibrary.auth.AuthProgressDialogFactory",
                "members/com.draratro.digitalimaging.alibrary.auth.AuthProgressDialogFactory", true,
                com.draratro.digitalimaging.alibrary.auth.AuthProgressDialogFactory.class);
    }

    @Override
    public com.draratro.digitalimaging.alibrary.auth.AuthProgressDialogFactory get() {
        AuthProgressDialogFactory result = new AuthProgressDialogFactory();
        return result;
    }

}
