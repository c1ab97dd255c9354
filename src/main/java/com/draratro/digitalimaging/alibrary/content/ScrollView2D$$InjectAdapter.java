/*
 * Injects the three @Inject fields of a ScrollView2D for Dagger's runtime graph. attach resolves
 * the ThreadUtils, DpsGestureDetector and ScrollerFactory bindings, getDependencies reports them,
 * and injectMembers copies one instance from each into the view. No superclass injector is
 * requested, so only these fields are set.
 */
package com.draratro.digitalimaging.alibrary.content;

import com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureDetector;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ScrollerFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ScrollView2D$$InjectAdapter extends Binding<ScrollView2D> implements MembersInjector<ScrollView2D> {
    private Binding<ThreadUtils> _threadUtils;
    private Binding<DpsGestureDetector> _gestureDetector;
    private Binding<ScrollerFactory> _scrollerFactory;

    public ScrollView2D$$InjectAdapter() {
        // A null provide key means the graph cannot create ScrollView2D itself: views must be
        // built with new and then passed to injectMembers. The false flag marks the binding as not
        // a singleton.
        super(null, "members/com.draratro.digitalimaging.alibrary.content.ScrollView2D", false, ScrollView2D.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _threadUtils = (Binding<ThreadUtils>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils", ScrollView2D.class, getClass().getClassLoader());
        _gestureDetector = (Binding<DpsGestureDetector>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureDetector", ScrollView2D.class, getClass().getClassLoader());
        _scrollerFactory = (Binding<ScrollerFactory>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.utils.factories.ScrollerFactory", ScrollView2D.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three are members bindings because none of them is a constructor argument.
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_gestureDetector);
        injectMembersBindings.add(_scrollerFactory);
    }

    @Override
    public void injectMembers(ScrollView2D object) {
        object._threadUtils = _threadUtils.get();
        object._gestureDetector = _gestureDetector.get();
        object._scrollerFactory = _scrollerFactory.get();
    }
}
