/*
 * Creates and fills MemoryManager objects for the Dagger dependency graph. attach looks up five
 * dependency bindings by key through the linker, getDependencies reports them, and get builds an
 * instance and then sets its fields. attach must run before get or injectMembers, because the
 * binding fields stay null until it does. SignalFactory goes to the constructor, and the other
 * four dependencies are written into fields afterwards.
 */
package com.draratro.digitalimaging.alibrary.content;

import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.BitmapUtils;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.draratro.digitalimaging.alibrary.content.MemoryManager} that supports constructor injection
 * and injecting members.
 */

public final class MemoryManager$$InjectAdapter extends Binding<MemoryManager> implements MembersInjector<MemoryManager>, Provider<MemoryManager> {
    /**
     * The only binding passed to the MemoryManager constructor; the four below are for fields.
     */
    private Binding<SignalFactory> signalFactoryBinding;
    private Binding<DeviceUtils> deviceUtilsBinding;
    private Binding<ThreadUtils> threadUtilsBinding;
    private Binding<BitmapUtils> bitmapUtilsBinding;
    private Binding<PreferencesService> preferencesServiceBinding;

    public MemoryManager$$InjectAdapter() {
        // The true flag marks the binding as a singleton, matching MemoryManager's @Singleton
        // annotation, so the graph keeps one shared instance.
        super("com.draratro.digitalimaging.alibrary.content.MemoryManager", "members/com.draratro.digitalimaging.alibrary.content.MemoryManager", true, MemoryManager.class);
    }

    /**
     * Used internally to link bindings/provider together.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each key is the dependency's fully qualified class name, and MemoryManager.class is
        // given as the type that requests it.
        signalFactoryBinding = (Binding<SignalFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.signal.SignalFactory", MemoryManager.class, getClass().getClassLoader());
        deviceUtilsBinding = (Binding<DeviceUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.DeviceUtils", MemoryManager.class, getClass().getClassLoader());
        threadUtilsBinding = (Binding<ThreadUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils", MemoryManager.class, getClass().getClassLoader());
        bitmapUtilsBinding = (Binding<BitmapUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.BitmapUtils", MemoryManager.class, getClass().getClassLoader());
        preferencesServiceBinding = (Binding<PreferencesService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.PreferencesService", MemoryManager.class, getClass().getClassLoader());
    }

    /**
     * Used internally to collect dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The constructor dependency goes into getBindings and the field dependencies into
        // injectMembersBindings, mirroring how get and injectMembers use them.
        getBindings.add(signalFactoryBinding);
        injectMembersBindings.add(deviceUtilsBinding);
        injectMembersBindings.add(threadUtilsBinding);
        injectMembersBindings.add(bitmapUtilsBinding);
        injectMembersBindings.add(preferencesServiceBinding);
    }

    /**
     * Returns a new instance with its members injected.
     */
    @Override
    public MemoryManager get() {
        // MemoryManager's constructor calls the application graph's inject on itself and reads
        // _deviceUtils there, so its fields are already set before the injectMembers call below
        // assigns them again.
        MemoryManager result = new MemoryManager(signalFactoryBinding.get());
        injectMembers(result);
        return result;
    }

    /**
     * Injects the {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(MemoryManager object) {
        // Direct assignment works because these fields are package-private and this adapter is in
        // the same package.
        object._deviceUtils = deviceUtilsBinding.get();
        object._threadUtils = threadUtilsBinding.get();
        object._bitmapUtils = bitmapUtilsBinding.get();
        object._preferencesService = preferencesServiceBinding.get();
    }

}
