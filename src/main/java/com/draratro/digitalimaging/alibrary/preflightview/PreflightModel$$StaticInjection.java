/*
 * Fills PreflightModel's static SignalFactory field from the graph. attach requests the binding
 * and inject, which must come after it, assigns the value to the static field that the model
 * constructor reads.
 */
package com.draratro.digitalimaging.alibrary.preflightview;

import com.draratro.digitalimaging.alibrary.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

/**
 * Generated class for PreflightModel.
 */
public final class PreflightModel$$StaticInjection extends StaticInjection  {
    private Binding<SignalFactory> _signalFactory;

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding(SignalFactory.class.getName(), PreflightModel.class, getClass().getClassLoader());
    }

    @Override
    public void inject()  {
        PreflightModel._signalFactory = _signalFactory.get();
    }
}
