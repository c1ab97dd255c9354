/*
 * Injects the four service fields of DpsDownloadRunnable through a dependency injection library's
 * member-injection contract. attach resolves one binding per field type through the linker,
 * getDependencies reports them as member-injection dependencies so the graph can be checked, and
 * injectMembers copies each binding's instance into the runnable. attach must run before
 * injectMembers, otherwise the binding fields are still null.
 */
package com.draratro.digitalimaging.alibrary.downloadmanager;

import com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper;
import com.draratro.digitalimaging.alibrary.logging.LoggingService;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Members injector for DpsDownloadRunnable
 *
 */
public final class DpsDownloadRunnable$$InjectAdapter extends Binding<DpsDownloadRunnable>
        implements MembersInjector<DpsDownloadRunnable> {
    private Binding<HttpUtils> _httpUtils;
    private Binding<LoggingService> _loggingService;
    private Binding<FileUtils> _fileUtils;
    private Binding<EntitlementHelper> _entitlementHelper;

    /**
     * Only a members key is given, with no provide key, so this binding injects an existing
     * instance and never constructs one; false marks it as not a singleton.
     */
    public DpsDownloadRunnable$$InjectAdapter() {
        super(null, "members/com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadRunnable", false, DpsDownloadRunnable.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Keys are the fully qualified type names, and DpsDownloadRunnable is passed as the
        // requester so a missing binding can be traced to it.
        _httpUtils = (Binding<HttpUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.HttpUtils", DpsDownloadRunnable.class, getClass().getClassLoader());
        _loggingService = (Binding<LoggingService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.logging.LoggingService", DpsDownloadRunnable.class, getClass().getClassLoader());
        _fileUtils = (Binding<FileUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.FileUtils", DpsDownloadRunnable.class, getClass().getClassLoader());
        _entitlementHelper = (Binding<EntitlementHelper>) linker.requestBinding("com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper", DpsDownloadRunnable.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_httpUtils);
        injectMembersBindings.add(_loggingService);
        injectMembersBindings.add(_fileUtils);
        injectMembersBindings.add(_entitlementHelper);
    }

    @Override
    public void injectMembers(DpsDownloadRunnable object) {
        // Writes straight into the runnable's package-visible fields, which is why those fields
        // cannot be private.
        object._httpUtils = _httpUtils.get();
        object._loggingService = _loggingService.get();
        object._fileUtils = _fileUtils.get();
        object._entitlementHelper = _entitlementHelper.get();
    }
}
