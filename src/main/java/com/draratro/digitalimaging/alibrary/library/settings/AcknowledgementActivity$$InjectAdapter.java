package com.draratro.digitalimaging.alibrary.library.settings;

import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.DpsActivity;
import com.draratro.digitalimaging.alibrary.utils.FontUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link AcknowledgementActivity
 * AcknowledgementActivity}.
 */
public final class AcknowledgementActivity$$InjectAdapter extends Binding<AcknowledgementActivity> implements MembersInjector<AcknowledgementActivity>, Provider<AcknowledgementActivity> {
  private Binding<ChromeCustomization> _chromeCustomization;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<FontUtils> _fontUtils;
  private Binding<DpsActivity> supertype;

  /**
   * Creates a new binding to {@link AcknowledgementActivity}.
   */
  public AcknowledgementActivity$$InjectAdapter() {
    // The first key provides instances and the "members/" key injects fields; false marks the
    // binding as not a singleton.
    super("com.draratro.digitalimaging.alibrary.library.settings.AcknowledgementActivity", "members/com.draratro.digitalimaging.alibrary.library.settings.AcknowledgementActivity", false, AcknowledgementActivity.class);
  }

  /**
   * Invoked by a {@link dagger.internal.Linker} to resolve all injected
   * dependencies and dependents of this binding.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.DeviceUtils", AcknowledgementActivity.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization", AcknowledgementActivity.class, getClass().getClassLoader());
    _fontUtils = (Binding<FontUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.FontUtils", AcknowledgementActivity.class, getClass().getClassLoader());
    // DpsActivity is requested by its members key, so its own fields are injected too; the last
    // two flags allow it to have no injections and mark it as a library binding.
    supertype = (Binding<DpsActivity>) linker.requestBinding("members/com.draratro.digitalimaging.alibrary.utils.DpsActivity", AcknowledgementActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Invoked by a {@link dagger.internal.Linker} to resolve all of the
   * dependencies of this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go to the members set and none to getBindings, since the constructor takes no
    // injected parameters.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_chromeCustomization);
    injectMembersBindings.add(_fontUtils);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-constructed instance of {@code AcknowledgementActivity}.
   */
  @Override
  public AcknowledgementActivity get() {
    // The constructor already injects from the application graph, so the fields are assigned twice
    // here.
    AcknowledgementActivity result = new AcknowledgementActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance of
   * {@code AcknowledgementActivity}.
   */
  @Override
  public void injectMembers(AcknowledgementActivity object) {
    object._deviceUtils = _deviceUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
    object._fontUtils = _fontUtils.get();
    // This class's fields are set first, then the DpsActivity fields.
    supertype.injectMembers(object);
  }

}
