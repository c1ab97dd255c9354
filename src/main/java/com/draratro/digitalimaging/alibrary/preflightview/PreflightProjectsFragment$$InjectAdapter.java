/*
 * Lets the Dagger graph create and fill PreflightProjectsFragment instances. attach requests the
 * ThreadUtils and PreflightModel bindings, and getDependencies reports both to the linker.
 * injectMembers assigns one instance of each to the fragment. get builds a fragment with its
 * no-argument constructor and injects it straight away.
 */
package com.draratro.digitalimaging.alibrary.preflightview;

import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PreflightProjectsFragment$$InjectAdapter extends Binding<PreflightProjectsFragment>  implements MembersInjector<PreflightProjectsFragment>, Provider<PreflightProjectsFragment> {
  private Binding<ThreadUtils> _threadUtils;
  private Binding<PreflightModel> _preflightModel;

  public PreflightProjectsFragment$$InjectAdapter() {
    // Both a provide key and a members key are registered, so the fragment can be requested whole
    // or an existing instance can be filled; false means the binding is not a singleton.
    super("com.draratro.digitalimaging.alibrary.preflightview.PreflightProjectsFragment", "members/com.draratro.digitalimaging.alibrary.preflightview.PreflightProjectsFragment", false, PreflightProjectsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils", PreflightProjectsFragment.class, getClass().getClassLoader());
    _preflightModel = (Binding<PreflightModel>) linker.requestBinding("com.draratro.digitalimaging.alibrary.preflightview.PreflightModel", PreflightProjectsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_preflightModel);
  }

  @Override
  public PreflightProjectsFragment get() {
    PreflightProjectsFragment result = new PreflightProjectsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PreflightProjectsFragment object) {
    object._threadUtils = _threadUtils.get();
    object._preflightModel = _preflightModel.get();
  }

}
