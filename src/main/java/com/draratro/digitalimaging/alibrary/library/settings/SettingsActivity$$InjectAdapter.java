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
 * A {@code Binder} of {@link SettingsActivity SettingsActivity}.
 */
public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity> implements MembersInjector<SettingsActivity>, Provider<SettingsActivity> {
  private Binding<ChromeCustomization> _chromeCustomization;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<FontUtils> _fontUtils;
  private Binding<DpsActivity> supertype;

  /**
   * Creates a new binding to {@link SettingsActivity}.
   */
  public SettingsActivity$$InjectAdapter() {
    // Provide key and "members/" key; false means a new instance on each get().
    super("com.draratro.digitalimaging.alibrary.library.settings.SettingsActivity", "members/com.draratro.digitalimaging.alibrary.library.settings.SettingsActivity", false, SettingsActivity.class);
  }

  /**
   * Invoked by a {@link dagger.internal.Linker} to resolve all injected
   * dependencies and dependents of this binding.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.DeviceUtils", SettingsActivity.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization", SettingsActivity.class, getClass().getClassLoader());
    _fontUtils = (Binding<FontUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.FontUtils", SettingsActivity.class, getClass().getClassLoader());
    // DpsActivity's members binding is requested with injections optional and as a library
    // binding, so its fields are injected as well.
    supertype = (Binding<DpsActivity>) linker.requestBinding("members/com.draratro.digitalimaging.alibrary.utils.DpsActivity", SettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Invoked by a {@link dagger.internal.Linker} to resolve all of the
   * dependencies of this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members bindings are listed, as construction needs no injected arguments.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_chromeCustomization);
    injectMembersBindings.add(_fontUtils);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-constructed instance of {@code SettingsActivity}.
   */
  @Override
  public SettingsActivity get() {
    // The constructor injects from the application graph itself, and injectMembers then assigns
    // the same fields again.
    SettingsActivity result = new SettingsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance of
   * {@code SettingsActivity}.
   */
  @Override
  public void injectMembers(SettingsActivity object) {
    object._deviceUtils = _deviceUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
    object._fontUtils = _fontUtils.get();
    // Subclass fields are set before the DpsActivity fields.
    supertype.injectMembers(object);
  }

}
