/*
 * Injects the @Inject fields of a PdfAssetView for Dagger's runtime graph. attach resolves a
 * PreferencesService binding and the members injector of the AssetView superclass. injectMembers
 * sets the view's own field and then hands the same object to the superclass injector, so
 * inherited fields are filled too. The null provide key means this adapter only injects views that
 * were built with new.
 */
package com.draratro.digitalimaging.alibrary.content;

import com.draratro.digitalimaging.alibrary.utils.PreferencesService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PdfAssetView$$InjectAdapter extends Binding<PdfAssetView> implements MembersInjector<PdfAssetView> {
    private Binding<PreferencesService> _preferencesService;
    private Binding<AssetView> _assetViewBinding;

    public PdfAssetView$$InjectAdapter() {
        super(null, "members/com.draratro.digitalimaging.alibrary.content.PdfAssetView", false, PdfAssetView.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _preferencesService = (Binding<PreferencesService>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.utils.PreferencesService", PdfAssetView.class, getClass().getClassLoader());
        // The trailing false, true flags ask for AssetView's members injector without requiring it
        // to declare injections, and treat it as a library binding.
        _assetViewBinding = (Binding<AssetView>)linker.requestBinding(
                "members/com.draratro.digitalimaging.alibrary.content.AssetView", PdfAssetView.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_preferencesService);
        injectMembersBindings.add(_assetViewBinding);
    }

    @Override
    public void injectMembers(PdfAssetView object) {
        object._preferencesService = _preferencesService.get();
        _assetViewBinding.injectMembers(object);
    }
}
