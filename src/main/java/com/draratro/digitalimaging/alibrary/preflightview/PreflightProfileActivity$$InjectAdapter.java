/*
 * Wires PreflightProfileActivity into the Dagger object graph. attach looks up bindings for
 * DeviceUtils, PinManager and the DpsActivity member injector, and getDependencies reports them to
 * the linker. injectMembers copies the resolved instances into the activity's fields, then hands
 * the same object to the DpsActivity injector. attach must run before get or injectMembers,
 * because the binding fields stay null until then.
 */
package com.draratro.digitalimaging.alibrary.preflightview;

import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.DpsActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PreflightProfileActivity$$InjectAdapter extends Binding<PreflightProfileActivity>  implements MembersInjector<PreflightProfileActivity>, Provider<PreflightProfileActivity> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<PinManager> _pinManager;
  private Binding<DpsActivity> supertype;

  public PreflightProfileActivity$$InjectAdapter() {
    // The first key lets the graph provide whole activities through get, while the "members/" key
    // is used for field injection only. The value false means the binding is not a singleton, so
    // each get builds a new instance.
    super("com.draratro.digitalimaging.alibrary.preflightview.PreflightProfileActivity", "members/com.draratro.digitalimaging.alibrary.preflightview.PreflightProfileActivity", false, PreflightProfileActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.DeviceUtils", PreflightProfileActivity.class, getClass().getClassLoader());
    _pinManager = (Binding<PinManager>) linker.requestBinding("com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager", PreflightProfileActivity.class, getClass().getClassLoader());
    supertype = (Binding<DpsActivity>) linker.requestBinding("members/com.draratro.digitalimaging.alibrary.utils.DpsActivity", PreflightProfileActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_pinManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PreflightProfileActivity get() {
    PreflightProfileActivity result = new PreflightProfileActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PreflightProfileActivity object) {
    object._deviceUtils = _deviceUtils.get();
    object._pinManager = _pinManager.get();
    // Superclass fields are filled after this class's own, through the DpsActivity members binding
    // requested in attach.
    supertype.injectMembers(object);
  }

}
