/*
 * A Dagger binding that builds PinCollectionDialogFragment and fills its three injected fields:
 * pin manager, background executor and database utilities. attach() looks up the bindings by type
 * name, and getDependencies() lists them as member dependencies. injectMembers() copies their
 * instances into the fragment. attach() has to run first, or injectMembers() reads null bindings.
 */
package com.draratro.digitalimaging.alibrary.collectionview.pinning;

import com.draratro.digitalimaging.alibrary.utils.DatabaseUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injector for the members of PinCollectionDialogFragment.
 */
public final class PinCollectionDialogFragment$$InjectAdapter extends Binding<PinCollectionDialogFragment> implements MembersInjector<PinCollectionDialogFragment>, Provider<PinCollectionDialogFragment> {
    private Binding<PinManager> _pinManager;
    private Binding<BackgroundExecutor> _executor;
    private Binding<DatabaseUtils> _databaseUtils;

    public PinCollectionDialogFragment$$InjectAdapter() {
        // The "members/" key lets an existing fragment be filled through injectMembers(), and
        // false means each get() returns a new fragment.
        super("com.draratro.digitalimaging.alibrary.collectionview.pinning.PinCollectionDialogFragment", "members/com.draratro.digitalimaging.alibrary.collectionview.pinning.PinCollectionDialogFragment", false, PinCollectionDialogFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        // Keys are fully qualified type names, and PinManager is found under its name in the same
        // package.
        _pinManager = (Binding<PinManager>) linker.requestBinding("com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager", PinCollectionDialogFragment.class, getClass().getClassLoader());
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor", PinCollectionDialogFragment.class, getClass().getClassLoader());
        _databaseUtils = (Binding<DatabaseUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.DatabaseUtils", PinCollectionDialogFragment.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // These are field dependencies only, so getBindings stays empty.
        injectMembersBindings.add(_pinManager);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_databaseUtils);
    }

    @Override
    public PinCollectionDialogFragment get() {
        // get() first builds the fragment with its no-argument constructor and then fills its
        // fields.
        PinCollectionDialogFragment result = new PinCollectionDialogFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PinCollectionDialogFragment object) {
        // Each assignment writes one package-visible @Inject field of the fragment.
        object._pinManager = _pinManager.get();
        object._executor = _executor.get();
        object._databaseUtils = _databaseUtils.get();
    }

}
