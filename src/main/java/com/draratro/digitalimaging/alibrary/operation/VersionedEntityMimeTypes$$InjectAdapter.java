/*
 * Supplies VersionedEntityMimeTypes to a Dagger 1 graph as a singleton binding, which matches the
 * @Singleton on the class.
 */
package com.draratro.digitalimaging.alibrary.operation;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@link Binding} for {@link VersionedEntityMimeTypes}.
 */
public final class VersionedEntityMimeTypes$$InjectAdapter extends Binding<VersionedEntityMimeTypes> implements Provider<VersionedEntityMimeTypes> {

    public VersionedEntityMimeTypes$$InjectAdapter() {
        super("com.draratro.digitalimaging.alibrary.operation.VersionedEntityMimeTypes", "members/com.draratro.digitalimaging.alibrary.operation.VersionedEntityMimeTypes", true, VersionedEntityMimeTypes.class);
    }

    /** {@inheritDoc} */
    @Override
    public VersionedEntityMimeTypes get() {
        // No members are injected because the class declares no @Inject fields, so this adapter
        // needs no attach or injectMembers.
        VersionedEntityMimeTypes result = new VersionedEntityMimeTypes();
        return result;
    }

}
