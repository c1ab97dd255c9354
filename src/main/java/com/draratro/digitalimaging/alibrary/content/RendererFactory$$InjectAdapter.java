/*
 * Builds and injects RendererFactory instances for Dagger's runtime graph. attach resolves five
 * bindings. The executor is a constructor argument, so getDependencies lists it among the get
 * bindings, and the other four go into the members bindings. get constructs the factory with the
 * executor and then calls injectMembers, so the four @Inject fields are set only after the
 * constructor has returned.
 */
package com.draratro.digitalimaging.alibrary.content;

import com.draratro.digitalimaging.alibrary.image.BitmapFactory;
import com.draratro.digitalimaging.alibrary.pdf.PdfManager;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RendererFactory$$InjectAdapter extends Binding<RendererFactory> implements MembersInjector<RendererFactory>, Provider<RendererFactory> {
    private Binding<BackgroundExecutor> _executorBinding;
    private Binding<PdfManager> _pdfManagerBinding;
    private Binding<BitmapFactory> _bitmapFactoryBinding;
    private Binding<ThreadUtils> _threadUtilsBinding;
    private Binding<FileUtils> _fileUtilsBinding;

    public RendererFactory$$InjectAdapter() {
        // The provide key lets the graph create RendererFactory through get. The true flag marks
        // the binding as a singleton, matching the @Singleton on the class.
        super("com.draratro.digitalimaging.alibrary.content.RendererFactory", "members/com.draratro.digitalimaging.alibrary.content.RendererFactory", true, RendererFactory.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _executorBinding = (Binding<BackgroundExecutor>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor", RendererFactory.class, getClass().getClassLoader());
        _pdfManagerBinding = (Binding<PdfManager>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.pdf.PdfManager", RendererFactory.class, getClass().getClassLoader());
        _bitmapFactoryBinding = (Binding<BitmapFactory>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.image.BitmapFactory", RendererFactory.class, getClass().getClassLoader());
        _threadUtilsBinding = (Binding<ThreadUtils>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils", RendererFactory.class, getClass().getClassLoader());
        _fileUtilsBinding = (Binding<FileUtils>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.utils.FileUtils", RendererFactory.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Keeping the sets apart tells the linker which binding is needed to construct the object
        // and which are only needed to fill its fields.
        getBindings.add(_executorBinding);
        injectMembersBindings.add(_pdfManagerBinding);
        injectMembersBindings.add(_bitmapFactoryBinding);
        injectMembersBindings.add(_threadUtilsBinding);
        injectMembersBindings.add(_fileUtilsBinding);
    }

    @Override
    public RendererFactory get() {
        RendererFactory result = new RendererFactory(_executorBinding.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(RendererFactory rendererFactory) {
        // The fields are assigned directly, so they must stay visible to this package. Making any
        // of them private in RendererFactory would stop this adapter from compiling.
        rendererFactory._pdfManager = _pdfManagerBinding.get();
        rendererFactory._bitmapFactory = _bitmapFactoryBinding.get();
        rendererFactory._threadUtils = _threadUtilsBinding.get();
        rendererFactory._fileUtils = _fileUtilsBinding.get();
    }
}
